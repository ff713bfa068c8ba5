package com.brarilin.framework.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text field that emojis from {@link EmojiconsView} are typed into. The emojis are Unicode
 * text, so the system font draws them and the field needs nothing of its own.
 */
public class EmojiconEditText extends EditText {

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
