/*
 * Shows the user center screen and routes its taps by login state. onCreate binds the views, then
 * runs initData, which creates the presenter and passes the application's cached statistics to
 * initData(info); that overload runs initView again when statistics exist. initView fills the head
 * image, the nickname and tips texts, and the login or logout button label from the login state.
 * Taps on seven views reach onViewClicked, which opens login, collection, call records or
 * settings, or asks before logging out. A chosen head photo comes back through
 * selectPictureFilePath: it is cropped first, then uploaded through QiuNiuObserver, which updates
 * the cached user, the on-screen image and the server profile.
 */
package com.brarilin.te.business.usercenter.view.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.brarilin.framework.dialog.CommonDialog;
import com.brarilin.framework.image.ImageLoader;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.framework.utlis.Utils;
import com.brarilin.framework.widget.CircleImageView;
import com.brarilin.framework.widget.RippleView;
import com.brarilin.te.AndroidContext;
import com.brarilin.te.R;
import com.brarilin.te.business.account.login.bean.UserBean;
import com.brarilin.te.business.account.login.loginview.LoginActivity;
import com.brarilin.te.business.callrecord.view.activity.RecordListActivity;
import com.brarilin.te.business.collection.view.activity.CollectionActivity;
import com.brarilin.te.business.usercenter.data.model.UserStaticsEntity;
import com.brarilin.te.business.usercenter.domain.UserInfoModCase;
import com.brarilin.te.business.usercenter.presentation.UserCenterPresenter;
import com.brarilin.te.business.usercenter.presentation.impl.UserCenterPresenterImpl;
import com.brarilin.te.common.BaseHttpResultBean;
import com.brarilin.te.common.bean.QiNiuToken;
import com.brarilin.te.common.logic.RedPointLogic;
import com.brarilin.te.util.DataStatisticsUtil;
import com.brarilin.te.util.QiNiuUtil;
import com.brarilin.te.util.TeUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import io.reactivex.annotations.NonNull;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人中心
 */

public class NewUserCenterActivity extends BaseSelectPictureActivity implements UserCenterPresenter.View, RippleView.OnRippleCompleteListener {

    @BindView(R.id.common_title_iv_left)
    ImageView commonTitleIvLeft;
    @BindView(R.id.common_title_rv_left)
    RippleView mCommonTitleRvLeft;
    @BindView(R.id.common_title_tv_left)
    TextView mCommonTitleTvTitle;
    @BindView(R.id.common_title_tv_title)
    TextView commonTitleTvTitle;
    @BindView(R.id.img_user_head)
    CircleImageView mImgUserHead;
    @BindView(R.id.usercenter_ll_collect)
    LinearLayout usercenterLlCollect;
    @BindView(R.id.tv_user_nickname)
    TextView mTvUserNickname;
    @BindView(R.id.tv_money_tips)
    TextView mTvMoneyTips;
    @BindView(R.id.usercenter_ll_telephone_records)
    LinearLayout usercenterLlTelephoneRecords;
    @BindView(R.id.setting)
    LinearLayout setting;
    @BindView(R.id.include_common_title_layout)
    RelativeLayout includeCommonTitleLayout;
    @BindView(R.id.setting_logout_layout)
    Button settingLogoutLayout;


