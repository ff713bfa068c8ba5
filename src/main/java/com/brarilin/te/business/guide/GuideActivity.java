/*
 * Shows a first-run guide as a swipeable ViewPager of full-screen images. The Chinese or English
 * artwork is picked by the app language, and the third picture is picked by the AdhocTracker flag
 * "main_call_type". onCreate runs initData, which fills pics and may request storage and location
 * permissions, before initView attaches GuideAdapter, so the adapter always sees the finished
 * list. Tapping the last page opens FirstRootActivity and writes show_guide_act as false in
 * sp_app_config. The back key is ignored, so that tap is the only way forward from this screen.
 */
package com.brarilin.te.business.guide;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.adhoc.adhocsdk.AdhocTracker;
import com.bumptech.glide.Glide;
import com.brarilin.framework.base.BaseActivity;
import com.brarilin.framework.utlis.PreferenceHelper;
import com.brarilin.te.FirstRootActivity;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.config.AppConfig;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 引导页
 */

public class GuideActivity extends BaseActivity {
    @BindView(R.id.guide_vp)
    ViewPager mGuideVp;
    /**
     * Drawable ids in page order. The list is filled once in initData and read by GuideAdapter, so
     * it must be complete before the adapter is set.
     */
    private ArrayList<Integer> pics = new ArrayList<>();
    private TeApplication mTeApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);
        initData();
        initView();
        initDateToView();
    }

    @Override
    public void initData() {
        mTeApplication = (TeApplication) getApplicationContext();
        //选择语言加载不同图片
        if (mTeApplication.getAppLanguage().contains("zh")) {
            pics.add(R.drawable.guide_one_zh_1);
            pics.add(R.drawable.guide_one_zh_2);

            // The flag defaults to 1 when absent, which selects the "a" variant of the third page;
            // any other value selects "b".
            if (AdhocTracker.getFlag("main_call_type", 1) == 1) {
                pics.add(R.drawable.guide_one_zh_3_a);
            } else {
                pics.add(R.drawable.guide_one_zh_3_b);
            }
        } else {
            pics.add(R.drawable.guide_one_en_1);
            pics.add(R.drawable.guide_one_en_2);

            if (AdhocTracker.getFlag("main_call_type", 1) == 1) {
                pics.add(R.drawable.guide_one_en_3_a);
            } else {
                pics.add(R.drawable.guide_one_en_3_b);
            }
        }

        //android 6.0 权限申请
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the storage permission is checked, but all three permissions are requested
            // together when it is missing; location is never checked on its own.
            int hasWriteContactsPermission = checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                String PermissionArray[] = new String[3];
                PermissionArray[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                PermissionArray[1] = Manifest.permission.ACCESS_FINE_LOCATION;
                PermissionArray[2] = Manifest.permission.ACCESS_COARSE_LOCATION;

                ActivityCompat.requestPermissions(GuideActivity.this, PermissionArray,
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to the request
     * made in initData.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 16;

    @Override
    public void initView() {
        GuideAdapter guideAdapter = new GuideAdapter();
        mGuideVp.setAdapter(guideAdapter);
    }

    @Override
    public void initDateToView() {

    }

    /**
     * Left empty so the back key does nothing, and the guide can only be left from its last page.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                // Only the first result is read, which is WRITE_EXTERNAL_STORAGE given the order
                // the array was built in. App file paths are set up only when that permission is
                // granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AppConfig.getInstance().initAPPFilePath(getApplicationContext());
                }
                break;
        }
    }

    /**
     * 引导页图片适配器
     */
    private class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pics == null ? 0 : pics.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ImageView imageView = new ImageView(getApplicationContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(GuideActivity.this).load(pics.get(position)).into(imageView);
            // Only the last page gets a click listener; earlier pages are passive and are left by
            // swiping.
            if (position == pics.size() - 1) {
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        goActivity(FirstRootActivity.class, true);
                        // Persists show_guide_act as false under sp_app_config, the same
                        // preference file that GuideUsecase reads and writes.
                        PreferenceHelper.write(getApplicationContext(), "sp_app_config", "show_guide_act", false);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            ((ViewPager) container).addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


}
