/*
 * Lets the signed-in user edit their profile and change their avatar. On each resume the nickname,
 * phone and email fields are filled from the cached user in PApplication. Tapping phone or email
 * opens their own edit screens. Commit checks the fields and posts the nickname with the current
 * logo, then finishes. An avatar change runs as a chain: popup, camera or gallery, crop, a token
 * request, a Qiniu upload, then a profile update. Every way out of the screen goes through the
 * handler's message 16, which sets RESULT_OK and finishes.
 */
package com.fenlera.iol8te.te.ui.loginregister;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brarilin.te.R;
import com.jsoft.jfk.annotation.JUIView;
import com.jsoft.jfk.call.JCall;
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
import com.fenlera.iol8te.te.utils.DialogUtils;
import com.brarilin.te.util.SelectThePictureUitl;
import com.fenlera.iol8te.te.utils.VaildateUtils;
import com.brarilin.framework.widget.CircleImageView;
import com.fenlera.iol8te.te.widge.ContainsEmojiEditText;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public class EditInfoActivity extends BaseActivity {
    @JUIView(id = R.id.titlebar_left_btn, onClickListener = true)
    private ImageView mBack;
    @JUIView(id = R.id.titlebar_title_tv, onClickListener = true)
    private TextView title_tv;
    @JUIView(id = R.id.edit_info_user_nickName, onClickListener = true)
    private ContainsEmojiEditText nickName;
    @JUIView(id = R.id.edit_info_user_phone, onClickListener = true)
    private TextView mPhone;
    @JUIView(id = R.id.edit_info_user_email, onClickListener = true)
    private TextView mEmail;
    @JUIView(id = R.id.edit_info_user_headphoto, onClickListener = true)
    private CircleImageView headImage;
    @JUIView(id = R.id.edit_info_change_headphoto, onClickListener = true)
    private ImageView changeHeadPhoto;
    @JUIView(id = R.id.change_info_commit, onClickListener = true)
    private Button Commit;
    @JUIView(id = R.id.edit_info_parent)
    private LinearLayout edit_info_parent;
    /**
     * Built on the first showPopWindow call and reused after that, so its listeners are wired only
     * once.
     */
    PopupWindow mPopWindow = null;
    /**
     * 七牛上传的头像文件名
     */
    String filename;

    /**
     * Message 16 is the one exit path. The title-bar back button, the system back key and a
     * successful updateUser all send it, so the caller always gets RESULT_OK with no data.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 16) {
                setResult(RESULT_OK, null);
                EditInfoActivity.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editinfo_layout);
        setImmerseLayout(findViewById(R.id.edit_info_titlebar));
        // The nickname field only becomes editable once the user taps it.
        nickName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nickName.setIsEdit(true);
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the handler rather than calling finish directly, so RESULT_OK is
                // set the same way as on every other exit.
                handler.sendEmptyMessage(16);
            }
        });
        // If there is no cached user or its logo is empty, the default avatar is shown; the same
        // resource is also the placeholder and error image while the logo loads.
        if (PApplication.application.mUserBean != null && !TextUtils.isEmpty(PApplication.application.mUserBean.logo)) {
            JCall.loadImage(PApplication.application.mUserBean.logo, headImage, R.mipmap.touxiang, R.mipmap.touxiang);
        } else {
            headImage.setImageResource(R.mipmap.touxiang);
        }
    }

    @Override

    protected void onResume() {
        super.onResume();
        // Runs on every resume so that changes saved in EditPhoneActivity or EditEmailActivity
        // show up on return. It also resets the nickname field to the cached value each time,
        // including after coming back from the camera or crop screens.
        initData();
    }

    /**
     * Returns true as soon as any char falls outside the ranges isEmojiCharacter accepts. A
     * character outside the Basic Multilingual Plane is stored as two surrogate chars
     * (0xD800–0xDFFF), which match no accepted range, so for example "a" followed by such a
     * character returns true at its first surrogate.
     */
    public boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) {
                return true;
            }
        }
        return false;
    }

    private boolean isEmojiCharacter(char codePoint) {
        // Accepts NUL, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD, and rejects everything else,
        // including other control characters and surrogates.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }


    /**
     * Reads PApplication.application.mUserBean without a null check, so a cached user must exist
     * whenever this screen resumes.
     */
    public void initData() {
        title_tv.setText(R.string.edit_information);
        mPhone.setText(PApplication.application.mUserBean.phone);
        mEmail.setText(PApplication.application.mUserBean.email);
        nickName.setText(PApplication.application.mUserBean.nickName);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending message 16 so the handler does not call finish on an activity that is
        // already destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        handler.sendEmptyMessage(16);
    }

    @Override
    public void viewOnClickListener(View v) {
        super.viewOnClickListener(v);
        switch (v.getId()) {
            case R.id.edit_info_change_headphoto:
                // Hides the keyboard from all three input views before the full-screen popup opens
                // over them.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(nickName.getWindowToken(), 0); //强制隐藏键盘
                imm.hideSoftInputFromWindow(mEmail.getWindowToken(), 0); //强制隐藏键盘
                imm.hideSoftInputFromWindow(mPhone.getWindowToken(), 0); //强制隐藏键盘
                showPopWindow();
                break;
            case R.id.edit_info_user_phone:
                goActivity(EditPhoneActivity.class, false);
                break;
            case R.id.edit_info_user_email:
                goActivity(EditEmailActivity.class, false);
                break;
            case R.id.change_info_commit:
                // The nickname is required. Email and phone are validated only when they are
                // non-empty, and the first failing check shows its toast and stops.
                if ("".equals(nickName.getText().toString().trim())) {
                    showShortToast(R.string.nickname_cannot_empty);
                } else {
                    if (!"".equals((mEmail.getText() + "").trim())) {
                        if (!VaildateUtils.isEmail(mEmail.getText().toString().trim())) {
                            showShortToast(R.string.input_longin_isemail_toast);
                            return;
                        }
                    }
                    if (!"".equals((mPhone.getText() + "").trim())) {
                        if (!VaildateUtils.isMobileNO(mPhone.getText().toString().trim())) {
                            showShortToast(R.string.input_longin_isphone_toast);
                            return;
                        }
                    }
                    // Sends the logo that is already cached, so this path changes only the
                    // nickname; the avatar path uses updateUser_Photo instead.
                    updateUser(PApplication.application.mUserBean.userId, PApplication.application.mUserBean.logo, nickName.getText() + "");
                }
                break;
            default:
                break;
        }
    }

    public void showPopWindow() {
        if (mPopWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View vPopWindow = inflater.inflate(R.layout.change_head_photo_layout, null, false);
            // Matches the parent in both directions and is focusable, so it covers the screen and
            // takes input until dismissed.
            mPopWindow = new PopupWindow(vPopWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            mPopWindow.setFocusable(true);
            mPopWindow.setAnimationStyle(R.style.AnimationFade);
            // A background drawable is set so that, together with setOutsideTouchable, a touch
            // outside the content dismisses the popup.
            mPopWindow.setBackgroundDrawable(new ColorDrawable());
            mPopWindow.setOutsideTouchable(true);
            TextView mCancel = (TextView) vPopWindow.findViewById(R.id.change_head_photo_cancel);
            TextView mCamra = (TextView) vPopWindow.findViewById(R.id.change_head_photo_camra);
            TextView mGally = (TextView) vPopWindow.findViewById(R.id.change_head_photo_gally);
            TextView mShare = (TextView) vPopWindow.findViewById(R.id.change_head_photo_share);
            TextView mTips = (TextView) vPopWindow.findViewById(R.id.change_head_photo_tips);
            View view = vPopWindow.findViewById(R.id.change_head_photo_line);
            // This screen offers only camera, gallery and cancel, so the share entry, the tips
            // text and the divider line are hidden.
            mShare.setVisibility(View.GONE);
            mTips.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopWindow.dismiss();
                }
            });
            mCamra.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopWindow.dismiss();
                    // Dismisses first, then hands the activity to the picture utility. Its result
                    // comes back through onActivityResult.
                    SelectThePictureUitl.takePhotoFromCamera(EditInfoActivity.this);
                }
            });
            mGally.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopWindow.dismiss();
                    SelectThePictureUitl.doPickPhotoFromGalleryWithCrop(EditInfoActivity.this);
                }
            });
        }
        // Shown anchored to the bottom of the root layout on every call, whether it was just built
        // or reused.
        mPopWindow.showAtLocation(edit_info_parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 上传头像
     */
    private void UploadHeadPhoto() {
        // The progress dialog opened here stays up through the token request, the upload and
        // updateUser_Photo. Each failure branch, and updateUser_Photo's response, dismisses it.
        DialogUtils.createLogoProgress(this, "");
        Map<String, Object> paramMapLogin = HttpCore.getDefaultParam(this);
        paramMapLogin.put("user_id", PApplication.application.mUserBean.userId);
        JCall.JsonResultRequest(Request.Method.POST, Conf.Url.GetUrLPath(Conf.Url.HTTPURL_GETQNTOKEN), JSON.toJSONString(paramMapLogin), GetHeadTokenResult.class,
                new Response.Listener<GetHeadTokenResult>() {
                    @Override
                    public void onResponse(GetHeadTokenResult response) {
                        // A result of "1" means success; the returned token is then used for the
                        // Qiniu upload, otherwise the server message is toasted.
                        if ("1".equalsIgnoreCase(response.result)) {
                            qnUpLoadManager(response.data.token);
                        } else {
                            DialogUtils.dismiss(EditInfoActivity.this);
                            JToastUtils.showShort(EditInfoActivity.this, response.msg);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogUtils.dismiss(EditInfoActivity.this);
                        JToastUtils.showShort(EditInfoActivity.this, R.string.net_error);
                    }
                });
    }

    private void qnUpLoadManager(String token) {
        // The object key is the user id joined to a fresh token with its dashes removed, plus
        // ".png". With user id "42" and a token "a-b-c" it would be "42abc.png".
        filename = PApplication.application.mUserBean.userId + JTokenUtils.getToken().replace("-", "") + ".png";
        // Uploads the file at the shared picture path, which the crop step overwrote, under the
        // key built above. The last argument passes no upload options.
        HttpCore.mUploadManager.put(SelectThePictureUitl.PictureFilePath, filename, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    // The new avatar is shown from the local file at once; the remote URL is only
                    // sent to the server.
                    Bitmap photo = BitmapFactory.decodeFile(SelectThePictureUitl.PictureFilePath);
                    headImage.setImageBitmap(photo);
                    // The logo URL sent to the server is the Qiniu base URL with the upload key
                    // appended.
                    updateUser_Photo(PApplication.application.mUserBean.userId, Conf.Url.HTTPURL_QINIUSAVA + filename, nickName.getText() + "");
                } else {
                    DialogUtils.dismiss(EditInfoActivity.this);
                    JToastUtils.showShort(EditInfoActivity.this, R.string.net_error);
                }
            }
        }, null);
    }

    /**
     * Same request as updateUser, but it leaves the screen open and shows no success toast, since
     * it runs as the last step of an avatar upload.
     */
    private void updateUser_Photo(String userid, final String logo, final String nickname) {
        //初始化map
        Map<String, Object> paramMap = HttpCore.getDefaultParam(this);
        paramMap.put("mTvUserId", userid);
        paramMap.put("logo", logo);
        paramMap.put("nickName", nickname);
        // binding is "1" only when the cached user's isThirdAccount is exactly "1"; any other
        // value, including null, sends "0".
        if ("1".equals(PApplication.application.mUserBean.isThirdAccount)) {
            paramMap.put("binding", "1");
        } else {
            paramMap.put("binding", "0");
        }
        JCall.JsonResultRequest(Request.Method.POST, Conf.Url.GetUrLPath(Conf.Url.HTTPURL_UPDATEUSER), JSON.toJSONString(paramMap), BaseResult.class,
                new Response.Listener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult response) {
                        DialogUtils.dismiss(EditInfoActivity.this);
                        if ("1".equalsIgnoreCase(response.result)) {
                            PApplication.application.mUserBean.nickName = nickname;
                            // The cached logo is replaced only when both the new logo and the
                            // local picture path are non-empty.
                            if (!TextUtils.isEmpty(logo) && !TextUtils.isEmpty(SelectThePictureUitl.PictureFilePath)) {
                                PApplication.application.mUserBean.logo = logo;
                            }
                            DialogUtils.dismiss(EditInfoActivity.this);
                        } else {
                            showShortToast(response.msg);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogUtils.dismiss(EditInfoActivity.this);
                        showShortToast(R.string.net_error);
                    }
                });
    }


    /**
     * Saves the profile and, on success, updates the cached nickname (and the logo under the same
     * rule as updateUser_Photo), then sends message 16 to close with RESULT_OK.
     */
    private void updateUser(String userid, final String logo, final String nickname) {
        DialogUtils.createLogoProgress(this, "");
        //初始化map
        Map<String, Object> paramMap = HttpCore.getDefaultParam(this);
        paramMap.put("mTvUserId", userid);
        paramMap.put("logo", logo);
        paramMap.put("nickName", nickname);
        if ("1".equals(PApplication.application.mUserBean.isThirdAccount)) {
            paramMap.put("binding", "1");
        } else {
            paramMap.put("binding", "0");
        }
        JCall.JsonResultRequest(Request.Method.POST, Conf.Url.GetUrLPath(Conf.Url.HTTPURL_UPDATEUSER), JSON.toJSONString(paramMap), BaseResult.class,
                new Response.Listener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult response) {
                        DialogUtils.dismiss(EditInfoActivity.this);
                        if ("1".equalsIgnoreCase(response.result)) {
                            PApplication.application.mUserBean.nickName = nickname;
                            if (!TextUtils.isEmpty(logo) && !TextUtils.isEmpty(SelectThePictureUitl.PictureFilePath)) {
                                PApplication.application.mUserBean.logo = logo;
                            }
                            EditInfoActivity.this.handler.sendEmptyMessage(16);
                            showShortToast(R.string.modify_success);
                        } else {
                            showShortToast(response.msg);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogUtils.dismiss(EditInfoActivity.this);
                        showShortToast(R.string.net_error);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the avatar stays as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 3022 hands the picture at the shared path to the system crop action, but
                // only when that path has been set.
                case 3022:
                    if (!TextUtils.isEmpty(SelectThePictureUitl.PictureFilePath)) {
                        Intent intent = new Intent("com.android.camera.action.CROP");
                        intent.setDataAndType(Uri.fromFile(new File(SelectThePictureUitl.PictureFilePath)), "image/*");
                        // The crop output overwrites the input file, so the later upload reads the
                        // cropped square from the same path.
                        intent.putExtra("output", Uri.fromFile(new File(SelectThePictureUitl.PictureFilePath)));
                        intent.putExtra("crop", "true");
                        // aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
                        intent.putExtra("aspectX", 1);
                        intent.putExtra("aspectY", 1);
                        // Asks for an 80×80 pixel output, in keeping with the 1:1 aspect ratio
                        // above.
                        intent.putExtra("outputX", 80);//输出图片大小
                        intent.putExtra("outputY", 80);
                        startActivityForResult(intent, 3023);
                    }
                    break;
                case 3023:
                    // Request 3023 arrives after cropping and starts the upload chain.
                    UploadHeadPhoto();
                    break;
            }
        }
    }
}
