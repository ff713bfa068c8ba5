// Stand-in for the SinoVoice hcicloud SDK (cloud speech), which Maven Central does not serve: the cloud voices are
// spoken with Debian's espeak-ng (see TTSCommonPlayer).
package com.sinovoice.hcicloudsdk.android.tts.player;

import com.sinovoice.hcicloudsdk.player.TTSCommonPlayer;
import com.sinovoice.hcicloudsdk.player.TTSPlayerListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The player of cloud text-to-speech. Its configs are "key=value" pairs joined by ","; play reads
 * the voice from capKey ("tts.cloud.&lt;voice&gt;"); a voice it doesn't have ends in an error.
 */
public class TTSPlayer extends TTSCommonPlayer {

    /** The cloud voices and the language each speaks. */
    private static final Map<String, String> VOICES = new HashMap<>();

    static {
        String[] pairs = {"xiaokun", "zh", "serena", "en", "kyoko", "ja", "thomas", "fr", "yannick", "de",
                "milena", "ru", "narae", "ko", "alice-ml", "it", "diego", "es", "joana", "pt", "maged", "ar",
                "narisa", "th"};
        for (int i = 0; i < pairs.length; i += 2) {
            VOICES.put("tts.cloud." + pairs[i], pairs[i + 1]);
        }
    }

    public void init(String initConfig, TTSPlayerListener listener) {
        this.listener = listener;
    }

    public void play(String text, String config) {
        String capKey = null;
        for (String pair : config.split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && "capkey".equals(kv[0].trim().toLowerCase(Locale.ROOT))) {
                capKey = kv[1].trim();
            }
        }
        speak(text, VOICES.get(capKey));
    }
}
