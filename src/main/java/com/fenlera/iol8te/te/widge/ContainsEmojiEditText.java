package com.fenlera.iol8te.te.widge;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The emoji-filtering EditText of the newer generation, with the editing switch its screens call: a field that
 * is being edited shows its cursor at the end of its text, one that is not hides the cursor.
 */
public class ContainsEmojiEditText extends com.brarilin.te.widget.ContainsEmojiEditText {

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsEdit(boolean isEdit) {
        setCursorVisible(isEdit);
        if (isEdit) {
            setSelection(length());
        }
    }
}
