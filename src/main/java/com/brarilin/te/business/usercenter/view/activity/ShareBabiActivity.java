/*
 * Shows the user's coin balance and a share tip. The share button opens the share page, or the
 * login page when the user is not logged in. initData picks the Chinese or English tip from the
 * application's config, depending on whether the app language contains "zh". onResume first shows
 * the balance cached in the application, then, if the user is logged in, requests fresh statistics
 * and overwrites the text on success.
 */
package com.brarilin.te.business.usercenter.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarilin.framework.base.BaseActivity;
import com.brarilin.framework.widget.RippleView;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.account.login.loginview.LoginActivity;
import com.brarilin.te.business.usercenter.data.model.UserStaticsEntity;
import com.brarilin.te.common.inter.UserStaticsDataListener;
import com.brarilin.te.util.TeUtil;

/**
 * 巴币分享页面：我的巴币余额和分享得巴币的说明，"分享给好友"打开分享页面。
 * 未登录时没有余额，分享前先去登录
 */
public class ShareBabiActivity extends BaseActivity {

    private TextView mTvCoin;
    private TextView mTvTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_babi);
        initView();
        initData();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.common_title_tv_title)).setText(R.string.share_babi_title);
        ((RippleView) findViewById(R.id.common_title_rv_left)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
        mTvCoin = (TextView) findViewById(R.id.share_babi_tv_coin);
        mTvTip = (TextView) findViewById(R.id.share_babi_tv_tip);
        findViewById(R.id.share_babi_tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TeUtil.isLogin(getApplicationContext())) {
                    // Login is checked at tap time, so logging in on another page takes effect
                    // without reopening this one.
                    goActivity(ShareActivity.class, false);
                } else {
                    goActivity(LoginActivity.class, false);
                }
            }
        });
    }

    @Override
    public void initData() {
        TeApplication application = TeUtil.getTeApplication(getApplicationContext());
        // contains matches any code that includes "zh". Every other code, such as "ko" or "ja",
        // gets the English text.
        if (application.getAppLanguage().contains("zh")) {
            mTvTip.setText(application.getConfigDataBean().getShareCoinTagContent());
        } else {
            mTvTip.setText(application.getConfigDataBean().getShareCoinTagContentEn());
        }
    }

    @Override
    public void initDateToView() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从登录或分享页面回来时余额可能变了：先显示已有的，再取新的
        UserStaticsEntity.UserStaticsInfo userStaticsInfo = TeUtil.getTeApplication(getApplicationContext()).getUserStaticsInfo();
        // Both conditions are needed: a cached info is not shown while the user is logged out.
        if (TeUtil.isLogin(getApplicationContext()) && userStaticsInfo != null) {
            // Concatenating with "" turns the coin value into a string for the format argument.
            mTvCoin.setText(getString(R.string.share_babi_coin, "" + userStaticsInfo.getCoin()));
        } else {
            mTvCoin.setText(R.string.share_babi_login_tip);
        }
        // The refresh runs on every resume, including the first one right after onCreate.
        if (TeUtil.isLogin(getApplicationContext())) {
            TeUtil.getUserStaticsData(getApplicationContext(), new UserStaticsDataListener() {
                @Override
                public void onSuccess(UserStaticsEntity.UserStaticsInfo info) {
                    mTvCoin.setText(getString(R.string.share_babi_coin, "" + info.getCoin()));
                }

                // A failed request leaves whichever text was set above.
                @Override
                public void onFail(int code, String msg) {
                }
            });
        }
    }
}
