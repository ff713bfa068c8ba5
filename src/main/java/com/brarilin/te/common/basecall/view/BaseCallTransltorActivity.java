/*
 * Base for pages that can start a translator call. prepareCall hands the request to the presenter.
 * The BaseCallTranslatorView methods implemented here handle each outcome: isUnlogin opens login,
 * showNoPackageDialog offers the package mall, showHasOrderDialog lets the user end an open order,
 * and canCall builds the call bundle and opens IMActivity. Subclasses fill the protected fields
 * for the no-argument prepareCall, and set finishActivity and isMainCall before calling. The
 * presenter is created in onCreate, so no call may start before super.onCreate has run.
 */
package com.brarilin.te.common.basecall.view;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.brarilin.framework.base.BaseActivity;
import com.brarilin.framework.dialog.CommonDialog;
import com.brarilin.framework.utlis.PreferenceHelper;
import com.brarilin.iolht.core.enums.CallType;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.account.login.loginview.LoginActivity;
import com.brarilin.te.business.im.view.IMActivity;
import com.brarilin.te.business.mypackage.view.activity.PackageWebViewActivity;
import com.brarilin.te.common.basecall.bean.OrderType;
import com.brarilin.te.common.basecall.presenter.BaseCallTranslatorPersenter;
import com.brarilin.te.common.basecall.presenter.BaseCallTranslatorView;
import com.brarilin.te.constant.UrlConstant;
import com.brarilin.te.util.TeUtil;

/**
 * 能呼叫译员的页面：prepareCall 先检查登录、IM连接和余额，可以呼叫时打开通话界面（IMActivity）
 */
public abstract class BaseCallTransltorActivity extends BaseActivity implements BaseCallTranslatorView {

    /**
     * 无参的 prepareCall 用这些值呼叫
     */
    protected String mSrcLanId;
    protected String mTarLanId;
    protected OrderType mOrderType;
    protected CallType mCallType;
    protected String mCallSource;
    /**
     * 打开通话界面后关闭本页面
     */
    protected boolean finishActivity;
    /**
     * 从首页的呼叫按钮发起的呼叫，打开通话界面后复位
     */
    protected boolean isMainCall;

