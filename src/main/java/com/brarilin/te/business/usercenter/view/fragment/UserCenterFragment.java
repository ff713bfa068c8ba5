/*
 * Shows the user-center screen: a header with avatar and nickname, a coin panel that switches
 * between logged-in and logged-out layouts, an ad banner, and entry rows whose red-point markers
 * come from RedPointLogic. onCreateView inflates and binds the views. onViewCreated fills the
 * header and banner, applies the user statistics cached on the application object and syncs the
 * red points, and onResume refreshes the header from the current login state each time the
 * fragment returns. onViewClicked handles every bound click in one switch, mostly sending an
 * analytics event, sending logged-out users to LoginActivity and clearing the entry's red point.
 * Choosing an avatar runs through the base class's picture flow back into selectPictureFilePath,
 * which crops the image, uploads it to Qiniu with a fetched token and saves the new image URL to
 * the user's profile.
 */
package com.brarilin.te.business.usercenter.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.brarilin.framework.base.BaseSelectPictureFragment;
import com.brarilin.framework.base.FlexObserver;
import com.brarilin.framework.bean.PictureFromType;
import com.brarilin.framework.image.ImageLoader;
import com.brarilin.framework.utlis.PreferenceHelper;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.framework.utlis.Utils;
import com.brarilin.framework.widget.CircleImageView;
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
import com.brarilin.te.business.usercenter.view.activity.FeedbackActivity;
import com.brarilin.te.business.usercenter.view.activity.OldShareAppActivity;
import com.brarilin.te.business.usercenter.view.activity.SettingsActivity;
import com.brarilin.te.business.usercenter.view.activity.ShareBabiActivity;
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
 * Description：用户中心
 */
public class UserCenterFragment extends BaseSelectPictureFragment implements UserCenterPresenter.View {

    private final String TAG = "UserCenterFragment";

