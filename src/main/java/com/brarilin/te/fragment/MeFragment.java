/*
 * Builds the user-centre screen: it shows the avatar and nickname of AppContext's current user and
 * fills four counters (minutes used, call count, languages, remaining minutes) that start at zero
 * and are replaced by an account-centre request when the user is logged in. initData is rerun from
 * onCreateView, from onStart when MainActivity's isMeFragment flag is set, from onHiddenChanged
 * when the tab is shown again, and from onActivityResult for request code 17. registerListen wires
 * the ripple buttons that open the other user screens, and onActivityResult refreshes the view
 * when two of those screens return.
 */
package com.brarilin.te.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.brarilin.te.AppContext;
import com.brarilin.te.MainActivity;
import com.brarilin.te.R;
import com.brarilin.te.api.ApiClientHelper;
import com.brarilin.te.base.BaseFragment;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.te.constant.AppsFlyerConstant;
import com.brarilin.te.dialog.DialogUtils;
import com.brarilin.te.http.result.AccountCenterResult;
import com.brarilin.te.interf.ApiClientListener;
import com.brarilin.te.logic.AppLogic;
import com.brarilin.te.ui.AvailableSetActivity;
import com.brarilin.te.ui.BuyPackageActivity;
import com.brarilin.te.ui.ChatRecordActivity;
import com.brarilin.te.ui.CollectActivity;
import com.brarilin.te.ui.DiscountListWebActivity;
import com.brarilin.te.ui.EditInfoActivity;
import com.brarilin.te.ui.LoginActivity;
import com.brarilin.te.ui.SettingActivity;
import com.brarilin.te.util.TLog;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.te.util.Utils;
import com.brarilin.framework.widget.CircleImageView;
import com.brarilin.framework.widget.RippleView;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

