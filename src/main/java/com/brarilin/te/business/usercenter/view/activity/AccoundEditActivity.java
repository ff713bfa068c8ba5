/*
 * Account settings screen that shows the current user's avatar, nickname, phone, email and
 * password rows, and sends taps to the matching editor or picker. Every row is filled from one
 * UserBean read from the application in onCreate. initData runs again on each onResume, so rows
 * are refreshed after returning from another screen. To change the avatar, the user taps the head
 * row and picks an image, which is cropped. The crop result asks for an upload token, the file is
 * uploaded with it, and on success the new image URL is stored on the application's user, shown,
 * and sent to the server with the unchanged nickname.
 */
package com.brarilin.te.business.usercenter.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.framework.utlis.Utils;
import com.brarilin.framework.widget.CircleImageView;
import com.brarilin.framework.widget.RippleView;
import com.brarilin.te.AndroidContext;
import com.brarilin.te.R;
import com.brarilin.te.business.account.login.bean.UserBean;
import com.brarilin.te.business.usercenter.domain.UserInfoModCase;
import com.brarilin.te.common.BaseHttpResultBean;
import com.brarilin.te.common.bean.QiNiuToken;
import com.brarilin.te.util.DataStatisticsUtil;
import com.brarilin.te.util.QiNiuUtil;
import com.brarilin.te.util.TeUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import io.reactivex.annotations.NonNull;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class AccoundEditActivity extends BaseSelectPictureActivity {

    @BindView(R.id.common_title_iv_left)
    ImageView mCommonTitleIvLeft;

    @BindView(R.id.common_title_rv_left)
    RippleView mCommonTitleRvLeft;

    @BindView(R.id.common_title_tv_left)
    TextView mCommonTitleTvLeft;

    @BindView(R.id.common_title_tv_title)
    TextView mCommonTitleTvTitle;

    @BindView(R.id.common_title_iv_right)
    ImageView mCommonTitleIvRight;

    @BindView(R.id.common_title_rv_right)
    RippleView mCommonTitleRvRight;

    @BindView(R.id.common_title_tv_right)
    TextView mCommonTitleTvRight;

    @BindView(R.id.iv_setting_head)
    CircleImageView mIvSettingHead;

    @BindView(R.id.setting_head_layout)
    RelativeLayout mSettingHeadLayout;

    @BindView(R.id.tv_setting_nickname)
    TextView mTvSettingNickname;

    @BindView(R.id.setting_nickname_layout)
    RelativeLayout mSettingNicknameLayout;

    @BindView(R.id.tv_setting_phone)
    TextView mTvSettingPhone;

    @BindView(R.id.setting_phone_layout)
    RelativeLayout mSettingPhoneLayout;

    @BindView(R.id.tv_setting_mail)
    TextView mTvSettingMail;

    @BindView(R.id.setting_mail_layout)
    RelativeLayout mSettingMailLayout;

    @BindView(R.id.tv_setting_pwd)
    TextView mTvSettingPwd;

    @BindView(R.id.setting_pwd_layout)
    RelativeLayout mSettingPwdLayout;

    @BindView(R.id.iv_setting_phone)
    ImageView mIvSettingPhone;

    @BindView(R.id.iv_setting_mail)
    ImageView mIvSettingMail;

    @BindView(R.id.tv_phone_label)
    TextView mTvPhoneLabel;
    /**
     * Fetched once in onCreate and never re-fetched. initView, initData and the click handler all
     * read from this reference.
     */
    private UserBean mUserBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind so the views exist. mUserBean must be
        // assigned before initView, which reads its phone.
        setContentView(R.layout.activity_account);
        ButterKnife.bind(this);
        this.mUserBean = TeUtil.getTeApplication(getApplicationContext()).getUserBean();
        initView();
    }

    @Override
    public void selectPictureFilePath(String filePath, PictureFromType pictureFromType) {

        // Album and camera picks fall through to the crop step. Only a CropImage result starts the
        // upload, and other values do nothing.
        switch (pictureFromType) {
            case Alum:
            case Camera:
                cropPicture(filePath);
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(AccoundEditActivity.this.getApplication(),
                        "A_pcenter_account_portrait_confirm", "");
                break;
            case CropImage:
                // The observer carries the cropped file's path, because the token response alone
                // does not say which file to upload.
                UserInfoModCase.getInstance().uploadImg(new QiuNiuObserver(filePath));
                break;
        }

    }

    /**
     * Receives an upload token, then uploads the stored file under a fresh key.
     */
    class QiuNiuObserver extends FlexObserver<QiNiuToken> {
        String filePath;

        public QiuNiuObserver(String path) {
            super();
            filePath = path;
        }

        @Override
        public void onNext(@NonNull QiNiuToken qiNiuToken) {
            // The key is the MD5 of the current millisecond time followed by a fixed suffix. Two
            // uploads started in the same millisecond would get the same key.
            String key = Utils.getMD5String(System.currentTimeMillis() + "androidTE");

            QiNiuUtil.getmQiNiuUtil().updata(new File(filePath), key, qiNiuToken.getData().getToken(),
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            // A failed upload leaves the cached user, the avatar view and the
                            // server record unchanged.
                            if (info.isOK()) {
                                UserBean ubu = TeUtil.getTeApplication(AndroidContext.instance().get()).getUserBean();
                                // The URL is the token's base URL joined directly to the key, with
                                // no separator added. For example, base "B" and key "K" give "BK",
                                // so the base must already end in whatever separator the path
                                // needs.
                                ubu.setImage(qiNiuToken.getData().getBaseUrl() + key);
                                Log.e("AccountEdit", ubu.getImage());

                                // The new avatar is shown before the server confirms the change.
                                ImageLoader.with(getApplicationContext(), mIvSettingHead,
                                        qiNiuToken.getData().getBaseUrl() + key);

                                // Sends the new image URL with the user's current nickname, so
                                // only the avatar changes.
                                UserInfoModCase.getInstance().modUserInfo(qiNiuToken.getData().getBaseUrl() + key,
                                        ubu.getNickName(), new FlexObserver<BaseHttpResultBean>() {
                                            @Override
                                            public boolean doInBackground(BaseHttpResultBean baseHttpResultBean) {
                                                return false;
                                            }

                                            @Override
                                            public void onComplete() {

                                            }

                                            @Override
                                            public void onNext(@NonNull BaseHttpResultBean baseHttpResultBean) {
                                                Log.e("AccountEdit", baseHttpResultBean.getResult() + "");

                                                // Only a result of 1 shows the success toast. Every
                                                // other result is just logged.
                                                if (1 == baseHttpResultBean.getResult()) {
                                                    ToastUtil.showMessage(R.string.setting_head_tip);

                                                }
                                            }

                                            @Override
                                            public void onError(@NonNull Throwable e) {
                                                Log.e("AccountEdit", e.toString());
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

    /**
     * Multi-picture results and cancellation need no handling, since this screen selects a single
     * avatar.
     */
    @Override
    public void selectPicturesFilePath(List<PhotoInfo> filePath, PictureFromType pictureFromType) {

    }

    @Override
    public void cancleSelectPicture(PictureFromType pictureFromType) {

    }

    /**
     * Fills every row from mUserBean. It does nothing when mUserBean is null.
     */
    @Override
    public void initData() {
        if (this.mUserBean != null) {
            // Because of the string concatenation, a null image becomes the text "null" rather
            // than a null reference. The drawable is passed as the fallback image.
            ImageLoader.withNoInto(getApplicationContext(), this.mIvSettingHead, "" + this.mUserBean.getImage(),
                    R.drawable.common_user_image);
            this.mTvSettingNickname.setText(this.mUserBean.getNickName());
            // A phone counts as unbound when it is null, empty, or the literal text "null". In
            // that case the row shows a tip with the bind-phone amount from the app config and
            // shows the indicator icon.
            if ((this.mUserBean.getPhone() == null) || (this.mUserBean.getPhone().length() <= 0)
                    || (this.mUserBean.getPhone().equals("null"))) {
                this.mTvSettingPhone.setText(
                        String.format(getString(R.string.setting_unbind_tip2), TeUtil.getTeApplication(
                                getApplicationContext()).getConfigDataBean().getBindPhoneCoin() + ""));
                this.mIvSettingPhone.setVisibility(View.VISIBLE);
            } else {
                this.mTvSettingPhone.setText(this.mUserBean.getPhone());
                // The bound-phone label is set only here. The unbound label is set once in
                // initView.
                this.mTvPhoneLabel.setText(R.string.setting_phone_label);
                this.mIvSettingPhone.setVisibility(View.GONE);
            }
            // An email that is null or empty shows the unbind tip and the indicator icon instead
            // of the address.
            if ((this.mUserBean.getEmail() != null) && (this.mUserBean.getEmail().length() > 0)) {
                this.mTvSettingMail.setText(this.mUserBean.getEmail());
                this.mIvSettingMail.setVisibility(View.GONE);
            } else {
                this.mTvSettingMail.setText(getText(R.string.setting_unbind_tip));
                this.mIvSettingMail.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void initDateToView() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the rows on every resume, so a phone or email bound in another screen appears
        // on return.
        initData();
    }

    @Override
    public void initView() {
        this.mCommonTitleTvTitle.setText(getText(R.string.setting_account_title));
        // TextUtils.isEmpty is true only for null or an empty string. A phone stored as "null"
        // keeps the layout's default label here, while initData still shows the unbound tip.
        if (TextUtils.isEmpty(this.mUserBean.getPhone())) {
            this.mTvPhoneLabel.setText(R.string.setting_phone_label4);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.bind(this).unbind();
    }

    @OnClick({
            R.id.common_title_iv_left,
            R.id.setting_head_layout,
            R.id.setting_nickname_layout,
            R.id.setting_phone_layout,
            R.id.setting_mail_layout,
            R.id.setting_pwd_layout
    })
    public void onViewClicked(View view) {
        // One handler serves all six clickable views, so the view id selects the action.
        switch (view.getId()) {
            case R.id.common_title_iv_left:
                finish();
                break;
            case R.id.setting_head_layout:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(AccoundEditActivity.this.getApplication(),
                        "A_pcenter_account_portrait", "");
                // The chosen image comes back through selectPictureFilePath.
                selectPictureFromAlumOrCamera();
                break;
            case R.id.setting_nickname_layout:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(AccoundEditActivity.this.getApplication(),
                        "A_pcenter_account_nick", "");
                goActivity(ModBaeInfoActivity.class, false);
                break;
            case R.id.setting_phone_layout:
                // The phone row opens the bind screen only when the phone is null or empty.
                // Tapping a row with a bound phone does nothing.
                if (TextUtils.isEmpty(mUserBean.getPhone())) {
                    goActivity(BindPhoneActivity.class, false);
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(AccoundEditActivity.this.getApplication(),
                            "A_pcenter_account_phone", "");
                }
                break;
            case R.id.setting_mail_layout:
                // The mail row opens the bind screen only when the email is null. An empty-string
                // email does nothing here, although initData shows it as unbound.
                if (this.mUserBean.getEmail() == null) {
                    goActivity(BindMailActivity.class, false);
                    DataStatisticsUtil.sendDataToSensorsAndTalkingData(AccoundEditActivity.this.getApplication(),
                            "A_pcenter_account_mail", "");
                }
                break;
            case R.id.setting_pwd_layout:
                // The password row always opens the change-password screen, whatever the user's
                // bound state.
                goActivity(ModPwdActivity.class, false);
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(AccoundEditActivity.this.getApplication(),
                        "A_pcenter_account_password", "修改密码");
                break;
        }
    }
}
