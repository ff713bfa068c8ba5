/*
 * Shows a swipeable row of full-screen guide images, picked by the device language, and leaves for
 * MainActivity when the last image is tapped. onCreate sets the layout first, then initData fills
 * pics, then initView installs an adapter that reads pics for the page count and for each image.
 * The adapter builds each page on demand and uses the page view itself as the key the pager
 * tracks.
 */
package com.brarilin.te.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brarilin.te.MainActivity;
import com.brarilin.te.R;
import com.brarilin.te.base.BaseActivity;
import com.brarilin.te.constant.SPContant;

import org.kymjs.kjframe.utils.PreferenceHelper;

import java.util.Locale;

/**
 * 引导页：滑过几张图，点最后一张记下已看过引导（SPContant.HASGUIDE），进入首页
 */
public class GuideActivity extends BaseActivity {

    /**
     * Drawable ids, one per page, indexed by pager position; null until initData runs.
     */
    private int[] pics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // Must precede initView, because the adapter's getCount reads pics.length and would fail
        // on a null array.
        initData();
        initView();
    }

    @Override
    public void initData() {
        //选择语言加载不同图片
        if (Locale.getDefault().getLanguage().contains("zh")) {
            pics = new int[]{R.drawable.guide_one_zh_1, R.drawable.guide_one_zh_2, R.drawable.guide_one_zh_3_a};
        } else {
            pics = new int[]{R.drawable.guide_one_en_1, R.drawable.guide_one_en_2, R.drawable.guide_one_en_3_a};
        }
    }

    @Override
    public void initView() {
        ((ViewPager) findViewById(R.id.guide_vp)).setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Three in either language branch.
                return pics.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(GuideActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(pics[position]);
                // Only the final page (position 2 of 3) gets a click listener; earlier pages can
                // only be swiped past.
                if (position == pics.length - 1) {
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The flag is written before leaving, so it is already saved when
                            // MainActivity starts.
                            PreferenceHelper.write(GuideActivity.this, SPContant.FILENAME, SPContant.HASGUIDE, true);
                            goActivity(MainActivity.class, true);
                        }
                    });
                }
                // The page is added here and the same object is returned, so destroyItem and
                // isViewFromObject can treat the key as the view.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // An identity check is enough, since instantiateItem returns the page view itself
                // as its key.
                return view == object;
            }
        });
    }
}
