/*
 * Shows the user-centre screen: it fills the header (nickname, login name, ID, avatar) from the
 * application-wide user bean and sends each tap to login, profile editing, purchase and other
 * screens. The avatar change runs as a chain: the camera result (3022) opens a square crop (3023),
 * then UploadHeadPhoto asks the server for an upload token, qnUpLoadManager puts the cropped file
 * into Qiniu storage, and updateUser saves the resulting URL and updates the bean and the view.
 * The nickname dialog reuses updateUser with an empty logo. EventBus subscribers, registered in
 * onCreate and unregistered in onDestroy, keep the bean's phone and email in step with the edit
 * screens and close this screen on the "Logout" tag.
 */
package com.fenlera.iol8te.te.ui.user;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brarilin.te.R;
import com.jsoft.jfk.annotation.JUIView;
import com.jsoft.jfk.call.JCall;
import com.jsoft.jfk.utils.JStringUtils;
import com.jsoft.jfk.utils.JToastUtils;
import com.jsoft.jfk.utils.JTokenUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.fenlera.iol8te.te.Conf;
import com.fenlera.iol8te.te.PApplication;
import com.fenlera.iol8te.te.http.HttpCore;
import com.fenlera.iol8te.te.http.result.BaseResult;
import com.fenlera.iol8te.te.http.result.GetHeadTokenResult;
import com.fenlera.iol8te.te.ui.BaseActivity;
import com.fenlera.iol8te.te.ui.loginregister.EditInfoActivity;
import com.fenlera.iol8te.te.ui.loginregister.LoginActivity;
import com.fenlera.iol8te.te.ui.loginregister.LoginLogic;
import com.fenlera.iol8te.te.ui.recharge.BuyPackageActivity;
import com.fenlera.iol8te.te.ui.setting.SettingActivity;
import com.fenlera.iol8te.te.utils.DialogUtils;
import com.brarilin.te.util.SelectThePictureUitl;
import com.fenlera.iol8te.te.utils.VaildateUtils;
import com.brarilin.framework.widget.CircleImageView;
import com.brarilin.framework.widget.ClearEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 用户中心页面
 *
 */

