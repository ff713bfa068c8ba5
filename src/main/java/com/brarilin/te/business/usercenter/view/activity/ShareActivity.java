/*
 * Shows a screen that invites the user to share the app for rewards, and handles the share and
 * back flows. initData parses the application's share-reward JSON config into a ShareAppGiftBean
 * and reads an optional bundle holding a red-packet bean and a main_call flag. initView then fills
 * in the counts and formatted texts from that bean. The share button sends a logged-out user to
 * LoginActivity; otherwise it opens a ShareSDK share of an invitation page and, on completion,
 * reports the share to the server. Back, from the title RippleView or the system, returns to
 * RedPacketActivity while packets remain and otherwise finishes.
 */
package com.brarilin.te.business.usercenter.view.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.adhoc.adhocsdk.AdhocTracker;
import com.google.gson.Gson;
import com.brarilin.framework.base.BaseActivity;
import com.brarilin.framework.base.FlexObserver;
import com.brarilin.framework.manager.AppManager;
import com.brarilin.framework.utlis.ThreadManager;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.framework.widget.RippleView;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.account.login.loginview.LoginActivity;
import com.brarilin.te.business.redpackage.data.model.RedPacketEntity;
import com.brarilin.te.business.redpackage.view.activity.RedPacketActivity;
import com.brarilin.te.common.BaseHttpResultBean;
import com.brarilin.te.common.bean.ShareAppGiftBean;
import com.brarilin.te.common.http.RetrofitUtlis;
import com.brarilin.te.constant.UrlConstant;
import com.brarilin.te.util.DataStatisticsUtil;
import com.brarilin.te.util.ShareSDKUtils;
import com.brarilin.te.util.TeUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * 分享给好友
 */
public class ShareActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {

