/*
 * Auto-rotating banner: a ViewPager fills the view, and a bottom strip overlays it with a title on
 * the left and one indicator dot per data item on the right. Pages come from the holder creator
 * and data list given to setPages. Every data or title change ends in showPage, which repaints the
 * dots and title for the current position. A posted Runnable advances the pager while turning is
 * true, and touches pause and resume it.
 */
package com.brarilin.te.widget.convenientbanner;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarilin.te.widget.convenientbanner.holder.CBViewHolderCreator;
import com.brarilin.te.widget.convenientbanner.holder.Holder;
import com.brarilin.te.widget.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：一个ViewPager，底部是标题和页码指示点，startTurning 后按给定间隔自动翻页，
 * 手指按住时暂停翻页，松开后继续。
 */
public class ConvenientBanner<T> extends RelativeLayout {

    /**
     * 指示点的位置
     */
    public enum PageIndicatorAlign {
        /**
         * setPageIndicatorAlign maps this value to right gravity for the dot row.
         */
        ALIGN_PARENT_RIGHT
    }

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    private final TextView titleView;
    /**
     * The pager's only adapter; its count reads holderCreator and datas, so replacing either must
     * be followed by notifyDataSetChanged.
     */
    private final BannerAdapter adapter = new BannerAdapter();
    private final ArrayList<ImageView> indicators = new ArrayList<>();
    private CBViewHolderCreator holderCreator;
    private List<T> datas = new ArrayList<>();
    private List<String> titleList;
    /**
     * Null until setPageIndicator is called; while it is null, no dots are built or painted.
     */
    private int[] indicatorIds;
    private OnItemClickListener onItemClickListener;
    /**
     * Delay in milliseconds between automatic page steps, also used as the pause before turning
     * resumes after a touch.
     */
    private long autoTurningTime;
    /**
     * True between startTurning and stopTurning; both turningTask and touch release check it
     * before scheduling another step.
     */
    private boolean turning;

    private final Runnable turningTask = new Runnable() {
        @Override
        public void run() {
            // Runs only with at least two pages; the modulo wraps the last page back to 0, e.g. 3
            // pages step 0, 1, 2, 0. Reposting itself keeps the loop going until turning is false
            // or the callbacks are removed.
            if (turning && adapter.getCount() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount());
                postDelayed(turningTask, autoTurningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // A view without an id does not save or restore its state, so the pager gets a generated
        // unique id.
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int pad = dp(8);
        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setPadding(pad, pad / 2, pad, pad / 2);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        // Weight 1 with zero width gives the title all the space left after the dot row's wrapped
        // width; single-line text keeps the strip one row high.
        bottom.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottom.addView(indicatorLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottom, bottomParams);

        // Every page change, whether by swipe or by turningTask, repaints the dots and the title.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        viewPager.setAdapter(adapter);
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        // The list is kept by reference, so later in-place edits only appear after
        // notifyDataSetChanged.
        this.datas = datas;
        notifyDataSetChanged();
        return this;
    }

    /**
     * @param ids ids[0] 为未选中的点，ids[1] 为选中的点
     */
    public ConvenientBanner<T> setPageIndicator(int[] ids) {
        indicatorIds = ids;
        buildIndicators();
        return this;
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        indicatorLayout.setGravity(align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL);
        return this;
    }

    public ConvenientBanner<T> setPageTransformer(ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(true, transformer);
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    /**
     * 每页的标题，与数据列表同序
     */
    public void setTitleList(List<String> titleList) {
        this.titleList = titleList;
        showPage(viewPager.getCurrentItem());
    }

    /**
     * 数据列表在原处改变后调用，重建页面和指示点
     */
    public void notifyDataSetChanged() {
        // The adapter goes first so the pages are recreated, then the dots are rebuilt to match
        // the new size, then the title is shown for the current page.
        adapter.notifyDataSetChanged();
        buildIndicators();
        showPage(viewPager.getCurrentItem());
    }

    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        // Clears any pending step first so repeated calls never leave two loops running.
        removeCallbacks(turningTask);
        this.autoTurningTime = autoTurningTime;
        turning = true;
        postDelayed(turningTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turningTask);
    }

    public long getAutoTurningTime() {
        return autoTurningTime;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pressing cancels the pending step so the banner stays put under the finger; release or
        // cancel reposts it with the full delay, but only if turning was started.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(turningTask);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && turning) {
            removeCallbacks(turningTask);
            postDelayed(turningTask, autoTurningTime);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending step so no page change runs after the view leaves its window.
        removeCallbacks(turningTask);
        super.onDetachedFromWindow();
    }

    private void buildIndicators() {
        indicatorLayout.removeAllViews();
        indicators.clear();
        // Old dots are removed before this guard, so without indicator ids the row ends up empty.
        if (indicatorIds == null || datas == null) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            ImageView point = new ImageView(getContext());
            point.setPadding(dp(3), 0, dp(3), 0);
            indicatorLayout.addView(point);
            indicators.add(point);
        }
        showPage(viewPager.getCurrentItem());
    }

    private void showPage(int position) {
        if (indicatorIds != null) {
            for (int i = 0; i < indicators.size(); i++) {
                // The dot at position gets ids[1] and every other dot gets ids[0], e.g. position 2
                // of 4 paints unselected, unselected, selected, unselected.
                indicators.get(i).setImageResource(indicatorIds[i == position ? 1 : 0]);
            }
        }
        // Missing titles, whether from a null list or one shorter than the data, show as empty
        // text.
        titleView.setText(titleList != null && position < titleList.size() ? titleList.get(position) : "");
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // There are zero pages until both a holder creator and a data list are set, so
            // instantiateItem never runs without a creator.
            return holderCreator == null || datas == null ? 0 : datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page gets a fresh holder: its view is created, filled with the item at this
            // position, then made clickable to report that position.
            Holder<T> holder = holderCreator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), position, datas.get(position));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // 数据刷新后所有页都重建
            return POSITION_NONE;
        }
    }
}
