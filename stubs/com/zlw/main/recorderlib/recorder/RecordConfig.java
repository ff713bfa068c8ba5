// Stand-in for the zlw AudioRecorder library (com.zlw.main.recorderlib), which Maven Central does not serve.
package com.zlw.main.recorderlib.recorder;

/**
 * What the recorder writes and where: the file format and the folder of the recordings. The
 * microphone is read as 16 bit mono PCM at SAMPLE_RATE.
 */
public class RecordConfig {

    public static final int SAMPLE_RATE = 16000;

    private RecordFormat format = RecordFormat.MP3;
    private String recordDir;

    public RecordFormat getFormat() {
        return format;
    }

    public void setFormat(RecordFormat format) {
        this.format = format;
    }

    public String getRecordDir() {
        return recordDir;
    }

    public void setRecordDir(String recordDir) {
        this.recordDir = recordDir;
    }

    /**
     * The file formats the recorder can write.
     */
    public enum RecordFormat {
        MP3(".mp3");

        private final String extension;

        RecordFormat(String extension) {
            this.extension = extension;
        }

        public String getExtension() {
            return extension;
        }
    }
}
