/*
 * A RelativeLayout that lets the user drag children tagged "drag" within its bounds using
 * ViewDragHelper. Touch events go to the helper through onInterceptTouchEvent and onTouchEvent.
 * The callback captures the tagged child, clamps its position inside the layout and records its
 * last x and y. restorePosition does nothing until a child has been captured. After that, onLayout
 * puts the child at the recorded position or, if none is recorded, at the right edge two thirds
 * down.
 */
package com.dorraria.transnparing.wdiget

import android.content.Context
import android.support.v4.widget.ViewDragHelper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout

/**
 * Describe: 可拖拽的ReLativeLayout,
 * 注意：如果想要某个View拖动，必须设置这个View的Tag为drag
 */
class DragChildViewRelativeLayout(context: Context, attrs: AttributeSet) :
    RelativeLayout(context, attrs) {
    /**
     * Set when a child is captured and kept afterwards; restorePosition does nothing while it is
     * null.
     */
    private var dragView: View? = null
    private var mDragger: ViewDragHelper

    init {
        mDragger = ViewDragHelper.create(this, 1.0f, object : ViewDragHelper.Callback() {
            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                // Only children whose tag equals the string "drag" are captured; other children
                // are never dragged.
                if (child.tag == "drag") {
                    dragView = child
                    return true
                }
                return false
            }

            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
                var left = left
                // Keeps the child fully inside horizontally: a layout width of 1080 and a child
                // width of 200 limit left to 0..880.
                if (left > width - child.measuredWidth) {
                    left = width - child.measuredWidth
                } else if (left < 0) {
                    left = 0
                }
                return left
            }

            override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
                var top = top
                if (top > height - child.measuredHeight) {
                    top = height - child.measuredHeight
                } else if (top < 0) {
                    top = 0
                }
                return top
            }


            // The helper uses these ranges when deciding whether a drag can start; a child as
            // large as the layout gets a range of zero.
            override fun getViewVerticalDragRange(child: View): Int {
                return measuredHeight - child.measuredHeight
            }

            override fun getViewHorizontalDragRange(child: View): Int {
                return measuredWidth - child.measuredWidth
            }

            override fun onViewPositionChanged(
                changedView: View,
                left: Int,
                top: Int,
                dx: Int,
                dy: Int
            ) {
                super.onViewPositionChanged(changedView, left, top, dx, dy)
                // Records the child's position so restorePosition can put it back after the next
                // layout pass.
                mLastX = changedView.x
                mLastY = changedView.y
            }
        })
    }

    /**
     * 是否拦截
     *
     * @param ev 事件
     * @return boolean
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return mDragger.shouldInterceptTouchEvent(ev!!)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning true claims every event, so the helper keeps receiving the rest of the
        // gesture.
        mDragger.processTouchEvent(event!!)
        return true
    }

    /**
     * A value of -1 in both fields marks that no position has been recorded yet.
     */
    var mLastX = -1f
    var mLastY = -1f

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // super.onLayout places children by RelativeLayout rules, and restorePosition then
        // overrides the dragged child's position.
        restorePosition()
    }

    private fun restorePosition() {
        if (dragView == null) {
            return
        }
        if (mLastX == -1f && mLastY == -1f) {
            // Example: a 1080x1920 layout with a child 200 wide gives x 880 and y 1280.
            mLastX = measuredWidth - dragView?.measuredWidth!!.toFloat()
            mLastY = measuredHeight * 2f / 3
        }
        dragView?.apply {
            layout(
                mLastX.toInt(),
                mLastY.toInt(),
                mLastX.toInt() + measuredWidth,
                mLastY.toInt() + measuredHeight
            )
        }
    }

}
