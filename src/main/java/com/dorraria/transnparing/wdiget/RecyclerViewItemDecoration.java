/*
 * Adds a thin separator between RecyclerView items. getItemOffsets reserves size pixels after each
 * item except the last, and onDraw fills exactly that reserved strip with the paint colour. Both
 * methods apply the same skip rule, so the lines always match the gaps.
 */
package com.dorraria.transnparing.wdiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A 1 dp grey line after every item but the last: below the item for a vertical list
 * (orientation 1), to its right for a horizontal one (0).
 */
public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Only 0 counts as horizontal; any other orientation value is drawn as a vertical list.
     */
    private static final int HORIZONTAL = 0;

    private final int orientation;
    private final int size;
    private final Paint paint = new Paint();

    public RecyclerViewItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        // Rounds one dp to whole pixels with a floor of 1: density 2.75 gives 3 px, and density
        // 0.4 rounds to 0 and is raised to 1.
        this.size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        paint.setColor(0xFFE5E5E5);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The last item gets no gap, and a view with no adapter position (for example while it is
        // being removed) gets none either.
        if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == HORIZONTAL) {
            outRect.set(0, 0, size, 0);
        } else {
            outRect.set(0, 0, 0, size);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are drawn, and they are skipped by the same rule as
        // getItemOffsets, so no line is ever drawn where no gap was reserved.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
                continue;
            }
            if (orientation == HORIZONTAL) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            } else {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            }
        }
    }
}