    /**
     * The generated binder writes these fields directly from the same package, so they must stay
     * non-private; they are null from onDestroyView until the next onCreateView binds again.
     */
    @BindView(R.id.img_user_head)
    CircleImageView mImgUserHead;
    @BindView(R.id.tv_user_nickname)
    TextView mTvUserNickname;
    @BindView(R.id.tv_money_tips)
    TextView mTvMoneyTips;
    @BindView(R.id.iv_setting_icon)
    ImageView mIvSettingIcon;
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
    @BindView(R.id.iv_ad_banner)
    ImageView mIvAdBanner;
    @BindView(R.id.feedback_layout)
    LinearLayout mFeedbackLayout;
    @BindView(R.id.share_layout)
    LinearLayout mShareLayout;
    @BindView(R.id.tv_login)
    TextView mTvLogin;
    @BindView(R.id.head_layout)
    RelativeLayout mHeadLayout;
    @BindView(R.id.usercenter_rptv_collection)
    RedPointTextView mUsercenterRptvCollection;
    @BindView(R.id.usercenter_rptv_my_package)
    RedPointTextView mUsercenterRptvMyPackage;
    @BindView(R.id.usercenter_rptv_telephone_records)
    RedPointTextView mUsercenterRptvTelephoneRecords;
    @BindView(R.id.usercenter_rptv_coupon)
    RedPointTextView mUsercenterRptvCoupon;
    /**
     * Unlike the rows above, this marker is a plain View, so showShoppingRedPoint toggles it with
     * VISIBLE and GONE rather than setRedVisibility.
     */
    @BindView(R.id.usercenter_v_shopping_red_point)
    View mUsercenterVShoppingRedPoint;
    /**
     * Kept from onCreateView so onDestroyView can release the same bindings.
     */
    Unbinder unbinder;
    /**
     * Refreshed from TeApplication in initView and onResume only while logged in, so it can hold a
     * previous user's bean after logout.
     */
    private UserBean userBean;
    private UserCenterPresenter.Presenter mPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_usercenter, null);
        // Binding must happen here, before onViewCreated, because initView and updateRedPoint read
        // the bound fields.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs first so the header reflects login state even when no statistics are
        // cached, since initData ignores a null argument.
        initView();
        // 创建View的时候创建Presenter
        mPresenter = new UserCenterPresenterImpl(this);
        // getUserStaticsInfo can return null before statistics have been fetched; initData then
        // leaves the view as initView set it.
        TeApplication application = TeUtil.getTeApplication(mFragmentActivity.getApplicationContext());
        initData(application.getUserStaticsInfo());
        //检查所有红点的状态
        updateRedPoint();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Called after the base class's teardown; from here on the bound fields are null, which
        // the upload callback guards against.
        unbinder.unbind();
    }

    /**
     * The presenter is not taken from here; mPresenter is created in onViewCreated instead.
     */
    @Override
    public void setPresenter(UserCenterPresenter.Presenter presenter) {
    }

    /**
     * The id list matches the twenty-two views the binder wires to this method, so an id added
     * here needs a matching view in fragment_usercenter.
     */
    @OnClick({R.id.img_user_head, R.id.tv_user_nickname, R.id.tv_money_tips, R.id.feedback_layout, R.id.tv_money, R
            .id.tv_login, R.id.tv_money_des, R.id.user_money_logout_layout, R.id.img_money_icon, R.id.iv_ad_banner,
            R.id.tv_money_num, R.id.tv_money_extra_title, R.id.iv_setting_icon, R.id.share_layout, R.id.head_layout,
            R.id.itv_money_2time, R.id.user_money_login_layout, R.id.usercenter_ll_collect, R.id
            .usercenter_ll_give_babi, R.id.usercenter_ll_my_package, R.id.usercenter_ll_coupon, R.id
            .usercenter_ll_telephone_records})
    public void onViewClicked(View view) {
        // Ids without a case, such as tv_money, tv_money_num, img_money_icon and
        // user_money_login_layout, reach this switch but do nothing.
        switch (view.getId()) {
            case R.id.img_user_head:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "A_pcenter_tbar_portrait", "点击信息栏头像更改头像");
                // When logged in, selectPictureFromAlumOrCamera starts the base class's picker,
                // whose result comes back through selectPictureFilePath.
                if (TeUtil.isLogin(getActivity().getApplicationContext())) {
                    selectPictureFromAlumOrCamera();
                } else {
                    goActivity(LoginActivity.class, false);
                }
                break;
            case R.id.tv_user_nickname:
                if (!TeUtil.isLogin(getActivity().getApplicationContext())) {
                    goActivity(LoginActivity.class, false);
                }
                break;
            case R.id.head_layout:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "A_pcenter_tbar_login", "点击顶部信息显示位置登录");
                if (!TeUtil.isLogin(getActivity().getApplicationContext())) {
                    goActivity(LoginActivity.class, false);
                }
                break;
            // Logged-out users go to login; a logged-in tap has no effect.
            case R.id.tv_money_tips:
                if (!TeUtil.isLogin(getActivity().getApplicationContext())) {
                    goActivity(LoginActivity.class, false);
                    return;
                }
                break;
            case R.id.iv_setting_icon:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "A_pcenter_set", "设置按钮点击");
                goActivity(SettingsActivity.class, false);
                break;
            case R.id.tv_login:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "A_pcenter_tcoin_see_login", "");
                goActivity(LoginActivity.class, false);
                break;
            case R.id.user_money_logout_layout:
                if (!TeUtil.isLogin(getActivity().getApplicationContext())) {
                    goActivity(LoginActivity.class, false);
                }
                break;
            case R.id.iv_ad_banner:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "A_pcenter_tcshop", "套餐商城按钮点击");
                // The mall URL is handed to PackageWebViewActivity under the "web_url" key, which
                // that activity reads.
                String weburl = TeUtil.formatUrl(getContext(), UrlConstant
                        .HTTPURL_PACKAGE_MALL, null, true);
                Bundle bundle = new Bundle();
                bundle.putString("web_url", weburl);
                goActivity(PackageWebViewActivity.class, bundle, false);
                //点击广告图片后关掉红点，并把红点状态保存到本地
                if (mUsercenterVShoppingRedPoint.getVisibility() == View.VISIBLE) {
                    RedPointLogic.getInstance().changeRedPointData("usercenter_shopping_red_point", false);
                    showShoppingRedPoint(false);
                    PreferenceHelper.write(mFragmentActivity.getApplicationContext(), "red_point_config",
                            "usercenter_shopping_red_point", false);
                }
                break;
            case R.id.feedback_layout:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "A_pcenter_feedback", "个人中心首页，意见反馈按钮点击");
                goActivity(FeedbackActivity.class, false);
                break;
            case R.id.share_layout:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "A_pcenter_shareapp", "个人中心首页点击推荐应用给好友");
                goActivity(OldShareAppActivity.class, false);
                break;
            case R.id.usercenter_ll_collect:
                if (!TeUtil.isLogin(getActivity().getApplicationContext())) {
                    goActivity(LoginActivity.class, false);
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "A_pcenter_scj_login", "收藏夹进入登录");
                } else {
                    goActivity(CollectionActivity.class, false);
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "A_pcenter_scj", "收藏夹点击");
                }
                //如果有小红点显示的话，则点击把小红点关掉
                if (mUsercenterRptvCollection.getTipVisibility() == 1) {
                    //点击收藏把小红点关掉，并且把本地保存的key对应的值置为false
                    PreferenceHelper.write(mFragmentActivity.getApplicationContext(), "red_point_config",
                            "usercenter_collect_red_point", false);
                    showCollectRedPoint(false);
                    RedPointLogic.getInstance().changeRedPointData("usercenter_collect_red_point", false);
                }
                break;
            case R.id.usercenter_ll_my_package:
                if (!TeUtil.isLogin(getActivity().getApplicationContext())) {
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "A_pcenter_tc_login", "");
                    goActivity(LoginActivity.class, false);
                } else {
                    goActivity(PackageActivity.class, false);
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "A_pcenter_tc", "我的套餐按钮点击");
                }
                //如果有小红点显示的话，则点击把小红点关掉
                if (mUsercenterRptvMyPackage.getTipVisibility() == 1) {
                    showMyPackageRedPoint(false);
                    RedPointLogic.getInstance().changeRedPointData("usercenter_package_red_point", false);
                }
                break;
            case R.id.usercenter_ll_coupon:
                if (!TeUtil.isLogin(getActivity().getApplicationContext())) {
                    goActivity(LoginActivity.class, false);
                } else {
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "A_pcenter_tc_coupon", "点击顶栏折扣券入口");
                    String formatUrl = TeUtil.formatUrl(mFragmentActivity.getApplicationContext(), UrlConstant
                            .HTTPURL_SALE_MALL, null, true);
                    Bundle bundleSale = new Bundle();
                    bundleSale.putString("web_url", formatUrl);
                    goActivity(CommonWebViewActivity.class, bundleSale, false);

                    //如果有小红点显示的话，则点击把小红点关掉
                    if (mUsercenterRptvCoupon.getTipVisibility() == 1) {
                        UserStaticsEntity.UserStaticsInfo couponStaticsInfo = TeUtil.getTeApplication(mFragmentActivity
                                .getApplicationContext()).getUserStaticsInfo();
                        if (couponStaticsInfo != null) {
                            PreferenceHelper.write(mFragmentActivity.getApplicationContext(), "red_point_config",
                                    "usercenter_ordercoupon_red_point", couponStaticsInfo.getCouponCount());
                        }
                        RedPointLogic.getInstance().changeRedPointData("usercenter_ordercoupon_red_point", false);
                        showOrderCouponRedPoint(false);
                    }
                }
                break;
            case R.id.usercenter_ll_give_babi:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "A_pcenter_sharetcoin", "个人中心_分享巴币");
                UserStaticsEntity.UserStaticsInfo userStaticsInfo = TeUtil.getTeApplication(mFragmentActivity
                        .getApplicationContext()).getUserStaticsInfo();
                //1.已登录并且 网络获取到数据，跳转到 巴币分享页面；
                //2.已登录但没有网络获取到数据，直接刷新数据；
                //3.未登录无法拿到数据，直接前往 巴币分享页面
                if (TeUtil.isLogin(mFragmentActivity.getApplicationContext())) {
                    if (userStaticsInfo != null) {
                        goActivity(ShareBabiActivity.class, false);
                    } else {
                        //获取不到网络数据提醒网络繁忙并刷新数据
                        ToastUtil.showMessage(R.string.common_net_busy);
                        TeUtil.getUserStaticsData(mFragmentActivity.getApplicationContext(), null);
                    }
                } else {
                    goActivity(ShareBabiActivity.class, false);
                }
                break;
            case R.id.usercenter_ll_telephone_records:
                //如果登录了，跳转到通话记录页面，否则跳转到登录页面
                if (!TeUtil.isLogin(getActivity().getApplicationContext())) {
                    goActivity(LoginActivity.class, false);
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "A_calllog_login", "包括首页的通话记录数据");
                } else {
                    goActivity(RecordListActivity.class, false);
                    // The flag is cleared, together with the application's user-evaluate flag,
                    // only when it is set, so repeated visits do no extra writes.
                    if (RedPointLogic.getInstance().getValueByKey("main_fg_records_red_point")) {
                        RedPointLogic.getInstance().changeRedPointData("main_fg_records_red_point", false);
                        TeUtil.getTeApplication(mFragmentActivity.getApplicationContext()).setUserEvalute(false);
                        //通知红点状态改变了
                        showTelephoneRecordsRedPoint(false);
                    }
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getContext(), "calllog", "个人中心通话记录按钮点击");
                }
                break;
        }
    }

    @Override
    public void initView() {
        // The logged-in branch sets only the avatar and panels; the nickname and coin tip are
        // filled in onResume.
        if (TeUtil.isLogin(getContext())) {
            userBean = TeUtil.getTeApplication(getActivity().getApplicationContext()).getUserBean();
            mUserMoneyLoginLayout.setVisibility(View.VISIBLE);
            mUserMoneyLogoutLayout.setVisibility(View.GONE);
            ImageLoader.withNoInto(getContext(), mImgUserHead, userBean.getImage(), R.drawable.head_icon);
        } else {
            mImgUserHead.setBackgroundResource(R.drawable.head_icon);
            mUserMoneyLoginLayout.setVisibility(View.GONE);
            mUserMoneyLogoutLayout.setVisibility(View.VISIBLE);
            mTvUserNickname.setText(getResources().getText(R.string.user_center_login_tip));
            mTvMoneyTips.setText(getResources().getText(R.string.user_center_login_tip2));

        }
        //初始化广告图
        String mImgs;
        // A language code containing "zh" selects the Chinese banner config, any other language
        // the English one.
        String upLoadNameFlag = TeUtil.getTeApplication(getContext()).getAppLanguage();
        if (upLoadNameFlag.contains("zh")) {
            // Prefixing "" turns the config value into a String even when it is null, in which
            // case the text is "null".
            mImgs = "" + ((TeApplication) AndroidContext.instance().get()).getConfigDataBean().getAccountCenterAD();
        } else {
            mImgs = "" + ((TeApplication) AndroidContext.instance().get()).getConfigDataBean().getEnAccountCenterAD();
        }
        // The config value is expected to be a JSON object carrying an "imageUrl" string; on a
        // JSONException the raw config text stays in mImgs and is passed to ImageLoader as is.
        try {
            JSONObject jsonObject = new JSONObject(mImgs);
            mImgs = jsonObject.getString("imageUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ImageLoader.with(getContext(), mIvAdBanner, mImgs);
    }

    /**
     * 去检查所有红点数据，进行显示隐藏
     */
    @Override
    public void updateRedPoint() {
        // Each of the five keys in RedPointLogic is read and passed to its show method, which
        // turns true or false into the matching view state.
        super.updateRedPoint();
        showShoppingRedPoint(RedPointLogic.getInstance().getValueByKey("usercenter_shopping_red_point"));
        showCollectRedPoint(RedPointLogic.getInstance().getValueByKey("usercenter_collect_red_point"));
        showMyPackageRedPoint(RedPointLogic.getInstance().getValueByKey("usercenter_package_red_point"));
        showTelephoneRecordsRedPoint(RedPointLogic.getInstance().getValueByKey
                ("usercenter_telephone_records_red_point"));
        showOrderCouponRedPoint(RedPointLogic.getInstance().getValueByKey("usercenter_ordercoupon_red_point"));

    }

    @Override
    public void onResume() {
        // Runs on first display after onViewCreated and again on every return, for example after
        // LoginActivity or SettingsActivity, so the header always follows the current login state.
        super.onResume();

        if (TeUtil.isLogin(getContext())) {
            userBean = TeUtil.getTeApplication(getActivity().getApplicationContext()).getUserBean();
            mUserMoneyLoginLayout.setVisibility(View.VISIBLE);
            mUserMoneyLogoutLayout.setVisibility(View.GONE);
            mTvUserNickname.setText(userBean.getNickName());
            ImageLoader.withNoInto(getContext(), mImgUserHead, userBean.getImage(), R.drawable.head_icon);
            //手机号为绑定状态
            if (userBean.getPhone() != null && userBean.getPhone().length() > 1 && !userBean.getPhone().equals("null")) {
                mTvMoneyTips.setText("" + getText(R.string.setting_money_tip));
            } else {
                //手机号为未绑定状态
                mTvMoneyTips.setText(String.format(getString(R.string.setting_money_tip2), "" + TeUtil
                        .getTeApplication(getContext()).getConfigDataBean().getBindPhoneCoin()));
            }

        } else {
            mImgUserHead.setImageResource(R.drawable.head_icon);
            mUserMoneyLoginLayout.setVisibility(View.GONE);
            mUserMoneyLogoutLayout.setVisibility(View.VISIBLE);
            mTvUserNickname.setText(getResources().getText(R.string.user_center_login_tip));
            mTvMoneyTips.setText(getResources().getText(R.string.user_center_login_tip2));
            // Logged-out users see the coupon label without a count; initData adds the count only
            // when statistics exist.
            mUsercenterRptvCoupon.setText(getText(R.string.user_center_sale));
        }
    }

    /**
     * 初始化请求数据
     */
    @Override
    public void initData(UserStaticsEntity.UserStaticsInfo userStaticsInfo) {
        // A null argument leaves the screen as it is. Otherwise initView runs again to reset the
        // header before the coin texts are filled.
        if (userStaticsInfo != null) {
            initView();
            mTvMoneyDes.setText("" + userStaticsInfo.getCoinTip());
            mTvMoneyNum.setText("" + userStaticsInfo.getCoin());
            mItvMoney2time.setText(String.format(getResources().getString(R.string.user_center_money_balance), "" +
                    userStaticsInfo.getTime()));
            // For example, a coupon count of 3 gives the sale label followed by "(3)"; zero or a
            // negative count shows the bare label.
            if (userStaticsInfo.getCouponCount() > 0) {
                mUsercenterRptvCoupon.setText(getText(R.string.user_center_sale) + "(" + userStaticsInfo
                        .getCouponCount() + ")");
            } else {
                mUsercenterRptvCoupon.setText(getText(R.string.user_center_sale));
            }
            // The shopping point is switched on only when nothing has been purchased and the call
            // count is exactly 6; this method never hides it.
            if (!userStaticsInfo.isPurchased() && userStaticsInfo.getCallTimes() == 6) {
                showShoppingRedPoint(true);
            }
        }
    }

    /**
     * 控制收藏夹红点显示
     */
    @Override
    public void showCollectRedPoint(boolean isShow) {
        // Uses 1 for shown and 0 for hidden, the same values onViewClicked compares with
        // getTipVisibility.
        if (isShow) {
            mUsercenterRptvCollection.setRedVisibility(1);
        } else {
            mUsercenterRptvCollection.setRedVisibility(0);
        }
    }

    /**
     * 控制我的红点套餐显示
     */
    @Override
    public void showMyPackageRedPoint(boolean isShow) {
        if (isShow) {
            mUsercenterRptvMyPackage.setRedVisibility(1);
        } else {
            mUsercenterRptvMyPackage.setRedVisibility(0);
        }
    }

    /**
     * 控制通话记录红点显示
     */
    @Override
    public void showTelephoneRecordsRedPoint(boolean isShow) {
        if (isShow) {
            mUsercenterRptvTelephoneRecords.setRedVisibility(1);
        } else {
            mUsercenterRptvTelephoneRecords.setRedVisibility(0);
        }
    }

    /**
     * 控制订单中心购买券按钮红点显示
     */
    @Override
    public void showOrderCouponRedPoint(boolean isShow) {
        if (isShow) {
            mUsercenterRptvCoupon.setRedVisibility(1);
        } else {
            mUsercenterRptvCoupon.setRedVisibility(0);
        }
    }

    /**
     * 控制大广告点购买套餐按钮红点显示
     */
    @Override
    public void showShoppingRedPoint(boolean isShow) {
        // onViewClicked's ad-banner case reads this visibility to decide whether there is a point
        // to clear.
        if (isShow) {
            mUsercenterVShoppingRedPoint.setVisibility(View.VISIBLE);
        } else {
            mUsercenterVShoppingRedPoint.setVisibility(View.GONE);
        }
    }


    @Override
    public void loadError() {

    }

    @Override
    public void selectPictureFilePath(String file, PictureFromType type) {
        // Picture selection is two passes: an album or camera result is sent to cropPicture, and
        // the crop comes back here as CropImage to be uploaded. Other types fall through the
        // switch unhandled.
        Log.e(TAG, file);
        Log.e(TAG, type + "");
        switch (type) {
            case Alum:
            case Camera:
                cropPicture(file);
                break;
            case CropImage:
                // uploadImg fetches an upload token and delivers it to the observer, which then
                // uploads the cropped file at this path.
                UserInfoModCase.getInstance().uploadImg(new QiuNiuObserver(file));
                break;
        }
    }

    @Override
    public void selectPicturesFilePath(List<PhotoInfo> mPhotoList, PictureFromType type) {

    }

    /**
     * Carries the cropped file's path from selectPictureFilePath to the point where the token
     * arrives.
     */
    private class QiuNiuObserver extends FlexObserver<QiNiuToken> {
        String filePath;

        public QiuNiuObserver(String filePath) {
            this.filePath = filePath;
        }

        @Override
        public void onNext(@NonNull final QiNiuToken qiNiuToken) {
            // The object key is the MD5 of the current time in milliseconds plus a fixed suffix,
            // so every upload gets a new name.
            String key = Utils.getMD5String(System.currentTimeMillis() + "androidTE");
            QiNiuUtil.getmQiNiuUtil().updata(new File(filePath), key, qiNiuToken.getData().getToken(), new
                    UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            //res包含hash、key等信息，具体字段取决于上传策略的设置
                            Log.e(TAG, info.isOK() + String.valueOf(res));
                            // On success the public URL is the token's base URL plus the key. It
                            // is written to the in-memory user bean, shown in the avatar and saved
                            // to the profile; a failed upload only logs.
                            if (info.isOK()) {
                                UserBean userBean = TeUtil.getTeApplication(AndroidContext.instance().get()).getUserBean();
                                userBean.setImage(qiNiuToken.getData().getBaseUrl() + key);
                                Log.e(TAG, qiNiuToken.getData().getBaseUrl() + key);
                                // The upload completes asynchronously, possibly after the fragment
                                // has been detached or its views unbound, so the avatar is updated
                                // only while both still exist.
                                if (getActivity() != null && mImgUserHead != null) {
                                    ImageLoader.with(getActivity().getApplicationContext(), mImgUserHead, qiNiuToken.getData()
                                            .getBaseUrl() + key);
                                }
                                // The profile update resends the current nickname unchanged
                                // alongside the new image URL.
                                UserInfoModCase.getInstance().modUserInfo(qiNiuToken.getData().getBaseUrl() + key,
                                        userBean.getNickName(), new FlexObserver<BaseHttpResultBean>() {
                                            @Override
                                            public boolean doInBackground(BaseHttpResultBean baseHttpResultBean) {
                                                return false;
                                            }

                                            @Override
                                            public void onNext(@NonNull BaseHttpResultBean baseHttpResultBean) {
                                                // The success toast appears only once the server has
                                                // accepted the profile change, not when the upload
                                                // itself finishes.
                                                ToastUtil.showMessage(R.string.setting_head_tip);
                                            }

                                            @Override
                                            public void onError(@NonNull Throwable e) {
                                                Log.e(TAG, e.toString());
                                            }

                                            @Override
                                            public void onComplete() {
                                            }
                                        });
                            }
                        }
                    }, null);
        }

        @Override
        public boolean doInBackground(QiNiuToken qiNiuToken) {
            return false;
        }

        @Override
        public void onError(@NonNull Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    }


}
