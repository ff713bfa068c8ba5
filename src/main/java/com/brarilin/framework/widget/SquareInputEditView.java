package com.brarilin.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A verification-code input drawn as a row of square boxes, one digit in each. When the last box
 * is filled the whole code goes to the {@link InputCompliteListener}; deleting a digit and typing
 * it again reports the code again.
 */
public class SquareInputEditView extends EditText {

    /**
     * The number of boxes, which is the length of the verification code.
     */
    private static final int CODE_LENGTH = 4;

    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint();
    private final RectF mBox = new RectF();
    private InputCompliteListener mInputCompliteListener;

    public interface InputCompliteListener {
        void onCompliteInput(String content);
    }

    public SquareInputEditView(Context context) {
        this(context, null);
    }

    public SquareInputEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        setCursorVisible(false);
        setBackground(null);
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setInputCompliteListener(InputCompliteListener listener) {
        this.mInputCompliteListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also called from the super constructor, before the listener can be set.
        if (text.length() == CODE_LENGTH && mInputCompliteListener != null) {
            mInputCompliteListener.onCompliteInput(text.toString());
        }
    }

    /**
     * Each box is centred in its own equal share of the width; its side is the smaller of the
     * share less a quarter (the gap) and the height. The digits are drawn in the text paint.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getWidth() / CODE_LENGTH;
        float side = Math.min(cell * 3 / 4, getHeight() - mBoxPaint.getStrokeWidth());
        float top = (getHeight() - side) / 2;
        Paint textPaint = mTextPaint;
        textPaint.set(getPaint());
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        mBoxPaint.setColor(getCurrentTextColor());
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2;
        CharSequence text = getText();
        for (int i = 0; i < CODE_LENGTH; i++) {
            float centerX = cell * i + cell / 2;
            mBox.set(centerX - side / 2, top, centerX + side / 2, top + side);
            canvas.drawRect(mBox, mBoxPaint);
            if (i < text.length()) {
                canvas.drawText(text, i, i + 1, centerX, baseline, textPaint);
            }
        }
    }
}
