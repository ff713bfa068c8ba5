// Stand-in for the app's servers: the media the backend makes itself: speech from text (with
// Debian's espeak-ng) and plain one-colour pictures.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** Speech and pictures. */
public final class Media {

    private Media() {
    }

    /** Speaks the text with espeak-ng in the language (code or id), English when it has no voice. */
    public static byte[] speak(String text, String language) throws Exception {
        String code = language == null ? "en" : language;
        for (Map.Entry<String, String> e : CallServiceApi.LANGUAGES.entrySet()) {
            if (e.getValue().equals(code)) {
                code = e.getKey();
            }
        }
        byte[] wav = espeak(text, code);
        if (wav == null && !"en".equals(code)) {
            wav = espeak(text, "en");
        }
        if (wav == null) {
            throw new IOException("espeak-ng did not speak");
        }
        return wav;
    }

    private static byte[] espeak(String text, String voice) throws Exception {
        File out = File.createTempFile("standin-tts", ".wav");
        try {
            Process p = new ProcessBuilder("espeak-ng", "-v", voice, "--stdin", "-w", out.getAbsolutePath())
                    .redirectErrorStream(true).start();
            try (OutputStream in = p.getOutputStream()) {
                in.write(text.getBytes(StandardCharsets.UTF_8));
            }
            StandInBackend.readAll(p.getInputStream());
            if (!p.waitFor(30, TimeUnit.SECONDS) || p.exitValue() != 0 || out.length() == 0) {
                p.destroyForcibly();
                return null;
            }
            return Files.readAllBytes(out.toPath());
        } finally {
            out.delete();
        }
    }

    /** Whole seconds of a PCM WAV file, rounded up; -1 when it is not one. */
    static int wavSeconds(byte[] wav) {
        if (wav.length < 44 || wav[0] != 'R' || wav[1] != 'I' || wav[8] != 'W' || wav[9] != 'A') {
            return -1;
        }
        int byteRate = (wav[28] & 0xff) | (wav[29] & 0xff) << 8 | (wav[30] & 0xff) << 16 | (wav[31] & 0xff) << 24;
        if (byteRate <= 0) {
            return -1;
        }
        return (int) Math.max(1, (wav.length - 44 + byteRate - 1) / byteRate);
    }


    /** A PNG of one colour, for the translators' pictures. */
    static byte[] solidPng(int width, int height, int rgb) {
        byte[] row = new byte[width * 3];
        for (int x = 0; x < width; x++) {
            row[x * 3] = (byte) (rgb >> 16);
            row[1 + x * 3] = (byte) (rgb >> 8);
            row[2 + x * 3] = (byte) rgb;
        }
        byte[][] rows = new byte[height][];
        java.util.Arrays.fill(rows, row);
        return png(width, height, 2, rows);
    }

    /** A PNG of 8-bit samples, grey (colour type 0) or RGB (2), from its rows of pixels. */
    static byte[] png(int width, int height, int colourType, byte[][] rows) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (byte[] row : rows) {
                    z.write(0);
                    z.write(row);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            writeInt(ihdr, width);
            writeInt(ihdr, height);
            ihdr.write(new byte[]{8, (byte) colourType, 0, 0, 0});
            chunk(png, "IHDR", ihdr.toByteArray());
            chunk(png, "IDAT", raw.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
