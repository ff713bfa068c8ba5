/*
 * Shows the user centre screen: the account header, the coin balance, entry rows for collection,
 * package, call records and coupons, an ad banner, and share and feedback entries, all routed
 * through one click handler. onCreate inflates the layout and binds views, then calls initData,
 * which creates the presenter and fills coin fields from the application's cached statistics. It
 * then calls initView, which sets up the title bar, the login-dependent header and the banner
 * image. onResume repeats the login check and, when logged in, asks the presenter for fresh
 * statistics. The presenter is given this activity as its View, whose callbacks (initData with
 * statistics and the red-point toggles) update the screen. Choosing a photo uploads it to Qiniu
 * storage, then updates the cached user bean, the avatar view and the server profile.
 */
package com.brarilin.te.business.usercenter.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.brarilin.framework.base.BaseSelectPictureActivity;
import com.brarilin.framework.base.FlexObserver;
import com.brarilin.framework.bean.PictureFromType;
import com.brarilin.framework.image.ImageLoader;
import com.brarilin.framework.utlis.PreferenceHelper;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.framework.utlis.Utils;
import com.brarilin.framework.widget.CircleImageView;
import com.brarilin.framework.widget.RippleView;
import com.brarilin.te.AndroidContext;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.account.login.bean.UserBean;
import com.brarilin.te.business.account.login.loginview.LoginActivity;
import com.brarilin.te.business.callrecord.view.activity.RecordListActivity;
import com.brarilin.te.business.collection.view.activity.CollectionActivity;
import com.brarilin.te.business.commonweb.CommonWebViewActivity;
import com.brarilin.te.business.mypackage.view.activity.PackageActivity;
import com.brarilin.te.business.mypackage.view.activity.PackageWebViewActivity;
import com.brarilin.te.business.usercenter.data.model.UserStaticsEntity;
import com.brarilin.te.business.usercenter.domain.UserInfoModCase;
import com.brarilin.te.business.usercenter.presentation.UserCenterPresenter;
import com.brarilin.te.business.usercenter.presentation.impl.UserCenterPresenterImpl;
import com.brarilin.te.common.BaseHttpResultBean;
import com.brarilin.te.common.bean.QiNiuToken;
import com.brarilin.te.common.logic.RedPointLogic;
import com.brarilin.te.common.widget.RedPointTextView;
import com.brarilin.te.constant.UrlConstant;
import com.brarilin.te.util.DataStatisticsUtil;
import com.brarilin.te.util.QiNiuUtil;
import com.brarilin.te.util.TeUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import io.reactivex.annotations.NonNull;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心页面
 */
public class UserCenterActivity extends BaseSelectPictureActivity implements UserCenterPresenter.View, RippleView.OnRippleCompleteListener {
    @BindView(R.id.img_user_head)
    CircleImageView mImgUserHead;
    @BindView(R.id.user_head_layout)
    LinearLayout mUserHeadLayout;
    @BindView(R.id.tv_user_nickname)
    TextView mTvUserNickname;
    @BindView(R.id.tv_money_tips)
    TextView mTvMoneyTips;
    @BindView(R.id.head_layout)
    RelativeLayout mHeadLayout;
    @BindView(R.id.tv_login)
    TextView mTvLogin;
    @BindView(R.id.user_money_logout_layout)
    RelativeLayout mUserMoneyLogoutLayout;
    @BindView(R.id.img_money_icon)
    CircleImageView mImgMoneyIcon;
    @BindView(R.id.tv_money_extra_title)
    TextView mTvMoneyExtraTitle;
    @BindView(R.id.tv_money_des)
    TextView mTvMoneyDes;
    @BindView(R.id.tv_money_num)
    TextView mTvMoneyNum;
    @BindView(R.id.tv_money)
    TextView mTvMoney;
    @BindView(R.id.itv_money_2time)
    TextView mItvMoney2time;
    @BindView(R.id.user_money_login_layout)
    RelativeLayout mUserMoneyLoginLayout;
    @BindView(R.id.usercenter_rptv_collection)
    RedPointTextView mUsercenterRptvCollection;
    @BindView(R.id.usercenter_ll_collect)
    LinearLayout mUsercenterLlCollect;
    @BindView(R.id.usercenter_rptv_my_package)
    RedPointTextView mUsercenterRptvMyPackage;
    @BindView(R.id.usercenter_ll_my_package)
    LinearLayout mUsercenterLlMyPackage;
    @BindView(R.id.usercenter_rptv_telephone_records)
    RedPointTextView mUsercenterRptvTelephoneRecords;
    @BindView(R.id.usercenter_ll_telephone_records)
    LinearLayout mUsercenterLlTelephoneRecords;
    @BindView(R.id.usercenter_rptv_coupon)
    RedPointTextView mUsercenterRptvCoupon;
    @BindView(R.id.usercenter_ll_coupon)
    LinearLayout mUsercenterLlCoupon;
    @BindView(R.id.iv_ad_banner)
    ImageView mIvAdBanner;
    @BindView(R.id.usercenter_v_shopping_red_point)
    View mUsercenterVShoppingRedPoint;
    @BindView(R.id.usercenter_ll_give_babi)
    LinearLayout mUsercenterLlGiveBabi;
    @BindView(R.id.feedback_layout)
    LinearLayout mFeedbackLayout;
    @BindView(R.id.share_layout)
    LinearLayout mShareLayout;
    @BindView(R.id.common_title_rv_left)
    RippleView mCommonTitleRvLeft;
    @BindView(R.id.common_title_tv_title)
    TextView mCommonTitleTvTitle;
    @BindView(R.id.common_title_iv_right)
    ImageView mCommonTitleIvRight;
    @BindView(R.id.common_title_rv_right)
    RippleView mCommonTitleRvRight;

