/*
 * Hosts three package list fragments (driving, insurance and travel) in a ViewPager, with a row of
 * three tab labels above it. A tab click moves the pager, and a page change marks the matching tab
 * as selected, so tabs and pager stay in step whichever one the user touches. The tab array and
 * the fragment array share one order, which ties index i of one to index i of the other.
 */
package com.brarilin.te.business.mypackage.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brarilin.framework.base.BaseActivity;
import com.brarilin.framework.widget.RippleView;
import com.brarilin.te.R;
import com.brarilin.te.business.mypackage.view.fragment.DrivingFragment;
import com.brarilin.te.business.mypackage.view.fragment.InsuranceFragment;
import com.brarilin.te.business.mypackage.view.fragment.TravelFragment;

/**
 * 我的套餐：司机套、安全保险、旅游套餐三页，点上面的标签或左右滑动切换
 */
public class PackageActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager mViewPager;
    private TextView[] mTabs;
    /**
     * Created once per activity and returned by index from the pager adapter; the order must match
     * mTabs.
     */
    private final Fragment[] mFragments = {new DrivingFragment(), new InsuranceFragment(), new TravelFragment()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package);
        // initView must run before initData, because initData uses mViewPager.
        initView();
        initData();
        initDateToView();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.common_title_tv_title)).setText(R.string.package_title);
        ((RippleView) findViewById(R.id.common_title_rv_left)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
        mTabs = new TextView[]{(TextView) findViewById(R.id.package_tv_driving),
                (TextView) findViewById(R.id.package_tv_insurance), (TextView) findViewById(R.id.package_tv_travel)};
        for (TextView tab : mTabs) {
            tab.setOnClickListener(this);
        }
        mViewPager = (ViewPager) findViewById(R.id.package_vp);
    }

    @Override
    public void initData() {
        // A limit of length minus one keeps all three fragments alive off-screen, so switching
        // tabs does not recreate them.
        mViewPager.setOffscreenPageLimit(mFragments.length - 1);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }

            @Override
            public int getCount() {
                return mFragments.length;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    @Override
    public void initDateToView() {
        // Page 0 shows first without any page change, so the first tab is marked here.
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setSelected(i == position);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < mTabs.length; i++) {
            // Matches the clicked view by identity against the tab views. The pager's listener
            // then updates which tab is selected.
            if (mTabs[i] == v) {
                mViewPager.setCurrentItem(i);
            }
        }
    }
}
