package com.dorraria.base.floatingeditor;

import java.io.Serializable;

/**
 * Input rule of the floating editor. A length rule limits the text to maxLength characters and
 * accepts a submit only from minLength characters on, and it keeps emoji out of the text; an emoji
 * rule lets emoji in and sets no length limit.
 */
public class InputCheckRule implements Serializable {

    int maxLength = Integer.MAX_VALUE;
    int minLength = 0;
    boolean isEmoji;

    public InputCheckRule(int maxLength, int minLength) {
        this.maxLength = maxLength;
        this.minLength = minLength;
    }

    public InputCheckRule(boolean isEmoji) {
        this.isEmoji = isEmoji;
    }
}