    /**
     * Created in initData with this activity passed in as its view.
     */
    private UserCenterPresenterImpl mPresenter;
    /**
     * Set from the application's cached user only when initView finds a login; the upload callback
     * reads the cached user directly instead.
     */
    private UserBean userBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_user_center);
        // Must run before initData and initView, which both touch the bound views.
        ButterKnife.bind(this);

        // initData may already call initView, so with cached statistics initView runs twice here,
        // setting the same texts again.
        initData();
        initView();
        initDateToView();

    }


    @Override
    public void initDateToView() {

    }


    @Override
    public void loadError() {

    }

    @Override
    public void initData() {
        mPresenter = new UserCenterPresenterImpl(this);
        // May return null; initData(info) checks for that and then does nothing.
        UserStaticsEntity.UserStaticsInfo userStaticsInfo = TeUtil.getTeApplication(getApplicationContext()).getUserStaticsInfo();
        initData(userStaticsInfo);
    }

    @Override
    public void initView() {
        mCommonTitleRvLeft.setOnRippleCompleteListener(this);
        mCommonTitleTvTitle.setText(R.string.usecenter_title);
        includeCommonTitleLayout.setBackgroundColor(getResources().getColor(R.color.white));
        // Logged out, the head view gets the default drawable as background and both texts become
        // login prompts; logged in, the two texts keep what the layout set.
        if (TeUtil.isLogin(getApplicationContext())) {
            userBean = TeUtil.getTeApplication(getApplicationContext()).getUserBean();
            // Loads the cached user's image URL into the head view, passing head_icon as the
            // resource given to the loader.
            ImageLoader.withNoInto(getApplicationContext(), mImgUserHead, userBean.getImage(), R.drawable.head_icon);
        } else {
            mImgUserHead.setBackgroundResource(R.drawable.head_icon);
            mTvUserNickname.setText(getResources().getText(R.string.user_center_login_tip));
            mTvMoneyTips.setText(getResources().getText(R.string.user_center_login_tip2));
        }

        // Uses the same login check as onViewClicked, so the label matches what a tap on the
        // button does.
        if (TeUtil.isLogin(getApplicationContext())) {
            settingLogoutLayout.setText(R.string.setting_logout_label);
        } else {
            settingLogoutLayout.setText(R.string.login_old_login);
        }
    }

    @Override
    public void selectPictureFilePath(String path, PictureFromType type) {
        // Album and camera picks are sent to cropPicture; only a CropImage result is uploaded, and
        // other types are ignored.
        switch (type) {
            case CropImage:
                // The observer holds the cropped file path and receives the upload token that
                // uploadImg produces.
                UserInfoModCase.getInstance().uploadImg(new QiuNiuObserver(path));
                break;
            case Alum:
            case Camera:
                cropPicture(path);
                break;
        }
    }

    @Override
    public void selectPicturesFilePath(List<PhotoInfo> path, PictureFromType type) {

    }


    @Override
    public void cancleSelectPicture(PictureFromType type) {

    }

    @Override
    public void setPresenter(UserCenterPresenter.Presenter presenter) {

    }


    @Override
    public void initData(UserStaticsEntity.UserStaticsInfo userStaticsInfo) {
        // Null statistics leave the screen unchanged.
        if (null != userStaticsInfo) {
            initView();
            // Only the exact case of not purchased and six calls sets the shopping point: with 5
            // or 7 calls, or once purchased, nothing happens.
            if (!userStaticsInfo.isPurchased() && userStaticsInfo.getCallTimes() ==
                    6) {
                showShoppingRedPoint(true);
            }
        }
    }

    @Override
    public void showCollectRedPoint(boolean isShow) {

    }

    @Override
    public void showTelephoneRecordsRedPoint(boolean isShow) {
    }

    @Override
    public void showOrderCouponRedPoint(boolean isShow) {

    }

    @Override
    public void showMyPackageRedPoint(boolean isShow) {

    }

    @Override
    public void showShoppingRedPoint(boolean isShow) {

    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Only the back ripple in the title bar closes the screen.
        switch (rippleView.getId()) {
            case R.id.common_title_rv_left:
                finish();
                break;
        }
    }


    /**
     * These ids match the seven views whose listeners the binder connects to this method.
     */
    @OnClick({R.id.img_user_head, R.id.usercenter_ll_collect, R.id.usercenter_ll_telephone_records, R.id.setting
            , R.id.tv_user_nickname, R.id.tv_money_tips, R.id.setting_logout_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_user_head:
                // The event is sent before the login check, so it is recorded for logged-out taps
                // too.
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_pcenter_tbar_portrait", "点击信息栏头像更改头像");
                if (!TeUtil.isLogin(getApplicationContext())) {
                    goActivity(LoginActivity.class, false);
                    return;
                }
                // The picked file returns later through selectPictureFilePath.
                selectPictureFromAlumOrCamera();

                break;
            case R.id.tv_money_tips:
            // Logged out, both texts lead to login; logged in, tapping them does nothing.
            case R.id.tv_user_nickname:
                if (!TeUtil.isLogin(getApplicationContext())) {
                    goActivity(LoginActivity.class, false);
                    return;
                }
                break;


            // Logged out opens login, logged in opens the collection, and each branch sends its
            // own event name.
            case R.id.usercenter_ll_collect:
                if (!TeUtil.isLogin(getApplicationContext())) {
                    goActivity(LoginActivity.class, false);
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_pcenter_scj_login", "收藏夹进入登录");
                } else {
                    goActivity(CollectionActivity.class, false);
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_pcenter_scj", "收藏夹点击");
                }
                break;
            case R.id.usercenter_ll_telephone_records:
                if (!TeUtil.isLogin(getApplicationContext())) {
                    goActivity(LoginActivity.class, false);
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_calllog_login", "包括首页的通话记录数据");
                } else {
                    goActivity(RecordListActivity.class, false);
                    // The flag is cleared once: when it is set, it is reset in RedPointLogic, the
                    // application's evaluate flag is cleared and the point is hidden.
                    if (RedPointLogic.getInstance().getValueByKey("main_fg_records_red_point")) {
                        RedPointLogic.getInstance().changeRedPointData("main_fg_records_red_point", false);
                        TeUtil.getTeApplication(getApplicationContext()).setUserEvalute(false);
                        showTelephoneRecordsRedPoint(false);
                    }
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "calllog", "个人中心通话记录按钮点击");
                }
                break;

            // Settings opens whatever the login state is.
            case R.id.setting:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_pcenter_set", "设置按钮点击");
                goActivity(SettingsActivity.class, false);
                break;

            case R.id.setting_logout_layout:
                // Logged in asks for confirmation; only the right button logs out and closes the
                // screen, and the left handler is empty.
                if (TeUtil.isLogin(getApplicationContext())) {
                    CommonDialog cd = new CommonDialog(this);
                    cd.setContent("", getString(R.string.setting_loginout), getString(R.string.common_cancle), getString(R.string.common_sure));
                    cd.setDialogClickListener(new CommonDialog.DialogClickListener() {
                        @Override
                        public void clickRight(Dialog dialog) {
                            TeUtil.loginOut(getApplicationContext());
                            finish();
                        }

                        @Override
                        public void clickLeft(Dialog dialog) {

                        }
                    });
                    cd.show();
                } else {
                    goActivity(LoginActivity.class, false);
                }
                break;
        }
    }

    /**
     * Receives the token for uploading the file at filePath and performs the upload in onNext.
     */
    private class QiuNiuObserver extends FlexObserver<QiNiuToken> {

        String filePath;

        public QiuNiuObserver(String filePath) {
            this.filePath = filePath;
        }

        @Override
        public void onNext(@NonNull final QiNiuToken qiNiuToken) {
            // The storage key is the MD5 of the current time plus a fixed suffix, so each upload
            // gets a fresh name; two uploads in the same millisecond would share one key.
            String md5Path = Utils.getMD5String(System.currentTimeMillis() + "androidTE");
            // Uploads the file under that key with the received token; the final argument is
            // passed as null.
            QiNiuUtil.getmQiNiuUtil().updata(new File(filePath), md5Path, qiNiuToken.getData().getToken(), new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    // A failed upload changes nothing, neither the cached user nor the view.
                    if (info.isOK()) {
                        UserBean userBean = TeUtil.getTeApplication(AndroidContext.instance().get()).getUserBean();
                        // The new image URL is the token's base URL plus the key, for example
                        // "base/" and "k1" give "base/k1".
                        userBean.setImage(qiNiuToken.getData().getBaseUrl() + key);
                        // The head view shows the new image at once, before the server confirms
                        // the profile change.
                        ImageLoader.with(getApplicationContext(), mImgUserHead, qiNiuToken.getData().getBaseUrl() + key);
                        // Sends the new image URL with the unchanged nickname; the toast appears
                        // only when the update succeeds.
                        UserInfoModCase.getInstance().modUserInfo(qiNiuToken.getData().getBaseUrl() + key, userBean.getNickName(), new FlexObserver<BaseHttpResultBean>() {
                            @Override
                            public void onNext(@NonNull BaseHttpResultBean baseHttpResultBean) {
                                ToastUtil.showMessage(R.string.setting_head_tip);
                            }

                            @Override
                            public boolean doInBackground(BaseHttpResultBean baseHttpResultBean) {
                                return false;
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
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
        public void onComplete() {

        }

        @Override
        public void onError(@NonNull Throwable e) {

        }
    }
}
