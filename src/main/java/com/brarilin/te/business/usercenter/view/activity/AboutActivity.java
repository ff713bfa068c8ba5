/*
 * Shows the about screen and reacts to taps on it. onCreate binds the layout and fetches the
 * clipboard service and the shared share helper. initView then fills the version label and title,
 * and initData stores the application object and configures the share helper with the share text,
 * icon URL, link and a result listener. onViewClicked dispatches by view id: share icons record an
 * analytics event and open one share channel, the call-help text starts a voice call whose
 * parameters depend on the app language, three account rows copy an ID string to the clipboard,
 * the title image closes the screen, and repeated taps on the QR image open PingDataActivity.
 */
package com.brarilin.te.business.usercenter.view.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.brarilin.framework.utlis.TLog;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.framework.widget.RippleView;
import com.brarilin.iolht.core.enums.CallType;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.common.basecall.bean.OrderType;
import com.brarilin.te.common.basecall.view.BaseCallTransltorActivity;
import com.brarilin.te.constant.UrlConstant;
import com.brarilin.te.util.DataStatisticsUtil;
import com.brarilin.te.util.ShareSDKUtils;
import com.brarilin.te.util.TeUtil;

import java.util.HashMap;

/**
 * 关于
 */

public class AboutActivity extends BaseCallTransltorActivity {

    /**
     * Counts taps on the QR image; it returns to zero only after the ping data page has been
     * opened.
     */
    private int mClickTime;
    private final String TAG = "AboutActivity";
    //标题左边按钮显示的图像
    @BindView(R.id.common_title_iv_left)
    ImageView mCommonTitleIvLeft;
    @BindView(R.id.common_title_rv_left)
    RippleView mCommonTitleRvLeft;
    @BindView(R.id.common_title_tv_left)
    TextView mCommonTitleTvLeft;

    //标题栏标题文题
    @BindView(R.id.common_title_tv_title)
    TextView mCommonTitleTvTitle;

    @BindView(R.id.common_title_iv_right)
    ImageView mCommonTitleIvRight;
    @BindView(R.id.common_title_rv_right)
    RippleView mCommonTitleRvRight;
    @BindView(R.id.common_title_tv_right)
    TextView mCommonTitleTvRight;

