package com.brarilin.framework.emoji;

import com.brarilin.framework.emoji.emoji.Emojicon;

/**
 * One page of the emoji panel: the emojis of a built-in type, or the given emojis, or (a recent
 * page) the emojis last clicked in the panel. {@code icon} is the page's tab icon, 0 for none.
 */
public class EmojiconPage {

    /**
     * Faces.
     */
    public static final int TYPE_PEOPLE = 1;

    private static final int[] PEOPLE = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609,
            0x1F60A, 0x1F60B, 0x1F60D, 0x1F60E, 0x1F618, 0x1F61C, 0x1F61D, 0x1F622,
            0x1F62D, 0x1F620, 0x1F621, 0x1F631, 0x1F633, 0x1F637, 0x1F44D, 0x1F44E,
            0x1F44F, 0x1F64F, 0x1F4AA, 0x1F44B, 0x2764, 0x1F494, 0x1F339, 0x1F389};

    private final int type;
    private final Emojicon[] emojicons;
    private final boolean recent;
    private final int icon;

    public EmojiconPage(int type, Emojicon[] emojicons, boolean recent, int icon) {
        this.type = type;
        this.emojicons = emojicons;
        this.recent = recent;
        this.icon = icon;
    }

    /**
     * The given emojis, or else those of the page's type; a type without a built-in set gives
     * none.
     */
    public Emojicon[] getEmojicons() {
        if (emojicons != null) {
            return emojicons;
        }
        int[] codePoints = type == TYPE_PEOPLE ? PEOPLE : new int[0];
        Emojicon[] result = new Emojicon[codePoints.length];
        for (int i = 0; i < codePoints.length; i++) {
            result[i] = new Emojicon(codePoints[i]);
        }
        return result;
    }

    public boolean isRecent() {
        return recent;
    }

    public int getIcon() {
        return icon;
    }
}
