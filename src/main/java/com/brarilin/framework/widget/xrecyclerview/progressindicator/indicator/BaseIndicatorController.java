package com.brarilin.framework.widget.xrecyclerview.progressindicator.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * @Description: 进度指示器的基类，子类在目标View上绘制并创建动画
 */
public abstract class BaseIndicatorController {

    private View mTarget;

    /**
     * The view the indicator draws in; its size is the drawing area.
     */
    public void setTarget(View target) {
        this.mTarget = target;
    }

    public int getWidth() {
        return mTarget.getWidth();
    }

    public int getHeight() {
        return mTarget.getHeight();
    }

    /**
     * Redraws the target from any thread.
     */
    public void postInvalidate() {
        mTarget.postInvalidate();
    }

    /**
     * Draws one frame of the indicator.
     */
    public abstract void draw(Canvas canvas, Paint paint);

    /**
     * Creates and starts the animators that drive the indicator.
     */
    public abstract List<Animator> createAnimation();
}