    @BindView(R.id.tv_call_help)
    TextView mTvCallHelp;
    @BindView(R.id.about_version_label)
    TextView mAboutVersionLabel;
    @BindView(R.id.iv_weixin_share)
    ImageView mIvWeixinShare;
    @BindView(R.id.iv_pyquan_share)
    ImageView mIvPyquanShare;
    @BindView(R.id.iv_qq_share)
    ImageView mIvQqShare;
    @BindView(R.id.iv_weibo_share)
    ImageView mIvWeiboShare;
    @BindView(R.id.iv_facebook_share)
    ImageView mIvFacebookShare;
    @BindView(R.id.iv_twitter_share)
    ImageView mIvTwitterShare;
    @BindView(R.id.wx_layout)
    LinearLayout mWxLayout;
    @BindView(R.id.qq_layout)
    LinearLayout mQqLayout;
    @BindView(R.id.wb_layout)
    LinearLayout mWbLayout;
    /**
     * Obtained in onCreate before initData configures it; each share case in onViewClicked goes
     * through it.
     */
    private ShareSDKUtils mShareSDKUtils;
    /**
     * Set in initData, not directly in onCreate; the help-call case reads it, so initData must
     * have run before that tap.
     */
    private TeApplication mTeApplication;
    /**
     * Clipboard service fetched in onCreate and used by the three account rows.
     */
    ClipboardManager cm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Binding must follow setContentView, since the lookups search the inflated layout, and
        // must come before initView, which writes into the bound text views.
        ButterKnife.bind(this);
        cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        mShareSDKUtils = ShareSDKUtils.getInstance();
        initView();
        initData();
    }

    @Override
    public void initData() {
        mTeApplication = (TeApplication) getApplicationContext();
        // getText returns a CharSequence, so + "" turns the title and content into Strings; the
        // icon URL is HOST with ShareIconUrl appended.
        mShareSDKUtils.initSdk(getApplicationContext(), getText(R.string.about_share_title) + "", getText(R.string.app_share_context) + "", UrlConstant.HOST + UrlConstant.ShareIconUrl, UrlConstant.ShareUrl, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                ToastUtil.showMessage(R.string.ssdk_oks_share_completed);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // Every share failure is logged and gets the same install-app prompt, whatever the
                // platform or error.
                TLog.e(TAG, throwable.toString());
                ToastUtil.showMessage(R.string.please_install_app);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                ToastUtil.showMessage(R.string.ssdk_oks_share_canceled);
            }
        });
    }

    @Override
    public void initDateToView() {


    }

    @Override
    public void initView() {
        // The about_version_label format string receives the fixed text "7.0.0" as its argument,
        // so the version shown does not come from the package.
        mAboutVersionLabel.setText(String.format(getString(R.string.about_version_label), "7.0.0"));
        mCommonTitleTvTitle.setText(R.string.about_title);
    }

    @OnClick({R.id.common_title_iv_left,
            R.id.about_iv_erweima, R.id.iv_facebook_share, R.id.iv_twitter_share,
            R.id.iv_weixin_share, R.id.iv_pyquan_share, R.id.iv_qq_share, R.id.iv_weibo_share, R.id.tv_call_help,
            R.id.wx_layout, R.id.qq_layout, R.id.wb_layout})
    public void onViewClicked(View view) {
        // Each id in the @OnClick list has a case here; an id with no case falls through and does
        // nothing.
        switch (view.getId()) {
            case R.id.iv_facebook_share:
                //推广—关于我们页面点击分享
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplication(), "A_pcenter_set_aboutm_share", "关于我们推荐给好友包括所有渠道按钮点击");
                mShareSDKUtils.share_Facebook();
                break;
            case R.id.iv_pyquan_share:
                //推广—关于我们页面点击分享
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplication(), "A_pcenter_set_aboutm_share", "关于我们推荐给好友包括所有渠道按钮点击");
                mShareSDKUtils.share_CircleFriend();
                break;
            case R.id.iv_qq_share:
                //推广—关于我们页面点击分享
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplication(), "A_pcenter_set_aboutm_share", "关于我们推荐给好友包括所有渠道按钮点击");
                mShareSDKUtils.share_QQFriend();
                break;
            case R.id.iv_twitter_share:
                //推广—关于我们页面点击分享
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplication(), "A_pcenter_set_aboutm_share", "关于我们推荐给好友包括所有渠道按钮点击");
                mShareSDKUtils.share_Twitter();
                break;
            case R.id.iv_weibo_share:
                //推广—关于我们页面点击分享
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplication(), "A_pcenter_set_aboutm_share", "关于我们推荐给好友包括所有渠道按钮点击");
                mShareSDKUtils.share_SinaWeibo();
                break;
            case R.id.iv_weixin_share:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplication(), "A_pcenter_set_aboutm_share", "关于我们推荐给好友包括所有渠道按钮点击");
                mShareSDKUtils.share_WxFriend();
                break;
            case R.id.common_title_iv_left:
                finish();
                break;
            case R.id.tv_call_help:
                //推广—关于我们页面点击咨询译员
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplication(), "A_pcenter_set_aboutm_call", "关于我们页面点击咨询译员");
                // contains matches any language string with zh in it, so zh_CN takes the first
                // branch; every other value takes the second branch, with fixed arguments "2" and
                // "1".
                if (mTeApplication.getAppLanguage().contains("zh")) {
                    this.prepareCall("1", TeUtil.getMulLanId(), OrderType.Voice, CallType.All_Translator_Match_P10F, "", "", "CALLING");
                } else {
                    this.prepareCall("2", "1", OrderType.Voice, CallType.All_Translator_Match_P10F, "", "", "CALLING");
                }
                break;
            case R.id.wx_layout:
                // Each row copies its own string resource, replacing whatever the clipboard held
                // before.
                cm.setText(getText(R.string.about_weixin_id));
                ToastUtil.showMessage(R.string.copy_tip);
                break;
            case R.id.qq_layout:
                cm.setText(getText(R.string.about_qq_id));
                ToastUtil.showMessage(R.string.copy_tip);
                break;
            case R.id.wb_layout:
                cm.setText(getText(R.string.about_weibo_id));
                ToastUtil.showMessage(R.string.copy_tip);
                break;
            case R.id.about_iv_erweima:
                // hidden entry: repeated taps open the ping data page
                if (mClickTime == 5) {
                    goActivity(PingDataActivity.class, false);
                    mClickTime = 0;
                } else {
                    mClickTime++;
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ButterKnife.bind(this) looks up every view again and returns a new unbinder; calling
        // unbind on it clears this activity's bound fields and removes the click listeners.
        ButterKnife.bind(this).unbind();
    }
}
