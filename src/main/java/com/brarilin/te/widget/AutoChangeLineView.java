/*
 * Lays out a wrapping flow of text labels, one per CategoryListBean, and marks the selected one
 * with the blue color resource and the rest with black. setItemData rebuilds the children and
 * routes each tap to the registered ItemOnclickListener, after which notifyUIChange recolors the
 * labels by position. onMeasure and onLayout walk the children with the same running x offset:
 * they add each child's width plus TEXT_MARGIN and start a new row once x passes the available
 * width. Each row is one child's height plus TEXT_MARGIN tall.
 */
package com.brarilin.te.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarilin.te.R;
import com.brarilin.te.bean.CategoryListBean;

import java.util.ArrayList;

public class AutoChangeLineView extends ViewGroup {
    /**
     * Horizontal and vertical padding, in pixels, set on every child just before it is measured.
     */
    private static final int PADDING_HOR = 20;
    private static final int PADDING_VERTICAL = 20;
    private static final int TEXT_MARGIN = 15;
    /**
     * Taken off both sides of the offered width, so the view reports a width 80 pixels narrower
     * than its spec.
     */
    private static final int SIDE_MARGIN = 40;
    private static final int TEXT_SIZE = 18;
    private ItemOnclickListener mItemOnclickListener;

    public interface ItemOnclickListener {
        void itemClick(CategoryListBean category, int currentPosition);
    }

    public AutoChangeLineView(Context context) {
        super(context, null);
    }

    public AutoChangeLineView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public AutoChangeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Old children are removed first, so repeated calls replace the labels rather than append to
     * them. With a non-empty list, currentSelectCategoryListBean and every item's getIndex() must
     * be non-null, because both are dereferenced in the comparison. A null or empty list leaves
     * the view empty.
     */
    public void setItemData(final ArrayList<CategoryListBean> mDatas, CategoryListBean currentSelectCategoryListBean) {
        removeAllViews();
        if (mDatas != null && mDatas.size() > 0) {
            for (int i = 0; i < mDatas.size(); i++) {
                TextView textView = new TextView(getContext());
                textView.setTextSize(TEXT_SIZE);
                textView.setText(mDatas.get(i).getName());
                if (mDatas.get(i).getIndex().equals(currentSelectCategoryListBean.getIndex())) {
                    textView.setTextColor(ContextCompat.getColor(getContext(), R.color.blue));
                } else {
                    textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                }
                // A final copy lets each click handler keep its own position rather than the loop
                // variable.
                final int index = i;
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a listener a tap does nothing, not even recoloring.
                        if (mItemOnclickListener != null) {
                            mItemOnclickListener.itemClick(mDatas.get(index), index);
                            notifyUIChange(index);
                        }
                    }
                });
                addView(textView);
            }
        }
        invalidate();
    }

    /**
     * Every child is cast to TextView, which holds because setItemData adds only TextViews. The
     * child at index gets blue and all others black, so exactly one label is highlighted.
     */
    private void notifyUIChange(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView childAt = (TextView) getChildAt(i);
            if (i == index) {
                childAt.setTextColor(ContextCompat.getColor(getContext(), R.color.blue));
            } else {
                childAt.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // x is the right edge of the current child plus TEXT_MARGIN. Example: a first child 100
        // wide gives x = 115 and sits at 0..100. A second child 80 wide gives x = 210 and sits at
        // 130..210.
        int childCount = getChildCount();
        int autualWidth = r - l;
        int x = 0;
        int rows = 1;
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            x += width + TEXT_MARGIN;
            if (x > autualWidth) {
                // A wrapped child starts at 0. Wrapping here is tested against the full
                // width r - l.
                x = width;
                rows++;
            }
            // y is the bottom edge of the current row, taken from this child's height. On row 2
            // with labels 60 tall, y = 150 and the child spans 90..150.
            int y = (rows) * (height + TEXT_MARGIN);

            if (i == 0) {
                view.layout(x - width - TEXT_MARGIN, y - height, x - TEXT_MARGIN, y);
            } else {
                view.layout(x - width, y - height, x, y);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int x = 0;
        int y = 0;
        int row = 1;
        int getWidth = MeasureSpec.getSize(widthMeasureSpec);
        int actuatWidth = getWidth - SIDE_MARGIN - SIDE_MARGIN;
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            child.setPadding(PADDING_HOR, PADDING_VERTICAL, PADDING_HOR, PADDING_VERTICAL);
            // A spec of 0 means size 0 in UNSPECIFIED mode, so each label measures to its natural
            // padded size with no limit.
            child.measure(0, 0);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            x += width + TEXT_MARGIN;
            // Example: with 1000 available, three children 300 wide reach x = 945. A fourth gives
            // 1260 > 1000, so x restarts at 300 on row 2.
            if (x > actuatWidth) {
                x = width;
                row++;
            }
            // The height comes from the last child's height times the row count. Two rows of
            // 60-high labels give 150, and no children leave it at 0.
            y = (row) * (height + TEXT_MARGIN);
        }
        setMeasuredDimension(actuatWidth, y);
    }

    public void setOnItemOnclickListener(ItemOnclickListener itemOnclickListener) {
        mItemOnclickListener = itemOnclickListener;
    }
}