    @BindView(R.id.common_title_rv_left)
    RippleView mCommonTitleRvLeft;
    @BindView(R.id.common_title_tv_title)
    TextView mCommonTitleTvTitle;
    @BindView(R.id.share_app_tv_share_friend)
    TextView mShareAppTvShareFriend;
    @BindView(R.id.share_app_tv_friend_regiter)
    TextView mShareAppTvFriendRegiter;
    @BindView(R.id.share_app_tv_friend_called)
    TextView mShareAppTvFriendCalled;
    @BindView(R.id.share_app_tv_share_get_babi_tips)
    TextView mShareAppTvShareGetBabiTips;
    @BindView(R.id.share_app_tv_share_friend_content)
    TextView mShareAppTvShareFriendContent;
    @BindView(R.id.share_app_tv_friend_regist_content)
    TextView mShareAppTvFriendRegistContent;
    @BindView(R.id.share_app_tv_friend_called_content)
    TextView mShareAppTvFriendCalledContent;
    /**
     * Holds the reward counts that initView displays.
     */
    private ShareAppGiftBean mShareAppGiftBean;
    /**
     * Non-null only when the launching intent carried a bundle under BUNDLE; onBackPressed uses
     * its presence to choose between a plain finish and the red-packet flow.
     */
    private Bundle mBundleExtra;
    private RedPacketEntity.RedPacketBean mRedPacketBean;
    /**
     * Read from main_call in the bundle and passed on again to RedPacketActivity; it stays false
     * when no bundle was given.
     */
    private boolean mIsMainCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);
        initData();
        initView();
        // initData has to run before initView, because initView reads mShareAppGiftBean.
        initDateToView();
    }

    @Override
    public void initData() {
        // The share-reward config arrives as a JSON string from the application's config data, and
        // Gson parses it into ShareAppGiftBean.
        String shareApp = TeUtil.getTeApplication(getApplicationContext()).getConfigDataBean().getShareApp();
        mShareAppGiftBean = new Gson().fromJson(shareApp, ShareAppGiftBean.class);
        mBundleExtra = getIntent().getBundleExtra(BUNDLE);
        if (mBundleExtra != null) {
            mRedPacketBean = (RedPacketEntity.RedPacketBean) mBundleExtra.getSerializable("red_packet");
            // getBoolean returns false when main_call is absent from the bundle.
            mIsMainCall = mBundleExtra.getBoolean("main_call");
        }
    }

    @Override
    public void initView() {
        mCommonTitleRvLeft.setOnRippleCompleteListener(this);
        mCommonTitleTvTitle.setText(R.string.share_app_title);

        // Prefixing "" converts each value to a string for setText.
        mShareAppTvShareFriend.setText("" + mShareAppGiftBean.getFirstSharedNum());
        mShareAppTvFriendRegiter.setText("" + mShareAppGiftBean.getRegisteredShareNum());
        mShareAppTvFriendCalled.setText("" + mShareAppGiftBean.getCalledShareNum());

        // The tips string is passed through Html.fromHtml, so any HTML markup in it is shown as
        // styled text.
        mShareAppTvShareGetBabiTips.setText(Html.fromHtml(getString(R.string.share_app_share_get_babi_tips)));
        mShareAppTvShareFriendContent.setText(String.format(getString(R.string.share_app_share_friend), "" + mShareAppGiftBean.getFirstSharedNum()));
        // The last argument is the per-registration reward times the maximum count; for example,
        // 10 per registration with a maximum of 5 gives 50.
        mShareAppTvFriendRegistContent.setText(String.format(getString(R.string.share_app_share_friend_and_register), "" + mShareAppGiftBean.getRegisteredShareNum(), "" + mShareAppGiftBean.getMaxRegisterNum(), "" + mShareAppGiftBean.getRegisteredShareNum() * mShareAppGiftBean.getMaxRegisterNum()));
        // The call reward is multiplied by the same maximum register count; for example, 20 per
        // call with a maximum of 5 gives 100.
        mShareAppTvFriendCalledContent.setText(String.format(getString(R.string.share_app_share_friend_and_call), "" + mShareAppGiftBean.getCalledShareNum(), "" + mShareAppGiftBean.getMaxRegisterNum(), "" + mShareAppGiftBean.getCalledShareNum() * mShareAppGiftBean.getMaxRegisterNum()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.bind(this).unbind();
    }

    @Override
    public void initDateToView() {

    }

    @OnClick(R.id.share_app_bt_share)
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.share_app_bt_share) {
            // The statistics event is sent before the login check, so it also fires for taps by
            // logged-out users.
            DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_pcenter_sharetcoin_success_notice", "个人中心_分享巴币_分享给好友_确认_告诉他");
            if (!TeUtil.isLogin(getApplicationContext())) {
                goActivity(LoginActivity.class, false);
            } else {
                // The invitation URL carries pageFrom and the current user's id as parameters on
                // the static invitingFriends page path.
                HashMap<String, String> params = new HashMap<>();
                params.put("pageFrom", "newRed");
                params.put("userId", TeUtil.getTeApplication(getApplication()).getUserBean().getUserId());
                String url = TeUtil.formatUrl(getApplicationContext(), "static/modelNew/H5_share/redPacket/invitingFriends.html", params, false);
                // Only onComplete leads to the server report; an error shows an install-the-app
                // message and a cancel shows a cancel message, neither of them sending a request.
                ShareSDKUtils.showShare(getApplicationContext(), getString(R.string.share_app_share_title), url, getString(R.string.share_app_share_content), UrlConstant.HOST + UrlConstant.ShareIconUrl, true, null, TeUtil.getTeApplication(getApplicationContext()).getAppLanguage(), new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        shareSuccess();
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        ToastUtil.showMessage(R.string.please_install_app);
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        ToastUtil.showMessage(R.string.ssdk_oks_share_canceled);
                    }
                }, "shareApp", 0);
            }
        }
        // Reached on every click, whether or not the share branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 分享成功
     */
    private void shareSuccess() {

        // The request runs on the network scheduler and its callbacks are observed on the main
        // thread, so the toasts in onNext and onError run on the UI thread.
        RetrofitUtlis.getInstance().getTeServceRetrofit().shareAppSuccess(RetrofitUtlis.getDefaultParam(getApplicationContext())).subscribeOn(ThreadManager.getNetWorkScheduler()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new FlexObserver<BaseHttpResultBean>() {
            @Override
            public boolean doInBackground(BaseHttpResultBean value) {
                return false;
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(@NonNull BaseHttpResultBean baseHttpResultBean) {
                // A result of 1 counts as success; any other result shows the server's own
                // message.
                if (1 == baseHttpResultBean.getResult()) {
                    ToastUtil.showMessage(R.string.ssdk_oks_share_completed);
                } else {
                    ToastUtil.showMessage(baseHttpResultBean.getMsg());
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // Any failure, whether network or otherwise, shows a generic busy message.
                ToastUtil.showMessage(R.string.common_net_busy);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Without a launch bundle there is no red-packet flow, so back simply finishes.
        if (mBundleExtra == null) {
            this.finish();
        } else {
            // While packets remain (num > 0), the user is sent to RedPacketActivity with the same
            // bean and main_call flag.
            if (mRedPacketBean != null && mRedPacketBean.getNum() > 0) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("red_packet", mRedPacketBean);
                bundle.putBoolean("main_call", mIsMainCall);
                goActivity(RedPacketActivity.class, bundle, true);
            } else {
                if (mIsMainCall) {
                    TeApplication application = (TeApplication) getApplicationContext();
                    long mainCall = application.getMainCall();
                    // The main-call timestamp is recorded only while it is still 0, so later
                    // visits keep the first value.
                    if (mainCall == 0) {
                        application.setMainCall(System.currentTimeMillis());
                    }
                    AdhocTracker.getFlag("main_call", 1);
                }
                // When a translator recall bean is present, TeUtil.sendExceptionHangup runs before
                // the screen closes.
                if (TeUtil.getTeApplication(getApplicationContext()).getTranslatorRecallBean() != null) {
                    TeUtil.sendExceptionHangup();
                }
                finish();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every call to finish also removes this activity's weak reference from AppManager.
        AppManager.getInstance().removeActivity(mActivityWeakReference);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // The title's left RippleView acts as the back button, reusing the red-packet logic in
        // onBackPressed.
        if (rippleView.getId() == R.id.common_title_rv_left) {
            onBackPressed();
        }
    }
}