    /**
     * Created in onCreate, with this activity passed as both the context and the view.
     */
    private BaseCallTranslatorPersenter mBaseCallTranslatorPersenter;
    private CommonDialog mHasOrderDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before any prepareCall, so subclasses call super.onCreate first.
        mBaseCallTranslatorPersenter = new BaseCallTranslatorPersenter(this, this);
    }

    /**
     * 用字段 mSrcLanId、mTarLanId、mOrderType、mCallType、mCallSource 呼叫任意译员
     */
    public void prepareCall() {
        // Passes an empty translatorId and shortCallmin, so no particular translator is targeted.
        prepareCall(mSrcLanId, mTarLanId, mOrderType, mCallType, "", "", mCallSource);
    }

    /**
     * 呼叫：translatorId 只在定向呼叫时有值，source 是呼叫的来源（如 CALLING、PUSH、AD）
     */
    public void prepareCall(String srcLanId, String tarLanId, OrderType orderType, CallType callType,
                            String translatorId, String shortCallmin, String source) {
        mBaseCallTranslatorPersenter.prepareCall(srcLanId, tarLanId, orderType, callType, translatorId, shortCallmin, source);
    }

    @Override
    public void canCall(String srcLanguageId, String desLanguageId, OrderType orderType, CallType callType,
                        String translatorMan, String shortCallmin, String translatorLine) {
        // An empty target language is not saved, so the last remembered target survives calls that
        // have none.
        if (!TextUtils.isEmpty(desLanguageId)) {
            PreferenceHelper.write(getApplicationContext(), "sp_app_config", "last_call_tar_lan", desLanguageId);
        }
        Bundle bundle = new Bundle();
        bundle.putString("src_lan_id", srcLanguageId);
        bundle.putString("tar_lan_id", desLanguageId);
        bundle.putString("translator_id", translatorMan);
        // CallType and OrderType are stored as Serializable extras.
        bundle.putSerializable("call_type", callType);
        bundle.putSerializable("order_type", orderType);
        // The source that arrives as translatorLine is stored under the call_source key.
        bundle.putString("call_source", translatorLine);
        // isMainCall is copied into the bundle before it is reset below, so only this one call is
        // marked as coming from the home button.
        bundle.putBoolean("main_call", isMainCall);
        bundle.putString("call_local", callLocal());
        isMainCall = false;
        // finishActivity decides whether this page closes once the call page opens.
        goActivity(IMActivity.class, bundle, finishActivity);
    }

    /**
     * 用户所在的国家和省份（定位得到的），告诉译员；没有定位时为空
     */
    private String callLocal() {
        TeApplication teApplication = TeUtil.getTeApplication(getApplicationContext());
        String country = teApplication.getCurrentCountry();
        // Without a country the result is empty, even if a province is known.
        if (TextUtils.isEmpty(country)) {
            return "";
        }
        String province = teApplication.getProvince();
        // For example, country "A" and province "B" give "A B"; a missing province gives just "A".
        return TextUtils.isEmpty(province) ? country : country + " " + province;
    }

    @Override
    public void showNoPackageDialog(OrderType orderType) {
        // Voice orders get their own tip text; every other order kind shares the general one.
        String content = getString(orderType == OrderType.Voice ? R.string.call_no_package_tips_voice
                : R.string.call_no_package_tips);
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setContent(getString(R.string.im_package_insufficient), content, getString(R.string.common_cancle),
                getString(R.string.common_go_shopping));
        commonDialog.setDialogClickListener(new CommonDialog.DialogClickListener() {
            @Override
            public void clickLeft(Dialog dialog) {
            }

            // The right button opens the package mall in a web page; the left button's handler
            // does nothing.
            @Override
            public void clickRight(Dialog dialog) {
                Bundle bundle = new Bundle();
                bundle.putString("web_url", TeUtil.formatUrl(getApplicationContext(), UrlConstant.HTTPURL_PACKAGE_MALL,
                        null, true));
                goActivity(PackageWebViewActivity.class, bundle, false);
            }
        });
        commonDialog.show();
    }

    /**
     * 上一个呼叫还没结束：可以再等等，或者结束它并发起这次呼叫
     */
    @Override
    public void showHasOrderDialog(final String srcLanguageId, final String desLanguageId, final OrderType orderType,
                                   final CallType callType, final String translatorMan, final String shortCallmin,
                                   final String translatorLine) {
        // Kept in a field, unlike the other dialogs, so that closeRecallCancleDialog can dismiss
        // it later.
        mHasOrderDialog = new CommonDialog(this);
        mHasOrderDialog.setContent("", getString(R.string.base_call_has_order_content),
                getString(R.string.base_call_has_order_left), getString(R.string.base_call_has_order_right));
        mHasOrderDialog.setDialogClickListener(new CommonDialog.DialogClickListener() {
            @Override
            public void clickLeft(Dialog dialog) {
            }

            @Override
            public void clickRight(Dialog dialog) {
                // The old order is cancelled first, then canCall opens the call page with the
                // arguments captured when the dialog was shown.
                mBaseCallTranslatorPersenter.cancleOrder();
                canCall(srcLanguageId, desLanguageId, orderType, callType, translatorMan, shortCallmin, translatorLine);
            }
        });
        mHasOrderDialog.show();
    }

    @Override
    public void closeRecallCancleDialog() {
        // Does nothing if this dialog was never created or is already closed.
        if (mHasOrderDialog != null && mHasOrderDialog.isShowing()) {
            mHasOrderDialog.dismiss();
        }
    }

    @Override
    public void showLoading() {
        creatTeLoading(false, null);
    }

    @Override
    public void dismissLoading() {
        dimissTeLoading();
    }

    @Override
    public void isUnlogin() {
        goActivity(LoginActivity.class, false);
    }
}