public class UserActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Views are bound by layout id through JUIView. Taps on the fields marked onClickListener =
     * true are handled by the id switch in viewOnClickListener, not by onClick.
     */
    @JUIView(id = R.id.civ_user_headphoto, onClickListener = true)
    private CircleImageView mCivHeadphoto;
    @JUIView(id = R.id.tv_user_nickname, onClickListener = true)
    private TextView mTvNickname;
    @JUIView(id = R.id.iv_user_bianji, onClickListener = true)
    private ImageView mBianji;
    @JUIView(id = R.id.iv_user_setting, onClickListener = true)
    private ImageView mSetting;

    @JUIView(id = R.id.tv_user_purchased_setmeal, onClickListener = true)
    private LinearLayout mTvPurchased_setmeal;
    @JUIView(id = R.id.tv_user_subscribe, onClickListener = true)
    private LinearLayout mTvSubscribe;
    @JUIView(id = R.id.tv_user_purchased_wodeshoucang, onClickListener = true)
    private LinearLayout mTvShoucang;
    @JUIView(id = R.id.tv_setting_customer_service, onClickListener = true)
    private LinearLayout mTvcustomer_setmeal;

    @JUIView(id = R.id.tv_setting_logout, onClickListener = true)
    private TextView mTvLogout;
    @JUIView(id = R.id.iv_user_back, onClickListener = true)
    private ImageView mIvBack;
    @JUIView(id = R.id.tv_user_id)
    private TextView mTvUserId;
    @JUIView(id = R.id.tv_user_start_tcode, onClickListener = true)
    private LinearLayout mTvStart_tcode;
    /**
     * userId shows "ID:" plus the bean's kornet value, while mTvUserId shows the login name, so
     * the header has two separate ID lines.
     */
    @JUIView(id = R.id.civ_user_ID, onClickListener = true)
    private TextView userId;
    /**
     * The background of this image is the AnimationDrawable started in onStart. Tapping it opens
     * the package purchase screen.
     */
    @JUIView(id = R.id.user_activity_light, onClickListener = true)
    private ImageView mLight;

    /**
     * Set in every onStart by casting mLight's background, stopped in onPause and cleared in
     * onDestroy.
     */
    private AnimationDrawable animationDrawable;
    private TextView mTvEmail;

    /**
     * Both dialogs are built in InitView. Their buttons use this activity as a plain
     * OnClickListener, so taps on them land in onClick, not in viewOnClickListener.
     */
    private Dialog mDialog_EditNickname;
    private Dialog mDialog_SetHeadPhoto;

    private ClearEditText mCetEditNickName;
    private TextView mTvDialog_Cancel;
    private TextView mTvDialog_Confirm;
    private TextView mTvDialog_Photograph;
    private TextView mTvDialog_Photoalbum;

    /**
     * Menu rows for the SimpleAdapter. Each map holds a drawable id under "ItemImage" and a
     * resolved string under "ItemText".
     */
    ArrayList<HashMap<String, Object>> lstImageItem;
    SimpleAdapter saImageItems;
    /**
     * imageSrc and stringSrc are parallel arrays: index i of each forms one row, so both must have
     * the same length.
     */
    int[] imageSrc;
    int[] stringSrc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity);
        setImmerseLayout(findViewById(R.id.user_activity_bar));
        // Registered before InitView so the subscribers below are active for the whole life of the
        // screen.
        EventBus.getDefault().register(this);
        InitView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The cast only works if the layout gives mLight an animation-list background; any other
        // drawable type throws ClassCastException here.
        animationDrawable = (AnimationDrawable) mLight.getBackground();
        animationDrawable.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        animationDrawable.stop();
    }

    /**
     * Also runs again from onActivityResult after the edit screen returns (request 16). That
     * rebuilds both dialogs and re-reads the bean.
     */
    private void InitView() {
        initData();
        initGridView();
        /**
         * 修改昵称
         */
        mDialog_EditNickname = new Dialog(this, R.style.lan_dialog);
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
        // shows.
        mDialog_EditNickname.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Inflated with a null parent because the dialog supplies its own window through
        // setContentView.
        View view_EtNickname = LayoutInflater.from(this).inflate(R.layout.editnickname_dialog, null);
        mDialog_EditNickname.setContentView(view_EtNickname);
        mCetEditNickName = (ClearEditText) view_EtNickname.findViewById(R.id.cet_editnicknamedialog_nickname);
        mTvDialog_Cancel = (TextView) view_EtNickname.findViewById(R.id.tv_editnicknamedialog_cancel);
        mTvDialog_Confirm = (TextView) view_EtNickname.findViewById(R.id.tv_editnicknamedialog_cofrim);
        mTvDialog_Cancel.setOnClickListener(this);
        mTvDialog_Confirm.setOnClickListener(this);

        /**
         * 修改头像
         */
        mDialog_SetHeadPhoto = new Dialog(this, R.style.lan_dialog);
        mDialog_SetHeadPhoto.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view_SetHeadPhoto = LayoutInflater.from(this).inflate(R.layout.setheadphoto_dialog, null);
        mDialog_SetHeadPhoto.setContentView(view_SetHeadPhoto);
        mTvDialog_Photograph = (TextView) view_SetHeadPhoto.findViewById(R.id.tv_setheadphoto_photograph);
        mTvDialog_Photoalbum = (TextView) view_SetHeadPhoto.findViewById(R.id.tv_setheadphoto_photoalbum);
        mTvDialog_Photograph.setOnClickListener(this);
        mTvDialog_Photoalbum.setOnClickListener(this);
    }

    /**
     * Runs from InitView and on every onResume, so the header reflects the current bean after
     * returning from the login or edit screens. A null bean means logged out: generic title, the
     * login label on the logout button and a blank ID.
     */
    public void initData() {
        if (PApplication.application.mUserBean == null) {
            mTvNickname.setText(R.string.user_center);
            mTvLogout.setText(R.string.longin);
            userId.setText("");
        } else {
            mTvNickname.setText(PApplication.application.mUserBean.nickName);
            mTvLogout.setText(R.string.logtout);
            if (JStringUtils.isEmpty(PApplication.application.mUserBean.loginName)) {
                // INVISIBLE keeps the view's space in the layout while hiding it.
                mTvUserId.setVisibility(View.INVISIBLE);// 没有登录名不显示
            } else {
                mTvUserId.setText(PApplication.application.mUserBean.loginName);
            }
            // For example, a kornet of 1024 is shown as "ID:1024".
            userId.setText("ID:" + PApplication.application.mUserBean.kornet);
        }
        // The default avatar is used when no one is logged in or the logo URL is empty. Otherwise
        // the URL is loaded with user_logo passed for both fallback images.
        if (PApplication.application.mUserBean != null && !TextUtils.isEmpty(PApplication.application.mUserBean.logo)) {
            JCall.loadImage(PApplication.application.mUserBean.logo, mCivHeadphoto, R.drawable.user_logo, R.drawable.user_logo);
        } else {
            mCivHeadphoto.setImageResource(R.drawable.user_logo);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Chooses the menu rows by build type: the Pro build gets eight entries, and any other build
     * gets five, including the activation-code entry that only it has.
     */
    public void initGridView() {
        if (Conf.versionType== Conf.VersionType.Pro){
            imageSrc = new int[]{R.mipmap.yiyuyuetaocan, R.mipmap.zaixianyuyue, R.mipmap.wodeshoucang, R.mipmap.yijianjianyi, R.mipmap.tuijianhaoyou,R.mipmap.fuwutiaokuan,R.mipmap.lianxikefu,R.mipmap.guanyu};
            stringSrc = new int[]{R.string.purchased_setmeal, R.string.subscribe, R.string.mycollect, R.string.suggestions, R.string.invite_friends, R.string.termsofservice,R.string.customer_service,R.string.about};
        }else {
            imageSrc = new int[]{R.mipmap.yiyuyuetaocan, R.mipmap.zaixianyuyue, R.mipmap.huoquyouhui, R.mipmap.wodeshoucang, R.mipmap.tuijianhaoyou};
            stringSrc = new int[]{R.string.purchased_setmeal, R.string.subscribe, R.string.start_tcode, R.string.mycollect, R.string.invite_friends};
        }
        // 生成动态数组，加入数据
        lstImageItem = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < imageSrc.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", imageSrc[i]);
            // The text is resolved here, so the adapter stores a String rather than a resource id.
            map.put("ItemText", getResources().getString(stringSrc[i]));
            lstImageItem.add(map);
        }
        // The from/to arrays pair by position: "ItemImage" fills the image view and "ItemText"
        // fills the text view.
        saImageItems = new SimpleAdapter(this, lstImageItem,// 数据源
                R.layout.user_activity_layout_item,// 显示布局
                new String[]{"ItemImage", "ItemText"},
                new int[]{R.id.user_activity_layout_item_image,
                        R.id.user_activity_layout_item_text});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This only drops the reference; the animation was already stopped in onPause.
        if (animationDrawable != null) {
            animationDrawable = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Writes straight to mUserBean, so it needs a logged-in user when a post arrives.
     */
    @Subscriber(mode = ThreadMode.POST, tag = "UserEdit_Phone")
    private void UserEdit_Phone(String phone) {
        PApplication.application.mUserBean.phone = phone;
    }

    /**
     * The text view is updated only when it is non-null, but the bean's email is updated either
     * way. The value arrives from UserEdit_EmailInfoActivity after a successful update.
     */
    @Subscriber(mode = ThreadMode.POST, tag = "UserEdit_Email")
    private void UserEdit_Email(String email) {
        if (mTvEmail != null) {
            mTvEmail.setText(Html.fromHtml(String.format(
                    getResources().getString(R.string.user_email), email)));
        }
        PApplication.application.mUserBean.email = email;
    }

    /**
     * 关闭页面事件
     *
     * @param logout
     */
    @Subscriber(mode = ThreadMode.POST, tag = "Logout")
    private void logout(int logout) {
        finish();
    }


    @Override
    public void viewOnClickListener(View v) {
        super.viewOnClickListener(v);
        switch (v.getId()) {
            // The customer-service row id is the one wired to the invite-friends screen.
            case R.id.tv_setting_customer_service: //邀请好友
                goActivity(InviteFriendsActivity.class, false);
                break;
            case R.id.tv_setting_logout:// 退出登录
                // The logged-out state is read back from the label initData sets for a null user.
                // It is compared with R.string.longin in the app's language.
                if (getString(R.string.longin).equals((mTvLogout.getText() + ""))) {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                } else {
                    // Logged in: a confirmation box is shown. Only the right (confirm) button
                    // clears the login data and closes the screen; the left callback is empty.
                    DialogUtils.createDialogBox(this,
                            getResources().getString(R.string.hint),
                            getResources().getString(R.string.logout_hint),
                            getResources().getString(R.string.cancel), getResources().getString(R.string.cofirm),
                            new DialogUtils.DialogOnClick() {
                                @Override
                                public void rightOnClick() {
                                    LoginLogic.logoutClearData();
                                    finish();
                                }

                                @Override
                                public void leftOnClick() {
                                }
                            });
                }
                break;
            case R.id.iv_user_back:// 返回上一级
                finish();
                break;
            case R.id.iv_user_bianji:// 编辑个人资料
                // Editing needs a user. When logged out, the tap opens login and closes this
                // screen.
                if (PApplication.application.mUserBean == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                } else {
                    // Request code 16 is matched in onActivityResult, which reruns InitView on
                    // RESULT_OK.
                    startActivityForResult(new Intent(this, EditInfoActivity.class), 16);
                }
                break;
            case R.id.iv_user_setting:// 跳转设置界面
                startActivity(new Intent(this, SettingActivity.class));
                break;
            // The avatar tap follows the same path as the edit icon: login when logged out,
            // otherwise the edit screen with request code 16.
            case R.id.civ_user_headphoto:// 修改头像
                if (PApplication.application.mUserBean == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                } else {
                    startActivityForResult(new Intent(this, EditInfoActivity.class), 16);
                }
                break;
            case R.id.tv_user_purchased_setmeal:// 我已购套餐
                // Purchased packages, the activation code and favourites all need a user and
                // follow the same login-or-open pattern.
                if (PApplication.application.mUserBean == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(this,PurchasedSetmealActivity.class));
                }
                break;
            case R.id.tv_user_subscribe:// 在线预约
                // Booking and the animated light both open the purchase screen without checking
                // for a user.
                startActivity(new Intent(this, BuyPackageActivity.class));
                break;
            case R.id.user_activity_light:// 跳转购买套餐
               startActivity(new Intent(this, BuyPackageActivity.class));
                break;
            case R.id.tv_user_start_tcode:// 激活码
                if (PApplication.application.mUserBean == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(this, StartTcodeActivity.class));
                }
                break;
            case R.id.tv_user_purchased_wodeshoucang:// 我的收藏
                if (PApplication.application.mUserBean == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                } else {
                    goActivity(MyCollectActivity.class, false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * First step of the avatar upload. It shows progress and posts user_id to get an upload token.
     * On result "1" the progress stays open and qnUpLoadManager continues. Any other result or a
     * network error dismisses the progress and shows a toast. It reads mUserBean, so it needs a
     * logged-in user.
     */
    private void UploadHeadPhoto() {
        DialogUtils.createLogoProgress(UserActivity.this, "");
        Map<String, Object> paramMapLogin = HttpCore.getDefaultParam(this);
        paramMapLogin.put("user_id", PApplication.application.mUserBean.userId);
        JCall.JsonResultRequest(Request.Method.POST,
                Conf.Url.GetUrLPath(Conf.Url.HTTPURL_GETQNTOKEN),
                JSON.toJSONString(paramMapLogin),
                GetHeadTokenResult.class, new Response.Listener<GetHeadTokenResult>() {
                    @Override
                    public void onResponse(GetHeadTokenResult response) {
                        if ("1".equalsIgnoreCase(response.result)) {
                            qnUpLoadManager(response.data.token);
                        } else {
                            DialogUtils.dismiss(UserActivity.this);
                            JToastUtils.showShort(UserActivity.this, response.msg);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogUtils.dismiss(UserActivity.this);
                        JToastUtils.showShort(UserActivity.this, R.string.net_error);
                    }
                });
    }

    /**
     * Second step. The uploaded key is userId + JTokenUtils.getToken() + ".png"; for example, user
     * "42" with token "abc" gives "42abc.png". The source is the cropped file at
     * SelectThePictureUitl.PictureFilePath.
     */
    private void qnUpLoadManager(String token) {
        // 设置图片名字
        final String filename = PApplication.application.mUserBean.userId + JTokenUtils.getToken() + ".png";
        HttpCore.mUploadManager.put(SelectThePictureUitl.PictureFilePath, filename,
                token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info,
                                         JSONObject response) {
                        if (info.isOK()) {// 上传成功更新用户信息
                            // The logo URL is HTTPURL_QINIUSAVA followed by the key, e.g. prefix +
                            // "42abc.png". The empty nickname makes updateUser send only the logo.
                            updateUser(PApplication.application.mUserBean.userId, Conf.Url.HTTPURL_QINIUSAVA + filename, "");
                        } else {
                            DialogUtils.dismiss(UserActivity.this);
                            JToastUtils.showShort(UserActivity.this, R.string.net_error);
                        }
                    }
                }, null);
    }

    /**
     * Shared by the avatar and nickname paths. Only non-empty fields are added, so each call
     * changes one field; e.g. ("42", "", "Tom") sends userId and nickName only. On result "1",
     * only the fields that were sent are written to the view and the bean.
     */
    private void updateUser(String userid, final String logo, final String nickname) {
        DialogUtils.createLogoProgress(this, "");
        Map<String, Object> paramMap = HttpCore.getDefaultParam(this);
        paramMap.put("userId", userid);
        if (!TextUtils.isEmpty(logo)) {
            paramMap.put("logo", logo);
        }
        if (!TextUtils.isEmpty(nickname)) {
            paramMap.put("nickName", nickname);
        }
        JCall.JsonResultRequest(Request.Method.POST,
                Conf.Url.GetUrLPath(Conf.Url.HTTPURL_UPDATEUSER),
                JSON.toJSONString(paramMap),
                BaseResult.class, new Response.Listener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult response) {
                        DialogUtils.dismiss(UserActivity.this);
                        if ("1".equalsIgnoreCase(response.result)) {
                            if (!TextUtils.isEmpty(nickname)) {
                                mTvNickname.setText(nickname);
                                PApplication.application.mUserBean.nickName = nickname;
                            }
                            // The avatar view is refreshed only when a logo was sent and the local
                            // picture path is still set.
                            if (!TextUtils.isEmpty(logo) && !TextUtils.isEmpty(SelectThePictureUitl.PictureFilePath)) {
                                // The avatar is shown from the local cropped file instead of
                                // reloading the uploaded URL.
                                Bitmap photo = BitmapFactory.decodeFile(SelectThePictureUitl.PictureFilePath);
                                mCivHeadphoto.setImageBitmap(photo);
                                PApplication.application.mUserBean.logo = logo;
                            }
                        } else {
                            showShortToast(response.msg);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogUtils.dismiss(UserActivity.this);
                        showShortToast(R.string.net_error);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_editnicknamedialog_cancel: //修改昵称界面 点击取消
                mDialog_EditNickname.dismiss();
                break;
            case R.id.tv_editnicknamedialog_cofrim://修改昵称界面 点击确定
                // The trimmed text must be non-empty and pass VaildateUtils.isNickName. Either
                // failure shows a toast and returns, leaving the dialog open for correction.
                if (TextUtils.isEmpty(mCetEditNickName.getText().toString().trim())) {
                    showShortToast(R.string.edit_nickname_hint);
                    return;
                }
                if (!VaildateUtils.isNickName(mCetEditNickName.getText().toString().trim())) {
                    showShortToast(R.string.edit_nickname_symbol_hint);
                    return;
                }
                // The dialog closes as soon as the request starts; success or failure is reported
                // by updateUser's callbacks.
                updateUser(PApplication.application.mUserBean.userId, "", mCetEditNickName.getText().toString().trim());
                mDialog_EditNickname.dismiss();
                break;
            case R.id.tv_setheadphoto_photograph://修改头像界面 拍照
                // The dialog is dismissed before the camera or gallery screen opens.
                mDialog_SetHeadPhoto.dismiss();
                SelectThePictureUitl.takePhotoFromCamera(UserActivity.this);
                break;
            case R.id.tv_setheadphoto_photoalbum://修改头像界面 相册
                mDialog_SetHeadPhoto.dismiss();
                SelectThePictureUitl.doPickPhotoFromGalleryWithCrop(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled camera or crop, are ignored for every
        // request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3022:// 相机回调 裁剪图片
                    if (!TextUtils.isEmpty(SelectThePictureUitl.PictureFilePath)) {
                        // The crop uses the same file as input and output, so the 1:1, 80×80
                        // result overwrites PictureFilePath. UploadHeadPhoto then uploads that
                        // file at 3023.
                        Intent intent = new Intent("com.android.camera.action.CROP");
                        intent.setDataAndType(Uri.fromFile(new File(SelectThePictureUitl.PictureFilePath)), "image/*");
                        intent.putExtra("output", Uri.fromFile(new File(SelectThePictureUitl.PictureFilePath)));
                        intent.putExtra("crop", "true");
                        intent.putExtra("aspectX", 1);// 裁剪框比例
                        intent.putExtra("aspectY", 1);
                        intent.putExtra("outputX", 80);// 输出图片大小
                        intent.putExtra("outputY", 80);
                        // The crop result comes back as 3023, which triggers the upload.
                        startActivityForResult(intent, 3023);
                    }
                    break;
                case 3023:// 剪裁图片结束
                    UploadHeadPhoto();//上传头像
                    break;
                case 16:// 编辑资料页面返回
                    // A full InitView rerun refreshes the header from the bean the edit screen may
                    // have changed, and rebuilds both dialogs.
                    InitView();
                    break;
                default:
                    break;
            }
        }
    }
}