public class MeFragment extends BaseFragment{
    /**
     * Inflated once and kept, so later onCreateView calls return the same root and initView
     * rebinds the fields to the same child views.
     */
    private View meFragment;
    private RippleView usercenter_chatting_tcode;
    private RippleView remaining_time_my_package;
    private RippleView usercenter_buy;
    private RippleView usercenter_back;
    private RippleView usercenter_setting;
    private CircleImageView usercenter_icon;
    private TextView usercenter_use_time;
    private TextView usercenter_total_time;
    private TextView usercenter_touch_language;
    private TextView remaining_time_tip;
    private TextView usercenter_remaining_time;
    private RippleView usercenter_to_buy;
    private RippleView usercenter_collect_translator;
    private RippleView usercenter_chatting_records;
    private RippleView usercenter_icon_parent;
    private ImageView usercenter_to_more;
    private TextView usercenter_nickname;
    private RippleView usercenter_discount_rv;
    private TextView usercenter_discount_tv;
    private RippleView usercenter_chatting_bus_tcode;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if(meFragment==null){
            meFragment = inflater.inflate(R.layout.fragment_me, container, false);
        }
        // initView must run before initData and registerListen, because both use the view fields
        // it assigns.
        initView();
        initData();
        registerListen();
        return meFragment;
    }

    private void initView() {
        usercenter_chatting_tcode = (RippleView) meFragment.findViewById(R.id.usercenter_chatting_tcode);
        remaining_time_my_package = (RippleView) meFragment.findViewById(R.id.remaining_time_my_package);
        usercenter_buy = (RippleView) meFragment.findViewById(R.id.usercenter_buy);
        usercenter_back = (RippleView) meFragment.findViewById(R.id.usercenter_back);
        usercenter_setting = (RippleView) meFragment.findViewById(R.id.usercenter_setting);
        usercenter_icon = (CircleImageView) meFragment.findViewById(R.id.usercenter_icon);
        usercenter_use_time = (TextView) meFragment.findViewById(R.id.usercenter_use_time);
        usercenter_total_time = (TextView) meFragment.findViewById(R.id.usercenter_total_time);
        usercenter_touch_language = (TextView) meFragment.findViewById(R.id.usercenter_touch_language);
        remaining_time_tip = (TextView) meFragment.findViewById(R.id.remaining_time_tip);
        usercenter_remaining_time = (TextView) meFragment.findViewById(R.id.usercenter_remaining_time);
        usercenter_to_buy = (RippleView) meFragment.findViewById(R.id.usercenter_to_buy);
        usercenter_collect_translator = (RippleView) meFragment.findViewById(R.id.usercenter_collect_translator);
        usercenter_chatting_records = (RippleView) meFragment.findViewById(R.id.usercenter_chatting_records);
        usercenter_icon_parent = (RippleView) meFragment.findViewById(R.id.usercenter_icon_parent);
        usercenter_to_more = (ImageView) meFragment.findViewById(R.id.usercenter_to_more);
        usercenter_nickname = (TextView) meFragment.findViewById(R.id.usercenter_nickname);
        usercenter_discount_rv = (RippleView) meFragment.findViewById(R.id.usercenter_discount_rv);
        usercenter_discount_tv = (TextView) meFragment.findViewById(R.id.usercenter_discount_tv);
        usercenter_chatting_bus_tcode = (RippleView) meFragment.findViewById(R.id.usercenter_chatting_bus_tcode);
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        TLog.error("onHiddenChangedmeFragement");
        // Hiding only sends an analytics event; showing the tab again reloads profile and counters
        // through initData.
        if(hidden){
            Utils.sendDataToSensors(getContext(), "user_personal", null, false);
        }else{
            initData();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The host must be MainActivity or this cast throws ClassCastException; the flag limits
        // the onStart refresh, while hidden-to-shown changes are handled in onHiddenChanged.
        if(((MainActivity)mFragmentActivity).isMeFragment){
            initData();
        }
    }

    /**
     * Resets all four counters to zero placeholders first, so a logged-out user, a failed reply or
     * an error leaves zeros rather than numbers shown earlier; the profile part then reads
     * AppContext's user, and only a logged-in session triggers the network request.
     */
    private void initData() {

        // 使用时长
        usercenter_use_time.setText("0 " + getString(R.string.minutes));
        // 通话次数
        usercenter_total_time.setText("0 " + getString(R.string.times));
        // 接触语言
        usercenter_touch_language.setText("0 " + getString(R.string.kinds));
        // 剩余时间
        usercenter_remaining_time.setText("0" + getString(R.string.min));

        // A null user takes the else branch with the default icon and placeholder nickname and no
        // request; a non-null user still only fetches counters when AppLogic.isLogin agrees.
        if (AppContext.getInstance().user != null) {
            // TextUtils.isEmpty treats null and "" alike, so a missing image path falls back to
            // the bundled user_icon instead of loading.
            if (!TextUtils.isEmpty(AppContext.getInstance().user.image)) {
                AppContext.getInstance().displayImageView(AppContext.getInstance().user.image, usercenter_icon);
            } else {
                usercenter_icon.setImageResource(R.mipmap.user_icon);
            }
            if (!TextUtils.isEmpty(AppContext.getInstance().user.nickName)) {
                usercenter_nickname.setText(AppContext.getInstance().user.nickName);
            } else {
                usercenter_nickname.setText(this.getResources().getString(R.string.usercenter_nick_name));
            }
            TLog.log("devlog", "user" + AppContext.getInstance().user);
            TLog.log("devlog", "userId" + AppContext.getInstance().user.userId);

            if (AppLogic.isLogin(mFragmentActivity)) {
                // The progress dialog opened here is closed at the start of successDo and in
                // errorDo, so each reply path closes it.
                DialogUtils.createLogoProgress(mFragmentActivity, "");
                TLog.log("devlog", "参数为空前");
                // 账户信息接口
                ApiClientHelper.accountCenter(mFragmentActivity, new ApiClientListener() {
                    @Override
                    public void successDo(String result, int statusCode) {
                        TLog.log("devlog", "参数为空后");
                        DialogUtils.dismiss(mFragmentActivity);
                        // When the base-class isDetach flag is set the reply is dropped after the
                        // dialog is closed, so no view update or getString call runs on the
                        // detached fragment.
                        if(isDetach){
                            return;
                        }
                        Gson gson = new Gson();
                        AccountCenterResult accountCenterResult = gson.fromJson(result,AccountCenterResult.class);
                        // Only a result string of "1" counts as success. The four values are
                        // stored in AppContext's shared userCenterInfo and then shown with their
                        // units; for example userUseMinutes 45 becomes "45 " plus the minutes
                        // string, while remaining minutes get no space before their unit, matching
                        // the placeholder above.
                        if ("1".equals(accountCenterResult.result)) {
                            AppContext.getInstance().userCenterInfo.userUseMinutes = accountCenterResult.data.userUseMinutes;
                            AppContext.getInstance().userCenterInfo.userCallTimes = accountCenterResult.data.userCallTimes;
                            AppContext.getInstance().userCenterInfo.userInvolvelangIds = accountCenterResult.data.userInvolvelangIds;
                            AppContext.getInstance().userCenterInfo.userRemainMinutes = accountCenterResult.data.userRemainMinutes;
                            // 使用时长
                            usercenter_use_time.setText(AppContext.getInstance().userCenterInfo.userUseMinutes + " " + getString(R.string.minutes));
                            // 通话次数
                            usercenter_total_time.setText(AppContext.getInstance().userCenterInfo.userCallTimes + " " + getString(R.string.times));
                            // 接触语言
                            usercenter_touch_language.setText(AppContext.getInstance().userCenterInfo.userInvolvelangIds + " " + getString(R.string.kinds));
                            // 剩余时间
                            usercenter_remaining_time.setText(AppContext.getInstance().userCenterInfo.userRemainMinutes + getString(R.string.min));
                        } else {
                            // On any other result the counters keep the zeros from the top of
                            // initData, and the server's msg is shown as a toast.
                            DialogUtils.dismiss(mFragmentActivity);
                            ToastUtil.showMessage(accountCenterResult.msg);
                        }
                    }

                    @Override
                    public void errorDo() {
                        // A network error only closes the dialog, leaving the zero placeholders.
                        DialogUtils.dismiss(mFragmentActivity);
                    }
                });



            }


        } else {
            usercenter_icon.setImageResource(R.mipmap.user_icon);
            usercenter_nickname.setText(this.getResources().getString(R.string.usercenter_nick_name));
        }


    }

    /**
     * Every handler except the settings one first checks AppLogic.isLogin and opens LoginActivity
     * instead when logged out; some also send a TCAgent event named after the button before
     * navigating.
     */
    private void registerListen() {
        // 我的套餐
        remaining_time_my_package.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (!AppLogic.isLogin(mFragmentActivity)) {
                    goActivity(LoginActivity.class, false);
                    return;
                }
                TCAgent.onEvent(mFragmentActivity.getApplicationContext(), "个人中心_我的套餐");
                goActivity(AvailableSetActivity.class, false);
            }
        });
        // 设置
        usercenter_setting.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                TCAgent.onEvent(mFragmentActivity.getApplicationContext(), "个人中心_设置按钮");
                goActivity(SettingActivity.class, false);
            }
        });
        // 去购买
        usercenter_buy.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (!AppLogic.isLogin(mFragmentActivity)) {
                    goActivity(LoginActivity.class, false);
                    return;
                }
                TCAgent.onEvent(mFragmentActivity.getApplicationContext(), "个人中心_去购买");
                // The same event name goes to TCAgent and to AppsFlyer, the AppsFlyer call
                // carrying the current user id under AppsFlyerConstant.USER_ID.
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put(AppsFlyerConstant.USER_ID, AppContext.getInstance().user.userId);
                AppsFlyerLib.getInstance().trackEvent(mFragmentActivity.getApplicationContext(), "个人中心_去购买", eventValue);

                Bundle bundle = new Bundle();
                // The three handlers that open BuyPackageActivity differ only in the VALUE extra
                // (BUY_PACKAGE, T_CODE or a page path) and all pass request code 17, so a
                // successful return reruns initData through onActivityResult.
                bundle.putString(APIConfig.Constant.VALUE, APIConfig.Constant.BUY_PACKAGE);
                goActivity(BuyPackageActivity.class, bundle, false, 17);
            }
        });
        // 收藏翻译官
        usercenter_collect_translator.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (!AppLogic.isLogin(mFragmentActivity)) {
                    goActivity(LoginActivity.class, false);
                    return;
                }
                TCAgent.onEvent(getContext(), "个人中心_收藏的译员");
                goActivity(CollectActivity.class, false);
            }
        });
        // 聊天记录
        usercenter_chatting_records.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (!AppLogic.isLogin(mFragmentActivity)) {
                    goActivity(LoginActivity.class, false);
                    return;
                }
                TCAgent.onEvent(getContext(), "个人中心_聊天记录");
                goActivity(ChatRecordActivity.class, false);
            }
        });
        // 头像
        usercenter_icon_parent.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (!AppLogic.isLogin(mFragmentActivity)) {
                    goActivity(LoginActivity.class, false);
                    return;
                }
                // Request code 16 routes the edit result to the avatar-and-nickname branch of
                // onActivityResult.
                goActivity(EditInfoActivity.class, false, 16);
            }
        });

        // 常旅客t码
        usercenter_chatting_tcode.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (!AppLogic.isLogin(mFragmentActivity)) {
                    goActivity(LoginActivity.class, false);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString(APIConfig.Constant.VALUE, APIConfig.Constant.T_CODE);
                goActivity(BuyPackageActivity.class, bundle, false, 17);
            }
        });

        // 打折券
        usercenter_discount_rv.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (!AppLogic.isLogin(mFragmentActivity)) {
                    goActivity(LoginActivity.class, false);
                    return;
                }
                TCAgent.onEvent(getContext(), "个人中心_我的打折券");
                goActivity(DiscountListWebActivity.class,false);
            }
        });

        // 商家活动优惠
        usercenter_chatting_bus_tcode.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (!AppLogic.isLogin(mFragmentActivity)) {
                    goActivity(LoginActivity.class, false);
                    return;
                }
                TCAgent.onEvent(getContext(),"个人中心_商家活动优惠");
                Bundle bundle = new Bundle();
                // Here VALUE carries a relative page path instead of an APIConfig constant.
                bundle.putString(APIConfig.Constant.VALUE, "static/model/preferential/merchantCode.html");
                goActivity(BuyPackageActivity.class, bundle, false, 17);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 判断结果码是否可用
        if (resultCode == -1) {
            // Code 16 refreshes only the avatar and nickname from AppContext without a network
            // call; unlike initData, an empty nickname keeps the text already shown.
            if (requestCode == 16) {
                if (AppContext.getInstance().user != null) {
                    if (!TextUtils.isEmpty(AppContext.getInstance().user.image)) {
                        AppContext.getInstance().displayImageView(AppContext.getInstance().user.image, usercenter_icon);
                    } else {
                        usercenter_icon.setImageResource(R.mipmap.user_icon);
                    }
                    if (!TextUtils.isEmpty(AppContext.getInstance().user.nickName)) {
                        usercenter_nickname.setText(AppContext.getInstance().user.nickName);
                    }
                }
            }
            // Code 17 reruns initData, which resets the counters to zero and fetches them again.
            if (requestCode == 17) {
                initData();
            }
        }
    }
}
