/*
 * Abstract ViewPager adapter over a list of image path strings. Subclasses create the page views,
 * while this class supplies the count, view identity and removal, plus a callback fired when the
 * primary page changes.
 */
package com.brarilin.te.widget.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 图片浏览的适配器基类：资源为图片路径列表，当前页改变时通知 OnItemChangeListener。
 */
public abstract class BasePagerAdapter extends PagerAdapter {

    protected final Context mContext;
    protected final List<String> mResources;
    /**
     * Starts at -1 so the first primary page, even position 0, counts as a change and is reported.
     */
    protected int mCurrentPosition = -1;
    protected OnItemChangeListener mOnItemChangeListener;

    public BasePagerAdapter(Context context, List<String> resources) {
        mContext = context;
        mResources = resources;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager calls setPrimaryItem on each layout pass, not only on page changes, so repeats
        // of the same position are ignored and the listener fires once per change.
        if (mCurrentPosition == position) {
            return;
        }
        mCurrentPosition = position;
        if (mOnItemChangeListener != null) {
            mOnItemChangeListener.onItemChange(position);
        }
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        return mResources == null ? 0 : mResources.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        mOnItemChangeListener = listener;
    }

    public interface OnItemChangeListener {
        void onItemChange(int currentPosition);
    }
}
