/*
 * Turns touches on the list into row swipes. dispatchTouchEvent records the down point, the row
 * under it and that row's menu offset, and it closes a menu that is open on another row.
 * onInterceptTouchEvent and onTouchEvent then settle each gesture as either a horizontal swipe
 * that drags the row's menu, or vertical handling that is left to XListView. mTouchState carries
 * that choice through the gesture, and mOpenView remembers the row left open, which menu clicks
 * and later touches close.
 */
package com.fenlera.iol8te.te.widge.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;

/**
 * An XListView (the same pull-to-refresh and load-more) whose rows open a menu: a row swiped to the left
 * shows the menu its SwipeMenuCreator made, and stays open if swiped past half the menu's width. A tap on a
 * menu button is reported with the row's position in the adapter and the button's index; the menu then
 * closes unless the listener answers true. Touching another row closes an open menu.
 */
public class SwipeMenuListView extends XListView implements SwipeMenuLayout.OnMenuItemClickListener {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    /**
     * Reset to NONE at each down. NONE becomes X once a swipe starts, or Y once the finger moves
     * vertically past the slop; within a gesture only X changes back, on release.
     */
    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_X = 1;
    private static final int TOUCH_STATE_Y = 2;
    /** The gesture closed an open menu and does nothing else. */
    private static final int TOUCH_STATE_CLOSING = 3;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mTouchState = TOUCH_STATE_NONE;
    /**
     * Menu offset of the touched row at the down, so a drag on a menu that is already open
     * continues from where it is.
     */
    private int mStartOffset;
    private SwipeMenuLayout mTouchView;
    /**
     * The row whose menu was left open at the last release, or null; only one row is recorded at a
     * time.
     */
    private SwipeMenuLayout mOpenView;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A non-null adapter is wrapped in a SwipeMenuAdapter built with this list; null is passed
        // on as null, without a wrapper.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(getContext(), adapter, this));
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        mOnSwipeListener = onSwipeListener;
    }

    void createMenu(SwipeMenu menu) {
        // Without a creator the menu is left as it was given.
        if (mMenuCreator != null) {
            mMenuCreator.create(menu);
        }
    }

    @Override
    public void onMenuItemClick(SwipeMenuLayout layout, int index) {
        // The menu stays open only when a listener is set and it returns true; with no listener,
        // every click closes it.
        boolean keepOpen = mOnMenuItemClickListener != null
                && mOnMenuItemClickListener.onMenuItemClick(layout.getPosition(), layout.getMenu(), index);
        if (!keepOpen) {
            layout.closeMenu();
            // mOpenView is cleared only if it is this row, so a click on a row that was not
            // recorded leaves the record alone.
            if (mOpenView == layout) {
                mOpenView = null;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mTouchState = TOUCH_STATE_NONE;
            // pointToPosition gives a list position, and subtracting the first visible position
            // turns it into a child index. Off every row it gives INVALID_POSITION, the index
            // falls out of range and getChildAt returns null.
            View child = getChildAt(pointToPosition((int) ev.getX(), (int) ev.getY()) - getFirstVisiblePosition());
            mTouchView = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
            // A down anywhere but on the open row only closes that menu. The down is consumed and
            // reaches neither the list nor its rows, and CLOSING makes the rest of the gesture be
            // consumed the same way until the next down.
            if (mOpenView != null && mOpenView != mTouchView) {
                mOpenView.closeMenu();
                mOpenView = null;
                mTouchState = TOUCH_STATE_CLOSING;
                return true;
            }
            mStartOffset = mTouchView == null ? 0 : mTouchView.getOffset();
        } else if (mTouchState == TOUCH_STATE_CLOSING) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A horizontal move over a row is taken from the row's own views, so that any row can be swiped.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSwipeStart(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_STATE_NONE) {
                    if (isSwipeStart(ev)) {
                        // isSwipeStart guarantees that mTouchView is not null here, which both the
                        // listener call and the offset update rely on.
                        mTouchState = TOUCH_STATE_X;
                        if (mOnSwipeListener != null) {
                            mOnSwipeListener.onSwipeStart(mTouchView.getPosition());
                        }
                        // The list stops its own handling of the gesture: no scroll, no pull, no press.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        // The cancel also reaches XListView's own onTouchEvent, whose non-move
                        // branch ends any header or footer pull begun in this gesture.
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    } else if (Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                        mTouchState = TOUCH_STATE_Y;
                    }
                }
                if (mTouchState == TOUCH_STATE_X) {
                    // Moving left raises the offset: a down at x 300 with start offset 0 and the
                    // finger now at 220 gives offset 80. Returning true keeps the move from
                    // XListView and ListView.
                    mTouchView.setOffset(mStartOffset + (int) (mDownX - ev.getX()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchState == TOUCH_STATE_X) {
                    mTouchState = TOUCH_STATE_NONE;
                    // Half the menu width decides, strictly: with a 160 pixel menu, an offset of
                    // 81 opens it and 80 closes it.
                    if (mTouchView.getOffset() > mTouchView.getMenuWidth() / 2) {
                        mTouchView.openMenu();
                        mOpenView = mTouchView;
                    } else {
                        mTouchView.closeMenu();
                        mOpenView = null;
                    }
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeEnd(mTouchView.getPosition());
                    }
                    // The release is not passed on, since the list already had the gesture
                    // cancelled when the swipe started.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isSwipeStart(MotionEvent ev) {
        // A swipe starts only from NONE, on a row whose menu is wider than 0, once the horizontal
        // move from the down passes the slop and exceeds the vertical one. For example, dx 20 with
        // dy 20 is not a swipe.
        float dx = Math.abs(ev.getX() - mDownX);
        return mTouchState == TOUCH_STATE_NONE && mTouchView != null && mTouchView.getMenuWidth() > 0
                && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
    }
}
