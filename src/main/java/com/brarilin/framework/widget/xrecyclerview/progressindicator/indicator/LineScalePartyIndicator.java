/*
 * Draws four rounded vertical bars that each pulse in height and width, and runs their animation.
 * createAnimation starts one looping animator per bar, and each animator writes that bar's scale
 * into scaleFloats and asks for a redraw. draw then reads those scales.
 */
package com.brarilin.framework.widget.xrecyclerview.progressindicator.indicator;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 线条缩放进度条
 */
public class LineScalePartyIndicator extends BaseIndicatorController {
    public static final float SCALE = 1.0f;

    float[] scaleFloats = new float[]{SCALE, SCALE, SCALE, SCALE, SCALE};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The width is split into nine equal units. Each bar is one unit wide, with one-unit gaps
        // between bars.
        float circleSpacing = 1.0F * (getWidth() / 9);
        float y = getHeight() / 2;
        for (int i = 0; i < 4; i++)
        {
            canvas.save();
            // Bar centres fall at 1.5, 3.5, 5.5 and 7.5 units. For example, a width of 90 gives
            // centres at x = 15, 35, 55 and 75.
            float translateX = circleSpacing * (2 * i + 2) - circleSpacing / 2.0f;
            canvas.translate(translateX, y);
            canvas.scale(scaleFloats[i], scaleFloats[i]);
            // The rect is centred on the origin so that the scale above shrinks the bar about its
            // own centre. Its height is 0.8 of the view's height.
            RectF rectF = new RectF(-circleSpacing / 2, -getHeight() / 2.5f, circleSpacing / 2, getHeight() / 2.5f);
            canvas.drawRoundRect(rectF, 5, 5, paint);
            canvas.restore();
        }
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        long[] durations = {1260, 430, 1010, 730};
        long[] delays = {770, 290, 280, 740};
        for (int i = 0; i < 4; i++)
        {
            final int index = i;
            // Each bar shrinks to 40% and grows back, and a repeat count of -1 loops it forever.
            // The unequal durations and start delays keep the four bars out of step.
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.4f, 1);
            scaleAnim.setDuration(durations[i]);
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(delays[i]);
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // The bar's new scale is stored, then a redraw is requested so that draw picks
                    // it up.
                    scaleFloats[index] = (float) valueAnimator.getAnimatedValue();
                    postInvalidate();
                }
            });
            scaleAnim.start();
            animators.add(scaleAnim);
        }
        return animators;
    }
}
