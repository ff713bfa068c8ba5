/*
 * Puts a sound source behind Robolectric's AudioRecord that fills each read with a 440 Hz sine at
 * 16 kHz, 16-bit, and then sleeps as long as that audio would take to play. Reads therefore come
 * at real-time pace. tone and silence both use hear and differ only in amplitude.
 */
package com.brarilin.framework.utlis;

import org.robolectric.shadows.ShadowAudioRecord;

/**
 * Test helper: Robolectric's AudioRecord hears, in real time (16 kHz, 16 bit), a loud 440 Hz tone
 * or silence. ShadowAudioRecord.clearSource() takes it away.
 */
public final class TestMicrophone {

    private TestMicrophone() {
    }

    public static void tone() {
        hear(12000);
    }

    public static void silence() {
        hear(0);
    }

    private static void hear(final int amplitude) {
        ShadowAudioRecord.setSourceProvider(audioRecord -> new ShadowAudioRecord.AudioRecordSource() {
            // Counts samples across reads, so the sine carries on without a jump from one buffer
            // to the next.
            private long sample;

            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                // Each sample takes two bytes, so an odd last byte is left as it is.
                for (int i = 0; i + 1 < size; i += 2, sample++) {
                    // A peak of 12000 out of 32767 for tone, and 0 everywhere for silence.
                    short value = (short) (amplitude * Math.sin(2 * Math.PI * 440 * sample / 16000));
                    // Little-endian: the low byte goes first, then the high byte.
                    buffer[offset + i] = (byte) value;
                    buffer[offset + i + 1] = (byte) (value >> 8);
                }
                try {
                    // For example 3200 bytes is 1600 samples, which at 16000 per second sleeps 100
                    // ms.
                    Thread.sleep(size / 2 * 1000L / 16000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Always reports the full size as read, even when an odd last byte was not
                // written.
                return size;
            }
        });
    }
}