    /**
     * Null until a logged-in state is first seen in initView or onResume. It is then refreshed
     * from the application on each such check.
     */
    private UserBean userBean;

    /**
     * Created in initData, which onCreate runs before onResume, so the getUserStaticsData call in
     * onResume always has an instance. setPresenter ignores its argument, so initData is the only
     * place this is assigned.
     */
    private UserCenterPresenter.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        // Binding must follow setContentView so the ids can be found. It must also come before
        // initData and initView, which write to the bound fields.
        ButterKnife.bind(this);
        // When cached statistics exist, initData calls initView itself, and the next line calls
        // initView again unconditionally. With cached data, the title bar, header and banner setup
        // therefore runs twice.
        initData();
        initView();
        initDateToView();
    }

    @Override
    public void setPresenter(UserCenterPresenter.Presenter presenter) {
    }

    @Override
    public void initDateToView() {

    }

    @Override
    public void initData() {
        mPresenter = new UserCenterPresenterImpl(this);
        // The statistics come from the application object, so they are whatever was cached last.
        // If nothing is cached the value is null, and initData(info) then leaves every view as it
        // is.
        UserStaticsEntity.UserStaticsInfo userStaticsMapEntity = TeUtil.getTeApplication(getApplicationContext()).getUserStaticsInfo();
        initData(userStaticsMapEntity);
    }

    @Override
    public void initData(UserStaticsEntity.UserStaticsInfo userStaticsMapEntity) {
        if (userStaticsMapEntity != null) {
            // initView runs first so that the header and layouts match the current login state
            // before the numbers are written.
            initView();
            mTvMoneyDes.setText(userStaticsMapEntity.getCoinTip());
            // Concatenating with an empty string hands setText text. setText(int) would instead
            // look the number up as a string resource id.
            mTvMoneyNum.setText(userStaticsMapEntity.getCoin() + "");
            mItvMoney2time.setText(String.format(getResources().getString(R.string.user_center_money_balance), userStaticsMapEntity.getTime() + ""));
            // For example, couponCount 3 shows the sale label followed by "(3)". A count of 0 or
            // less shows the bare label.
            if (userStaticsMapEntity.getCouponCount() > 0) {
                mUsercenterRptvCoupon.setText(getText(R.string.user_center_sale) + ("(" + userStaticsMapEntity.getCouponCount() + ")"));
            } else {
                mUsercenterRptvCoupon.setText(getText(R.string.user_center_sale));
            }
            // This only ever turns the shopping red point on. It shows when nothing has been
            // purchased and the call count is exactly 6; any other count leaves the current
            // visibility unchanged.
            if (!userStaticsMapEntity.isPurchased() && userStaticsMapEntity.getCallTimes() == 6) {
                showShoppingRedPoint(true);
            }
        }
    }

    @Override
    public void initView() {
        // Both title ripple views report to onComplete, which tells them apart by id.
        mCommonTitleRvLeft.setOnRippleCompleteListener(this);
        mCommonTitleTvTitle.setText(R.string.usecenter_title);
        mCommonTitleRvRight.setVisibility(View.VISIBLE);
        mCommonTitleIvRight.setImageResource(R.drawable.usercenter_setting_icon);
        mCommonTitleRvRight.setOnRippleCompleteListener(this);

        // Logged in, the logged-in coin layout is shown and the avatar loads with head_icon as
        // fallback; the nickname is only filled in onResume. Logged out, the nickname and tip
        // fields get prompt strings.
        if (TeUtil.isLogin(getApplicationContext())) {
            userBean = TeUtil.getTeApplication(getApplicationContext()).getUserBean();
            mUserMoneyLoginLayout.setVisibility(View.VISIBLE);
            mUserMoneyLogoutLayout.setVisibility(View.GONE);
            ImageLoader.withNoInto(getApplicationContext(), mImgUserHead, userBean.getImage(), R.drawable.head_icon);
        } else {
            // head_icon is set as the background here, while onResume sets it as the image. Both
            // run when the screen is first shown logged out.
            mImgUserHead.setBackgroundResource(R.drawable.head_icon);
            mUserMoneyLoginLayout.setVisibility(View.GONE);
            mUserMoneyLogoutLayout.setVisibility(View.VISIBLE);
            mTvUserNickname.setText(getResources().getText(R.string.user_center_login_tip));
            mTvMoneyTips.setText(getResources().getText(R.string.user_center_login_tip2));
        }

        //设置广告
        String accountCenterAD;
        // Picks the Chinese or English ad config depending on whether the app language string
        // contains "zh". For example, "zh_CN" takes the first branch and "en" the second.
        if (TeUtil.getTeApplication(getApplicationContext()).getAppLanguage().contains("zh")) {
            // Prefixing an empty string turns a null config value into the text "null" rather than
            // a null reference.
            accountCenterAD = "" + ((TeApplication) AndroidContext.instance().get()).getConfigDataBean().getAccountCenterAD();
        } else {
            accountCenterAD = "" + ((TeApplication) AndroidContext.instance().get()).getConfigDataBean().getEnAccountCenterAD();
        }

        // If the config is not JSON or has no imageUrl, getString throws. The exception is
        // printed, accountCenterAD keeps the raw config string, and that string is passed to the
        // image loader as is.
        try {
            accountCenterAD = (new JSONObject(accountCenterAD)).getString("imageUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ImageLoader.with(getApplicationContext(), mIvAdBanner, accountCenterAD);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to this screen, so the header follows logins and
        // logouts made elsewhere. Only the logged-in branch requests fresh statistics through the
        // presenter.
        if (TeUtil.isLogin(getApplicationContext())) {
            userBean = TeUtil.getTeApplication(getApplicationContext()).getUserBean();
            mUserMoneyLoginLayout.setVisibility(View.VISIBLE);
            mUserMoneyLogoutLayout.setVisibility(View.GONE);
            // A true isLogin is expected to come with a non-null user bean; otherwise getNickName
            // here throws.
            mTvUserNickname.setText(userBean.getNickName());
            ImageLoader.withNoInto(getApplicationContext(), mImgUserHead, userBean.getImage(), R.drawable.head_icon);
            mTvMoneyTips.setText(R.string.setting_money_tip);
            mPresenter.getUserStaticsData();
        } else {
            mImgUserHead.setImageResource(R.drawable.head_icon);
            mUserMoneyLoginLayout.setVisibility(View.GONE);
            mUserMoneyLogoutLayout.setVisibility(View.VISIBLE);
            mTvUserNickname.setText(getResources().getText(R.string.user_center_login_tip));
            mTvMoneyTips.setText(getResources().getText(R.string.user_center_login_tip2));
            // The coupon label is reset to the bare label, since statistics are not refreshed
            // while logged out.
            mUsercenterRptvCoupon.setText(getText(R.string.user_center_sale));
        }
    }

    @Override
    public void selectPictureFilePath(String imgesPath, PictureFromType fromType) {
        // Only camera and album results start an upload; any other source is ignored. uploadImg
        // delivers a QiNiuToken to QiuNiuObserver, which carries the chosen file path.
        switch (fromType) {
            case Camera:
            case Alum:
                // 需要修改头像 上传图片到七牛云
                UserInfoModCase.getInstance().uploadImg(new QiuNiuObserver(imgesPath));
                break;
            default:
                break;
        }
    }

    @Override
    public void selectPicturesFilePath(List<PhotoInfo> photoInfos, PictureFromType fromType) {

    }

    @Override
    public void cancleSelectPicture(PictureFromType fromType) {

    }

    @Override
    public void onComplete(RippleView rippleView) {
        // The left ripple closes the screen. The right ripple sends a statistics event and opens
        // settings. Any other id does nothing.
        switch (rippleView.getId()) {
            case R.id.common_title_rv_left:
                finish();
                break;
            case R.id.common_title_rv_right:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_pcenter_set", "设置按钮点击");
                goActivity(SettingsActivity.class, false);
                break;
        }
    }

    @Override
    public void loadError() {
    }

    /**
     * 显示我的套餐红点
     */
    @Override
    public void showMyPackageRedPoint(boolean cityChangeStatus) {
        // Passes 1 for true and 0 for false. onViewClicked treats getTipVisibility() == 1 as
        // meaning the dot is currently shown.
        mUsercenterRptvMyPackage.setRedVisibility(cityChangeStatus ? 1 : 0);
    }

    /**
     * 显示代金券红点
     */
    @Override
    public void showOrderCouponRedPoint(boolean cityChangeStatus) {
        mUsercenterRptvCoupon.setRedVisibility(cityChangeStatus ? 1 : 0);
    }

    /**
     * 显示收藏夹红点
     */
    @Override
    public void showCollectRedPoint(boolean cityChangeStatus) {
        mUsercenterRptvCollection.setRedVisibility(cityChangeStatus ? 1 : 0);
    }

    /**
     * 显示购物红点
     */
    @Override
    public void showShoppingRedPoint(boolean cityChangeStatus) {
        // This is a plain View rather than a RedPointTextView, so it uses standard visibility.
        // GONE also removes it from the layout.
        mUsercenterVShoppingRedPoint.setVisibility(cityChangeStatus ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示通话记录的红点
     */

    @Override
    public void showTelephoneRecordsRedPoint(boolean cityChangeStatus) {
        mUsercenterRptvTelephoneRecords.setRedVisibility(cityChangeStatus ? 1 : 0);
    }

    @OnClick({R.id.img_user_head, R.id.tv_user_nickname, R.id.tv_money_tips,
            R.id.head_layout, R.id.tv_login, R.id.user_money_logout_layout, R.id.img_money_icon,
            R.id.tv_money_extra_title, R.id.tv_money_des, R.id.tv_money_num, R.id.tv_money, R.id.itv_money_2time,
            R.id.user_money_login_layout, R.id.usercenter_ll_collect, R.id.usercenter_ll_my_package, R.id.usercenter_ll_telephone_records, R.id.usercenter_ll_coupon, R.id.iv_ad_banner, R.id.usercenter_ll_give_babi, R.id.feedback_layout, R.id.share_layout})
    public void onViewClicked(View view) {
        // Dispatches by view id for the ids listed in @OnClick. img_money_icon,
        // tv_money_extra_title, tv_money_des and user_money_login_layout have empty cases.
        // tv_money_num, tv_money and itv_money_2time have no case at all. Clicks on any of these
        // do nothing.
        switch (view.getId()) {
            case R.id.img_user_head:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_pcenter_tbar_portrait", "点击信息栏头像更改头像");
                // Logged out, an avatar tap opens login. Logged in, it opens the picture picker,
                // whose result comes back through selectPictureFilePath.
                if (!TeUtil.isLogin(getApplicationContext())) {
                    goActivity(LoginActivity.class, false);
                } else {
                    selectPictureFromAlumOrCamera();
                }
                break;
            case R.id.tv_user_nickname:
                if (!TeUtil.isLogin(getApplicationContext())) {
                    goActivity(LoginActivity.class, false);
                }
                break;
            case R.id.tv_money_tips:
                if (!TeUtil.isLogin(getApplicationContext())) {
                    goActivity(LoginActivity.class, false);
                }
                break;
            case R.id.head_layout:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_pcenter_tbar_login", "点击顶部信息显示位置登录");
                if (!TeUtil.isLogin(getApplicationContext())) {
                    goActivity(LoginActivity.class, false);
                }
                break;
            case R.id.tv_login:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_pcenter_tcoin_see_login", "");
                // Opens login without checking the current login state, unlike the other header
                // entries.
                goActivity(LoginActivity.class, false);
                break;
            case R.id.img_money_icon:
                break;
            case R.id.tv_money_extra_title:
                break;
            case R.id.tv_money_des:
                break;
            case R.id.user_money_login_layout:
                break;
            case R.id.user_money_logout_layout:
                if (!TeUtil.isLogin(getApplicationContext())) {

                    goActivity(LoginActivity.class, false);
                }
                break;
            case R.id.usercenter_ll_collect:
                if (!TeUtil.isLogin(getApplicationContext())) {
                    goActivity(LoginActivity.class, false);
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_pcenter_scj_login", "收藏夹进入登录");
                } else {
                    goActivity(CollectionActivity.class, false);
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_pcenter_scj", "收藏夹点击");
                }
                // The collection red point is cleared whether or not the user is logged in. The
                // preference under red_point_config, the visible dot and the RedPointLogic entry
                // are all set to false.
                if (mUsercenterRptvCollection.getTipVisibility() == 1) {
                    PreferenceHelper.write(getApplicationContext(), "red_point_config",
                            "usercenter_collect_red_point",
                            false);
                    showCollectRedPoint(false);
                    RedPointLogic.getInstance().changeRedPointData("usercenter_collect_red_point", false);
                }
                break;
            case R.id.usercenter_ll_my_package:
                if (!TeUtil.isLogin(getApplicationContext())) {
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_pcenter_tc_login", "");
                    goActivity(LoginActivity.class, false);
                } else {
                    goActivity(PackageActivity.class, false);
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_pcenter_tc", "我的套餐按钮点击");
                }
                // Unlike the collection case, no preference is written here. Only the visible dot
                // and the RedPointLogic entry are cleared.
                if (mUsercenterRptvMyPackage.getTipVisibility() == 1) {
                    showMyPackageRedPoint(false);
                    RedPointLogic.getInstance().changeRedPointData("usercenter_package_red_point", false);
                }

                break;
            case R.id.usercenter_ll_telephone_records:
                if (!TeUtil.isLogin(getApplicationContext())) {
                    goActivity(LoginActivity.class, false);
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_calllog_login", "包括首页的通话记录数据");
                } else {
                    goActivity(RecordListActivity.class, false);
                    // The records dot is cleared only when logged in and only while RedPointLogic
                    // still reports the key as true. Clearing it also resets the application's
                    // user-evaluation flag.
                    if (RedPointLogic.getInstance().getValueByKey("main_fg_records_red_point")) {
                        RedPointLogic.getInstance().changeRedPointData("main_fg_records_red_point", false);
                        TeUtil.getTeApplication(getApplicationContext()).setUserEvalute(false);
                        showTelephoneRecordsRedPoint(false);
                    }
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "calllog", "个人中心通话记录按钮点击");
                }
                break;
            case R.id.usercenter_ll_coupon:
                if (!TeUtil.isLogin(getApplicationContext())) {
                    goActivity(LoginActivity.class, false);
                } else {
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_pcenter_tc_coupon", "点击顶栏折扣券入口");
                    // Builds the sale mall URL with TeUtil.formatUrl and passes it to the web view
                    // under the web_url key.
                    String URL = TeUtil.formatUrl(getApplicationContext(), UrlConstant.HTTPURL_SALE_MALL, null, true);
                    Bundle bundle = new Bundle();
                    bundle.putString("web_url", URL);
                    goActivity(CommonWebViewActivity.class, bundle, false);
                    // Here the preference stores the current coupon count rather than false; for
                    // example, 3 coupons stores 3. If statistics are missing nothing is written,
                    // but the RedPointLogic entry and the dot are still cleared.
                    if (mUsercenterRptvCoupon.getTipVisibility() == 1) {
                        UserStaticsEntity.UserStaticsInfo couponStaticsInfo = TeUtil.getTeApplication(getApplicationContext())
                                .getUserStaticsInfo();
                        if (couponStaticsInfo != null) {
                            PreferenceHelper.write(getApplicationContext(), "red_point_config",
                                    "usercenter_ordercoupon_red_point", couponStaticsInfo.getCouponCount());
                        }
                        RedPointLogic.getInstance().changeRedPointData("usercenter_ordercoupon_red_point", false);
                        showOrderCouponRedPoint(false);
                    }
                }
                break;
            case R.id.iv_ad_banner:
                // Opens the package mall whether or not the user is logged in. The shopping dot is
                // tested by its View visibility because it is a plain View.
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_pcenter_tcshop", "套餐商城按钮点击");
                String URL = TeUtil.formatUrl(getApplicationContext(), UrlConstant.HTTPURL_PACKAGE_MALL, null, true);
                Bundle bundle = new Bundle();
                bundle.putString("web_url", URL);
                goActivity(PackageWebViewActivity.class, bundle, false);
                if (mUsercenterVShoppingRedPoint.getVisibility() == View.VISIBLE) {
                    RedPointLogic.getInstance().changeRedPointData("usercenter_shopping_red_point", false);
                    showShoppingRedPoint(false);
                    PreferenceHelper.write(getApplicationContext(), "red_point_config",
                            "usercenter_shopping_red_point",
                            false);
                }
                break;
            case R.id.usercenter_ll_give_babi:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_pcenter_sharetcoin", "个人中心_分享巴币");
                // Logged-out users go straight to the share page. Logged-in users need cached
                // statistics first. Without them, a busy toast shows and TeUtil.getUserStaticsData
                // is asked to reload with a null callback, so the user has to tap again.
                UserStaticsEntity.UserStaticsInfo userStaticsInfo = TeUtil.getTeApplication(getApplicationContext()).getUserStaticsInfo();
                if (!TeUtil.isLogin(getApplicationContext())) {
                    goActivity(ShareBabiActivity.class, false);
                } else {
                    if (userStaticsInfo != null) {
                        goActivity(ShareBabiActivity.class, false);
                    } else {
                        ToastUtil.showMessage(R.string.common_net_busy);
                        TeUtil.getUserStaticsData(getApplicationContext(), null);
                    }
                }
                break;
            case R.id.feedback_layout:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(),
                        "A_pcenter_feedback", "个人中心首页，意见反馈按钮点击");
                // 打开意见反馈页面
                goActivity(FeedbackActivity.class, false);

                break;
            case R.id.share_layout:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_pcenter_shareapp", "个人中心首页点击推荐应用给好友");
                goActivity(OldShareAppActivity.class, false);
                break;
        }
    }

    /**
     * 上传头像图片后 更新头像
     */
    private class QiuNiuObserver extends FlexObserver<QiNiuToken> {
        /**
         * Path of the selected image, read only when the token arrives in onNext.
         */
        String filePath;

        public QiuNiuObserver(String filePath) {
            this.filePath = filePath;
        }

        @Override
        public void onNext(@NonNull final QiNiuToken qiNiuToken) {
            // The upload key is Utils.getMD5String applied to the current millisecond time plus a
            // fixed suffix, so each upload gets a new key. The resulting image URL is the token's
            // base URL followed by this key.
            String key = Utils.getMD5String(System.currentTimeMillis() + "androidTE");
            QiNiuUtil.getmQiNiuUtil().updata(new File(filePath), key,
                    qiNiuToken.getData().getToken(), new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            // Only a successful upload changes anything; otherwise this callback
                            // does nothing.
                            if (info.isOK()) {
                                // 本地更新
                                UserBean userBean = TeUtil.getTeApplication(AndroidContext.instance().get()).getUserBean();
                                // The cached user bean and the avatar are updated before the
                                // server call, and modUserInfo's onError is empty. A failed server
                                // update therefore still leaves the new avatar showing locally.
                                // The current nickname is resent unchanged.
                                userBean.setImage(qiNiuToken.getData().getBaseUrl() + key);
                                ImageLoader.with(getApplicationContext(), mImgUserHead, qiNiuToken.getData().getBaseUrl() + key);
                                // 提交后台修改信息
                                UserInfoModCase.getInstance()
                                        .modUserInfo(qiNiuToken.getData().getBaseUrl() + key, userBean.getNickName(), new FlexObserver<BaseHttpResultBean>() {
                                            @Override
                                            public void onNext(@NonNull BaseHttpResultBean baseHttpResultBean) {
                                                // The success toast appears only after the server
                                                // accepts the profile change.
                                                ToastUtil.showMessage(R.string.setting_head_tip);
                                            }

                                            @Override
                                            public boolean doInBackground(BaseHttpResultBean baseHttpResultBean) {
                                                return false;
                                            }

                                            @Override
                                            public void onComplete() {
                                            }

                                            @Override
                                            public void onError(@NonNull Throwable e) {
                                            }
                                        });
                            }
                        }
                    }, null);
        }

        @Override
        public boolean doInBackground(QiNiuToken token) {
            return false;
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onError(@NonNull Throwable e) {
        }
    }
}
