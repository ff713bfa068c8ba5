package com.brarilin.framework.emoji.util;

import android.text.Editable;
import android.widget.EditText;

import com.brarilin.framework.emoji.emoji.Emojicon;

public class EmojiUtil {

    /**
     * Types the emoji into the field at the cursor, replacing any selected text, as the keyboard
     * would. The cursor ends after the emoji.
     */
    public static void input(EditText editText, Emojicon emojicon) {
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        Editable text = editText.getText();
        text.replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
    }
}
