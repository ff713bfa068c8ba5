// Stand-in for the SinoVoice hcicloud SDK (cloud speech), which Maven Central does not serve: the cloud voices are
// spoken with Debian's espeak-ng, as the stand-in backend's text to speech does, and played through an AudioTrack.
package com.sinovoice.hcicloudsdk.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Base of the text-to-speech players: one speech at a time, on its own thread; the listener hears
 * BEGIN when the sound starts and END when it has played or was stopped, on that thread (a stop
 * reports END on the caller's thread).
 */
public class TTSCommonPlayer {

    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;

    /** A player event. */
    public enum PlayerEvent {
        PLAYER_EVENT_BEGIN, PLAYER_EVENT_PAUSE, PLAYER_EVENT_END
    }

    /** The error reported when the text could not be spoken. */
    static final int ERR_SYNTH_FAILED = 301;

    protected TTSPlayerListener listener;
    private Speech current;

    public synchronized int getPlayerState() {
        return current == null ? PLAYER_STATE_IDLE : PLAYER_STATE_PLAYING;
    }

    public void stop() {
        Speech s;
        synchronized (this) {
            s = current;
        }
        if (s != null) {
            s.end(null);
        }
    }

    public void release() {
        stop();
        listener = null;
    }

    /** Speaks text in an espeak-ng language (null when the voice has none: an error). */
    protected void speak(String text, String language) {
        stop();
        Speech s = new Speech(text, language);
        synchronized (this) {
            current = s;
        }
        s.start();
    }

    private final class Speech extends Thread {
        private final String text;
        private final String language;
        private boolean ended;

        Speech(String text, String language) {
            super("hcicloud-tts");
            this.text = text;
            this.language = language;
        }

        @Override
        public void run() {
            byte[] wav = null;
            try {
                wav = language == null ? null : standin.Media.speak(text, language);
            } catch (Exception e) {
                wav = null;
            }
            if (wav == null || wav.length <= 44) {
                end(ERR_SYNTH_FAILED);
                return;
            }
            synchronized (TTSCommonPlayer.this) {
                if (ended) {
                    return;
                }
                TTSPlayerListener l = listener;
                if (l != null) {
                    l.onPlayerEventStateChange(PlayerEvent.PLAYER_EVENT_BEGIN);
                }
            }
            int rate = (wav[24] & 0xff) | (wav[25] & 0xff) << 8 | (wav[26] & 0xff) << 16;
            AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, 8192, AudioTrack.MODE_STREAM);
            track.play();
            for (int off = 44, n = 1; off < wav.length && n > 0 && !isEnded(); off += n) {
                n = track.write(wav, off, Math.min(4096, wav.length - off));
            }
            track.stop();
            track.release();
            end(null);
        }

        private boolean isEnded() {
            synchronized (TTSCommonPlayer.this) {
                return ended;
            }
        }

        /** Ends this speech once: END, or the error with its code. */
        void end(Integer error) {
            synchronized (TTSCommonPlayer.this) {
                if (ended) {
                    return;
                }
                ended = true;
                if (current == this) {
                    current = null;
                }
            }
            TTSPlayerListener l = listener;
            if (l == null) {
                return;
            }
            if (error == null) {
                l.onPlayerEventStateChange(PlayerEvent.PLAYER_EVENT_END);
            } else {
                l.onPlayerEventPlayerError(PlayerEvent.PLAYER_EVENT_END, error);
            }
        }
    }
}
