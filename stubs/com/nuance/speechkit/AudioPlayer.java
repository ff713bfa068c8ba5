// Stand-in for Nuance SpeechKit 2 (com.nuance.speechkit, text to speech), which Maven Central does not serve: plays
// the WAV sound that espeak-ng spoke (see Transaction) through an AudioTrack.
package com.nuance.speechkit;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

/**
 * A session's player: plays each audio enqueued, one at a time, on its own thread; the listener
 * hears onBeginPlaying and onFinishedPlaying on the main thread. stop ends the playing audio (it
 * still hears onFinishedPlaying) and drops those waiting.
 */
public class AudioPlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private Thread playing;
    /** Counts the stops; an audio plays while none came after its enqueue. */
    private int stops;

    AudioPlayer() {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    synchronized void enqueue(final Audio audio) {
        final Thread previous = playing;
        final int stop = stops;
        playing = new Thread("speechkit-player") {
            @Override
            public void run() {
                try {
                    if (previous != null) {
                        previous.join();
                    }
                } catch (InterruptedException e) {
                    return;
                }
                if (stopped(stop)) {
                    return;
                }
                report(audio, true);
                byte[] wav = audio.wav;
                int rate = (wav[24] & 0xff) | (wav[25] & 0xff) << 8 | (wav[26] & 0xff) << 16;
                AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, 8192, AudioTrack.MODE_STREAM);
                track.play();
                for (int off = 44, n = 1; off < wav.length && n > 0 && !stopped(stop); off += n) {
                    n = track.write(wav, off, Math.min(4096, wav.length - off));
                }
                track.stop();
                track.release();
                report(audio, false);
            }
        };
        playing.start();
    }

    public synchronized void stop() {
        stops++;
    }

    private synchronized boolean stopped(int stop) {
        return stop != stops;
    }

    private void report(final Audio audio, final boolean begin) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (begin) {
                    listener.onBeginPlaying(AudioPlayer.this, audio);
                } else {
                    listener.onFinishedPlaying(AudioPlayer.this, audio);
                }
            }
        });
    }

    /** Events of the player, on the main thread. */
    public interface Listener {
        void onBeginPlaying(AudioPlayer player, Audio audio);

        void onFinishedPlaying(AudioPlayer player, Audio audio);
    }
}
