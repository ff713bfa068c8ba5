/*
 * Shows a pager of call pictures taken from the launching Intent's bundle. onCreate must run
 * initData before initView, because the adapter reads mPictures, and initDateToView after both,
 * because it needs the adapter in place. The counter text is set from the page listener on each
 * page change and once directly at start.
 */
package com.brarilin.te.business.im.view;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarilin.framework.base.BaseActivity;
import com.brarilin.te.R;
import com.brarilin.te.business.im.bean.PicturePathBean;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * 看聊天里的大图：左右滑动看这次通话的全部图片，点一下关闭。
 * Bundle：im_picture_data（PicturePathBean 列表）、current_picture_index（先显示第几张）
 */
public class PictureWatchActivity extends BaseActivity {

    private ViewPager mViewPager;
    private TextView mIndex;
    private ArrayList<PicturePathBean> mPictures;
    private int mCurrentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_watch);
        initData();
        initView();
        initDateToView();
    }

    @Override
    public void initData() {
        // The bundle must be present, or getBundleExtra returns null and the next line fails. A
        // missing index reads as 0.
        Bundle bundle = getIntent().getBundleExtra(BUNDLE);
        mPictures = bundle.getParcelableArrayList("im_picture_data");
        mCurrentIndex = bundle.getInt("current_picture_index");
    }

    @Override
    public void initView() {
        mViewPager = findViewById(R.id.picture_watch_vp);
        mIndex = findViewById(R.id.picture_watch_tv_index);
        mViewPager.setAdapter(new PicturePagerAdapter());
        // Keeps the counter in step whenever the user swipes.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    @Override
    public void initDateToView() {
        mViewPager.setCurrentItem(mCurrentIndex, false);
        // Called directly because selecting page 0 when the pager is already on page 0 fires no
        // page change.
        showIndex(mCurrentIndex);
    }

    private void showIndex(int position) {
        // Positions are 0-based, so position 2 of 5 pictures shows "3/5". mPictures must not be
        // null here.
        mIndex.setText((position + 1) + "/" + mPictures.size());
    }

    /**
     * 本地文件在时显示本地的，否则显示服务器上的
     */
    private class PicturePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A missing list gives an empty pager instead of failing.
            return mPictures == null ? 0 : mPictures.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new ImageView is made for every page, and destroyItem removes it; nothing is
            // reused.
            ImageView imageView = new ImageView(PictureWatchActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            PicturePathBean picture = mPictures.get(position);
            String localPath = picture.getLocalPath();
            // File.length() is 0 for a file that does not exist, so a missing or empty local file
            // falls back to the server URL.
            if (!TextUtils.isEmpty(localPath) && new File(localPath).length() > 0) {
                Glide.with(PictureWatchActivity.this).load(new File(localPath)).into(imageView);
            } else {
                Glide.with(PictureWatchActivity.this).load(picture.getUrl()).into(imageView);
            }
            // A tap anywhere on the picture closes the viewer.
            imageView.setOnClickListener(v -> finish());
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity works because instantiateItem returns the ImageView itself as the page key.
            return view == object;
        }
    }
}
