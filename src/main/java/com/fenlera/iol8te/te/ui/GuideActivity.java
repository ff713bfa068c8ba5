/*
 * Runs the first-launch guide: three image pages in a ViewPager with a row of dot indicators, plus
 * text links that skip to the main screen or to login. initViewsList builds every page and dot
 * before the adapter is set, because the adapter only hands out views from mGuideViews and
 * onPageSelected finds dots by tag. Buttons on the last page lead to registration or the main
 * screen.
 */
package com.fenlera.iol8te.te.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarilin.te.R;
import com.jsoft.jfk.annotation.JUIView;
import com.fenlera.iol8te.te.PApplication;
import com.fenlera.iol8te.te.ui.loginregister.LoginActivity;
import com.fenlera.iol8te.te.ui.loginregister.PhoneRegisterActivity_New;
import com.fenlera.iol8te.te.ui.main.MainActivity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class GuideActivity extends BaseActivity {
    @JUIView(id = R.id.guide_vp)
    private ViewPager guildViewPager;

    @JUIView(id = R.id.guide_dots)
    private LinearLayout dotsLayout;

    @JUIView(id = R.id.tv_guide_experience, onClickListener = true)
    private TextView mTvExperience;

    @JUIView(id = R.id.tv_guide_login, onClickListener = true)
    private TextView mTvLogin;
    @JUIView(id = R.id.view_guide)
    private View mView;

    //用来加载的图片
    private int[] pics = new int[]{R.mipmap.text_guide, R.mipmap.photo_guide, R.mipmap.person_guide};
    //切换的组件
    private ArrayList<View> mGuideViews = new ArrayList<View>();
    /**
     * Carries the delayed finish after opening login; onDestroy drops anything still queued.
     */
    private Handler mHandler = new Handler();
    private ArrayList<SoftReference<Bitmap>> mBitmapRefs = new ArrayList<SoftReference<Bitmap>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);

        initViewsList();
        guildViewPager.setAdapter(new GuideAdapter());
        guildViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //设置选择的点的颜色
                for (int i = 0; i < pics.length; i++) {
                    if (i == position) {
                        dotsLayout.findViewWithTag("dotTag" + i).setBackgroundResource(R.mipmap.circle_red);
                    } else {
                        dotsLayout.findViewWithTag("dotTag" + i).setBackgroundResource(R.mipmap.circle_normal);
                    }

                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }


    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // clickListener is attached only to the buttons inside pages built by initViewsList.
            Intent intent = null;
            switch (v.getId()) {
                case R.id.guide_item_register:
                    intent = new Intent();
                    intent.putExtra("isGuide", true);
                    intent.setClass(GuideActivity.this, PhoneRegisterActivity_New.class);
                    GuideActivity.this.startActivity(intent);
                    GuideActivity.this.finish();

                    break;
                case R.id.guide_item_custom:
                    intent = new Intent();
                    // isGuide goes in as the string "true" here, so it must be read with
                    // getStringExtra, while the register and login paths put a boolean.
                    intent.putExtra("isGuide", "true");
                    intent.setClass(GuideActivity.this, MainActivity.class);
                    startActivity(intent);
                    // Disabling the button keeps a second tap during the finish from starting
                    // MainActivity again.
                    v.setClickable(false);
                    GuideActivity.this.finish();
                    break;

                default:
                    break;
            }
        }
    };

    public class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mGuideViews.size();
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mGuideViews.get(position), 0);
            return mGuideViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Parcelable saveState() {
            return super.saveState();
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            super.restoreState(state, loader);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mGuideViews.get(position));
        }
    }

    private void initViewsList() {
        for (int i = 0; i < pics.length; i++) {
            View view = getLayoutInflater().inflate(R.layout.guide_item_layout, null);
            ImageView iv = (ImageView) view.findViewById(R.id.guide_item_iv);
            Button register = (Button) view.findViewById(R.id.guide_item_register);
            Button custom = (Button) view.findViewById(R.id.guide_item_custom);
            iv.setImageResource(pics[i]);

            // Only the last page, index 2, keeps its register and custom buttons; the first two
            // show just the image.
            if (i == 0 || i == 1) {
                register.setVisibility(View.GONE);
                custom.setVisibility(View.GONE);
            }
            register.setOnClickListener(clickListener);
            custom.setOnClickListener(clickListener);
            // When a user is already held in memory, registering is hidden and the remaining
            // button is relabelled for immediate use.
            if (PApplication.application.mUserBean != null) {
                register.setVisibility(View.GONE);
                custom.setText(R.string.immediately_experience);
            }



            mGuideViews.add(view);
            //添加点
            ImageView imageView = new ImageView(this);
            // Dots are 18 by 18 pixels with 10-pixel side margins. The first starts red to match
            // the initial page, and the tag is how onPageSelected finds each dot.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(18, 18));

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            lp.setMargins(10, 0, 10, 10);
            imageView.setLayoutParams(lp);
            if (i == 0) {
                imageView.setBackgroundResource(R.mipmap.circle_red);
            } else {
                imageView.setBackgroundResource(R.mipmap.circle_normal);
            }
            imageView.setTag("dotTag" + i);
            //添加到布局
            dotsLayout.addView(imageView);
        }

    }

    @Override
    public void viewOnClickListener(View v) {
        super.viewOnClickListener(v);
        switch (v.getId()) {
            case R.id.tv_guide_experience:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;

            case R.id.tv_guide_login:
                Intent intent = new Intent();
                intent.putExtra("isGuide", true);
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
                // Finishes the guide one second after LoginActivity starts rather than at once;
                // the pending finish is dropped if the activity is destroyed first.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
                break;

            default:
                break;
        }

    }

}
