/*
 * Lays out two children side by side: the row's content view and a horizontal strip of menu
 * buttons built once in the constructor. mOffset is the only sliding state: setOffset clamps it
 * and requests layout, and onLayout shifts the content left by it and places the menu right after
 * the content's right edge. The owner stores the row position here to know when a reused layout
 * must close.
 */
package com.fenlera.iol8te.te.widge.listview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a SwipeMenuListView: the adapter's row view with the row's menu to its right. Swiping the row to
 * the left slides the row view out and the menu in by the same distance (the offset, 0 to the menu's width).
 */
class SwipeMenuLayout extends ViewGroup {

    interface OnMenuItemClickListener {
        void onMenuItemClick(SwipeMenuLayout layout, int index);
    }

    private View mContentView;
    private final LinearLayout mMenuView;
    private final SwipeMenu mMenu;
    private int mOffset;
    private int mPosition;

    /**
     * Each button is a vertical LinearLayout with the icon above the title, and reports its index
     * in the menu's item order.
     */
    SwipeMenuLayout(Context context, SwipeMenu menu, final OnMenuItemClickListener listener) {
        super(context);
        mMenu = menu;
        mMenuView = new LinearLayout(context);
        mMenuView.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            final int index = i;
            SwipeMenuItem item = menu.getMenuItems().get(i);
            LinearLayout button = new LinearLayout(context);
            button.setOrientation(LinearLayout.VERTICAL);
            button.setGravity(Gravity.CENTER);
            button.setBackground(item.getBackground());
            if (item.getIcon() != null) {
                ImageView icon = new ImageView(context);
                icon.setImageDrawable(item.getIcon());
                button.addView(icon);
            }
            if (item.getTitle() != null) {
                TextView title = new TextView(context);
                title.setText(item.getTitle());
                title.setGravity(Gravity.CENTER);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                title.setTextColor(item.getTitleColor());
                button.addView(title);
            }
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMenuItemClick(SwipeMenuLayout.this, index);
                }
            });
            // Each button gets the item's own pixel width and the strip's full height, which
            // onMeasure sets to the content's height.
            mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        }
        addView(mMenuView);
    }

    SwipeMenu getMenu() {
        return mMenu;
    }

    View getContentView() {
        return mContentView;
    }

    void setContentView(View contentView) {
        // Adding the same view again is skipped; a new view replaces the old one at index 0, so
        // the menu strip stays the last child.
        if (mContentView != contentView) {
            if (mContentView != null) {
                removeView(mContentView);
            }
            mContentView = contentView;
            addView(contentView, 0);
        }
    }

    int getPosition() {
        return mPosition;
    }

    void setPosition(int position) {
        mPosition = position;
    }

    int getMenuWidth() {
        int width = 0;
        // Summed on every call; items of width 120 and 80 give 200.
        for (SwipeMenuItem item : mMenu.getMenuItems()) {
            width += item.getWidth();
        }
        return width;
    }

    int getOffset() {
        return mOffset;
    }

    boolean isOpen() {
        // An empty menu has width 0, so its row never counts as open.
        return mOffset > 0 && mOffset == getMenuWidth();
    }

    void setOffset(int offset) {
        // With a 200-pixel menu, setOffset(250) gives 200 and setOffset(-10) gives 0;
        // requestLayout is needed because the offset only takes effect in onLayout.
        mOffset = Math.max(0, Math.min(getMenuWidth(), offset));
        requestLayout();
    }

    void openMenu() {
        setOffset(getMenuWidth());
    }

    void closeMenu() {
        setOffset(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row takes the offered width whatever the spec mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (mContentView != null) {
            LayoutParams lp = mContentView.getLayoutParams();
            // The content is measured at exactly the row width; its height follows its layout
            // params, or wraps when it has none, and becomes the row height.
            mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
            height = mContentView.getMeasuredHeight();
        }
        mMenuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (mContentView != null) {
            // On a 720-pixel row with offset 200, the content spans -200 to 520 and the menu 520
            // to 720; at offset 0 the menu sits just past the right edge.
            mContentView.layout(-mOffset, 0, width - mOffset, height);
        }
        mMenuView.layout(width - mOffset, 0, width - mOffset + getMenuWidth(), height);
    }
}
