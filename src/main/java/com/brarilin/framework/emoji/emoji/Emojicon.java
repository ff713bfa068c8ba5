package com.brarilin.framework.emoji.emoji;

/**
 * One emoji, held as its Unicode text.
 */
public class Emojicon {

    private final String emoji;

    public Emojicon(int codePoint) {
        this.emoji = new String(Character.toChars(codePoint));
    }

    public String getEmoji() {
        return emoji;
    }
}
