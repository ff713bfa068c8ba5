/*
 * Shows a screen of share buttons for several platforms plus a close button. onCreate sets the
 * layout, binds the views and their clicks, fetches the ShareSDKUtils instance and calls initData.
 * initData hands that instance the share title, text, icon URL, link URL and a listener that turns
 * each outcome into a toast. Share clicks rely on that setup: each one sends an analytics event
 * and then asks mShareSDKUtils to share to one platform, while the close button finishes the
 * activity.
 */
package com.brarilin.te.business.usercenter.view.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.brarilin.framework.base.BaseActivity;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.te.R;
import com.brarilin.te.constant.UrlConstant;
import com.brarilin.te.util.DataStatisticsUtil;
import com.brarilin.te.util.ShareSDKUtils;
import com.brarilin.te.util.TeUtil;

import java.util.HashMap;

public class OldShareAppActivity extends BaseActivity {
    /**
     * Tag for the log lines written from the share listener.
     */
    private final String TAG = "ShareActivity";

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
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    /**
     * Taken from getInstance in onCreate and configured once in initData; every share call below
     * goes through it.
     */
    private ShareSDKUtils mShareSDKUtils;

    /**
     * Left empty; onCreate still calls it, and view lookup is already done by ButterKnife.bind.
     */
    @Override
    public void initView() {

    }

    @Override
    public void initDateToView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before binding, because every bound id is required and a
        // missing one fails the bind.
        setContentView(R.layout.activity_old_share_app);
        ButterKnife.bind(this);

        // Assigned before initData, which uses it immediately, and before any click can reach
        // onViewClicked.
        mShareSDKUtils = ShareSDKUtils.getInstance();
        initView();
        initData();
    }

    @Override
    public void initData() {
        // Appending an empty string turns each CharSequence from getText into a String. The
        // listener given here is the one that reports on every share started later from this
        // screen.
        mShareSDKUtils.initSdk(getApplicationContext(), getText(R.string.about_share_title) + "",
                getText(R.string.app_share_context) + ""
                , TeUtil.formatUrl(getApplicationContext(), UrlConstant.ShareIconUrl, null, false), UrlConstant.ShareUrl,
                new PlatformActionListener() {

                    @Override
                    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
                        Log.e(TAG, "success");
                        // Only a successful share shows the completed message; the Platform,
                        // action and result map are not used.
                        ToastUtil.showMessage(R.string.ssdk_oks_share_completed);
                    }

                    @Override
                    public void onError(Platform plat, int action, Throwable t) {
                        // Any error, whatever its cause, reaches the user as the install-app
                        // message; the real cause goes only to the log.
                        Log.e(TAG, t.toString());
                        ToastUtil.showMessage(R.string.please_install_app);
                    }

                    @Override
                    public void onCancel(Platform plat, int action) {
                        ToastUtil.showMessage(R.string.ssdk_oks_share_canceled);
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bind returns an Unbinder for the current views, and its unbind nulls the view fields and
        // removes their click listeners.
        ButterKnife.bind(this).unbind();
    }

    /**
     * Cases match the ids wired by the binder; an id not listed here falls through the switch and
     * nothing happens.
     */
    @OnClick({R.id.iv_weixin_share, R.id.iv_pyquan_share, R.id.iv_qq_share, R.id.iv_weibo_share, R.id.iv_facebook_share, R.id.iv_twitter_share, R.id.iv_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_weixin_share:
                // Each share case first sends an event name and label, then calls the matching
                // share method, so the event is counted even if the share itself later fails or is
                // cancelled.
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplication(),
                        "A_pcenter_shareapp_wx", "点击分享给微信好友");
                mShareSDKUtils.share_WxFriend();
                break;
            case R.id.iv_pyquan_share:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplication(),
                        "A_pcenter_shareapp_pyq", "点击分享至朋友圈");
                mShareSDKUtils.share_CircleFriend();
                break;
            case R.id.iv_qq_share:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplication(),
                        "A_pcenter_shareapp_qq", "点击分享给QQ好友");
                mShareSDKUtils.share_QQFriend();
                break;
            case R.id.iv_weibo_share:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplication(),
                        "A_pcenter_shareapp_wb", "点击分享至微博");
                mShareSDKUtils.share_SinaWeibo();
                break;
            case R.id.iv_facebook_share:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplication(),
                        "A_pcenter_shareapp_fb", "点击分享至facebook");
                mShareSDKUtils.share_Facebook();
                break;
            case R.id.iv_twitter_share:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplication(),
                        "A_pcenter_shareapp_tt", "点击分享至twitter");
                mShareSDKUtils.share_Twitter();
                break;
            case R.id.iv_close:
                // Close sends no analytics event and only ends the activity, which then passes
                // through onDestroy.
                finish();
                break;
        }
    }

}
