/*
 * Lets the signed-in user change their nickname and avatar, and opens the phone and email editors,
 * all working on the shared AppContext user object. initView binds the widgets, initData fills
 * them from that user, and registerListen wires the clicks, so the three must run in that order. A
 * new avatar passes through several steps: the popup, runtime permission checks, camera or
 * gallery, a crop step, compression, an upload-token request, a Qiniu upload, and then
 * updateUser_Photo. updateUser_Photo saves the profile and copies the server's reply back into
 * AppContext. The static SelectThePictureUitl.PictureFilePath carries the chosen image file
 * between these steps.
 */
package com.brarilin.te.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brarilin.te.AppContext;
import com.brarilin.te.R;
import com.brarilin.te.api.ApiClientHelper;
import com.brarilin.te.base.BaseActivity;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.te.dialog.DialogUtils;
import com.brarilin.te.http.bean.AllConfigBean;
import com.brarilin.te.http.result.LoginResult;
import com.brarilin.te.interf.ApiClientListener;
import com.brarilin.te.logic.AppLogic;
import com.brarilin.framework.utlis.BitmapUtil;
import com.brarilin.te.util.SelectThePictureUitl;
import com.brarilin.framework.utlis.SystemUtil;
import com.brarilin.te.util.TLog;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.te.util.Utils;
import com.brarilin.framework.widget.CircleImageView;
import com.brarilin.te.widget.ContainsEmojiEditText;
import com.brarilin.framework.widget.RippleView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.UUID;

import org.json.JSONObject;

public class EditInfoActivity extends BaseActivity {
    //region 控件
    private ImageView common_title_bar_back;//返回imageview
    private RippleView common_title_bar_back_rl;//返回记忆按钮
    private TextView common_title_bar_title;//标题栏标题
    private CircleImageView edit_info_user_headphoto;//头像imageview
    private ImageView edit_info_change_headphoto;//更改头像imageview
    private ContainsEmojiEditText edit_info_user_nickName;//用户名edittext
    private TextView edit_info_user_phone;//用户号码textview
    private TextView edit_info_user_email;//用户邮箱textview
    private RippleView edit_info_commit;//提交按钮
    private LinearLayout edit_info_parent;
    private TextView edit_info_tpis;
    /**
     * Divider under the phone row; initData shows or hides it together with edit_info_user_phone.
     */
    private View view;
    //endregion

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //更新用户头像，手机，邮箱后更新本地数据
            if (msg.what == 16) {
                setResult(RESULT_OK, null);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editinfo);
        initView();
        initData();
        registerListen();
    }

    @Override
    public void initData() {
        common_title_bar_title.setText(getString(R.string.editinfo));
        edit_info_user_nickName.setText(AppContext.getInstance().user.nickName);//用户昵称
        edit_info_user_email.setText(AppContext.getInstance().user.email);//邮箱
        edit_info_user_phone.setText(AppContext.getInstance().user.phone);//号码
        AllConfigBean allConfigBean=  AppContext.getInstance().allConfigBean;
        //中文环境且未绑定手机时显示提示
        if (AppContext.getInstance().systemLanguage.contains("zh") && TextUtils.isEmpty(AppContext.getInstance().user.phone)) {
            // The tip also needs a config with missionTimes and a non-empty PhoneRegister; its
            // text is formatted with the BundPhone value.
            if (allConfigBean != null && allConfigBean.missionTimes != null && !TextUtils.isEmpty(allConfigBean.missionTimes.PhoneRegister)) {
                edit_info_tpis.setVisibility(View.VISIBLE);
                edit_info_tpis.setText(String.format(getResources().getString(R.string.edit_info_tips), allConfigBean.missionTimes.BundPhone));
            } else {
                edit_info_tpis.setVisibility(View.GONE);
            }

        } else {
            edit_info_tpis.setVisibility(View.GONE);
        }
        // With no stored image URL the default user icon is shown instead of loading from the
        // network.
        if (AppContext.getInstance().user == null || TextUtils.isEmpty(AppContext.getInstance().user.image)) {
            edit_info_user_headphoto.setImageResource(R.mipmap.user_icon);
        } else {
            AppContext.getInstance().displayImageView(AppContext.getInstance().user.image, edit_info_user_headphoto);

        }
        //当是中文环境时，手机像可以编辑
        if (SystemUtil.judgeSystemLocaleOfChinese(EditInfoActivity.this)) {
            edit_info_user_phone.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        } else {
            edit_info_user_phone.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }

    }

    @Override
    public void initView() {
        //获取控件
        common_title_bar_back = (ImageView) findViewById(R.id.common_title_bar_back);
        common_title_bar_back_rl = (RippleView) findViewById(R.id.common_title_bar_back_rl);
        common_title_bar_title = (TextView) findViewById(R.id.common_title_bar_title);
        edit_info_user_headphoto = (CircleImageView) findViewById(R.id.edit_info_user_headphoto);
        edit_info_change_headphoto = (ImageView) findViewById(R.id.edit_info_change_headphoto);
        edit_info_user_nickName = (ContainsEmojiEditText) findViewById(R.id.edit_info_user_nickName);
        edit_info_user_phone = (TextView) findViewById(R.id.edit_info_user_phone);
        edit_info_user_email = (TextView) findViewById(R.id.edit_info_user_email);
        edit_info_commit = (RippleView) findViewById(R.id.edit_info_commit);
        edit_info_parent = (LinearLayout) findViewById(R.id.edit_info_parent);
        edit_info_tpis = (TextView) findViewById(R.id.edit_info_tpis);
        view = findViewById(R.id.edit_info_user_phone_view);
    }

    public void registerListen() {
        edit_info_user_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//编辑用户手机
                // Request code 16 matches case 16 in onActivityResult, which reloads phone and
                // email from AppContext when the editor returns.
                goActivity(EditPhoneActivity.class, false, 16);
            }
        });
        edit_info_user_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//跳转到邮箱编辑界面
                goActivity(EditEmailActivity.class, false, 16);
            }
        });

        edit_info_change_headphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit_info_user_nickName.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(edit_info_user_email.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(edit_info_user_phone.getWindowToken(), 0);
                showPopWindow();//头像修改操作框
            }
        });
        common_title_bar_back_rl.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();

            }
        });
        edit_info_commit.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                //提交更改
                updateUser_Photo(AppContext.getInstance().user.image);


            }
        });
    }

    //上传头像
    private void UploadHeadPhoto() {
        DialogUtils.createLogoProgress(this, "");

        ApiClientHelper.getUptoken(this, new ApiClientListener() {
            @Override
            public void successDo(String result, int statusCode) {
                qnUpLoadManager(SelectThePictureUitl.PictureFilePath, result);
            }

            @Override
            public void errorDo() {
                DialogUtils.dismiss(EditInfoActivity.this);
            }
        });
    }

    //七牛上传
    String filename;

    public void qnUpLoadManager(String filePath, String token) {

        // The key is the userId followed by a UUID with its four dashes removed (32 hex chars) and
        // ".png"; for userId "42" that gives "42" plus 32 hex chars plus ".png", so repeated
        // uploads never reuse a key.
        filename = AppContext.getInstance().user.userId + UUID.randomUUID().toString().replace("-", "") + ".png";

        ApiClientHelper.mUploadManager.put(filePath, filename, token, new UpCompletionHandler() {
            @Override
            public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {//s：key
                // On success the local file is shown at once and the public URL, HTTPURL_QINIUSAVA
                // plus the key, is saved to the profile; on failure the dialog closes and a
                // network-error toast appears.
                if (responseInfo.isOK()) {//上传成功
                    Bitmap bitmap = BitmapFactory.decodeFile(SelectThePictureUitl.PictureFilePath);
                    edit_info_user_headphoto.setImageBitmap(bitmap);
                    updateUser_Photo(APIConfig.Constant.HTTPURL_QINIUSAVA + filename);

                } else {
                    DialogUtils.dismiss(EditInfoActivity.this);
                    ToastUtil.showMessage(R.string.net_error);
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                TLog.log("qiniu", key + ": " + percent);
            }
        }, null));
    }

    //编辑用户信息
    private void updateUser_Photo(String logoImage) {
        // Sends the given image URL with the current text of the nickname, email and phone views;
        // appending "" turns each CharSequence into a String.
        AppLogic.updateUserInfo(this, logoImage, edit_info_user_nickName.getText() + "",
                edit_info_user_email.getText() + "",
                edit_info_user_phone.getText() + "", new ApiClientListener() {
                    @Override
                    public void successDo(String result, int statusCode) {
                        DialogUtils.dismiss(EditInfoActivity.this);
                        //保存成功
                        Gson gson = new Gson();
                        // The reply is parsed as LoginResult, and its data overwrites the four
                        // cached user fields so later screens read the saved values.
                        LoginResult loginResult = gson.fromJson(result, LoginResult.class);
                        AppContext.getInstance().user.image = loginResult.data.image;
                        AppContext.getInstance().user.nickName = loginResult.data.nickName;
                        AppContext.getInstance().user.phone = loginResult.data.phone;
                        AppContext.getInstance().user.email = loginResult.data.email;
                        handler.sendEmptyMessage(16);
                    }

                    @Override
                    public void errorDo() {
                        DialogUtils.dismiss(EditInfoActivity.this);
                    }
                });
    }


    /**
     * Created on the first showPopWindow call and reused afterwards; the permission callbacks
     * dismiss this instance, and those requests are only issued from its buttons.
     */
    PopupWindow mPopWindow = null;


    /**
     * An empty grantResults array, as when the request is interrupted, returns at once; only the
     * first result is read because every request here asks for a single permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0) {
            return;
        }
        // Storage was granted in the second stage of the camera path, so the camera opens.
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_CANERA && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mPopWindow.dismiss();
            SelectThePictureUitl.takePhotoFromCamera(EditInfoActivity.this);
        }
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_ALMBE && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mPopWindow.dismiss();
            SelectThePictureUitl.doPickPhotoFromGalleryWithCrop(EditInfoActivity.this);
        }
        //由于使用照相机，需要动态加载相机权限
        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (!SystemUtil.isHasExternal_storage(EditInfoActivity.this))) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_CANERA);
            } else {
                mPopWindow.dismiss();
                SelectThePictureUitl.takePhotoFromCamera(EditInfoActivity.this);
            }
        }
        //由于读取相册，需要动态加载相机权限
        if (requestCode == MY_PERMISSIONS_REQUEST_ALMBE && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (!SystemUtil.isHasExternal_storage(EditInfoActivity.this))) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_ALMBE);
            } else {
                mPopWindow.dismiss();
                SelectThePictureUitl.takePhotoFromCamera(EditInfoActivity.this);
            }
        }

    }

    /**
     * 100 and 101 are first-stage requests; 200 and 300 are the storage stage for the camera and
     * gallery paths, so each result can resume the right flow.
     */
    public final int MY_PERMISSIONS_REQUEST_CAMERA = 100;
    public final int MY_PERMISSIONS_REQUEST_ALMBE = 101;
    public final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_CANERA = 200;
    public final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_ALMBE = 300;

    //popwindow
    public void showPopWindow() {
        if (mPopWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View vPopWindow = inflater.inflate(R.layout.change_head_photo_layout, null, false);
            mPopWindow = new PopupWindow(vPopWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            mPopWindow.setFocusable(true);
            mPopWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
            // A background drawable is set together with outside touch, so a tap outside the
            // content closes the popup.
            mPopWindow.setBackgroundDrawable(new ColorDrawable());
            mPopWindow.setOutsideTouchable(true);
            TextView mCancel = (TextView) vPopWindow.findViewById(R.id.change_head_photo_cancel);
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopWindow.dismiss();
                }
            });
            TextView mCamra = (TextView) vPopWindow.findViewById(R.id.change_head_photo_camra);
            mCamra.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On API 23+ the camera needs CAMERA first and then storage; below that these
                    // permissions come with the install, so the camera opens directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (!SystemUtil.isHasCameraPermission(EditInfoActivity.this))) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (!SystemUtil.isHasExternal_storage(EditInfoActivity.this))) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_CANERA);
                    } else {
                        mPopWindow.dismiss();
                        SelectThePictureUitl.takePhotoFromCamera(EditInfoActivity.this);
                    }
                }
            });
            TextView mGally = (TextView) vPopWindow.findViewById(R.id.change_head_photo_gally);
            mGally.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (!SystemUtil.isHasExternal_storage(EditInfoActivity.this))) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_ALMBE);
                    } else {
                        mPopWindow.dismiss();
                        SelectThePictureUitl.doPickPhotoFromGalleryWithCrop(EditInfoActivity.this);
                    }
                }
            });

        }
        // Anchored to the root layout at the bottom, with no offset.
        mPopWindow.showAtLocation(edit_info_parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Utils.switchLanguage(EditInfoActivity.this);
        if (resultCode != Activity.RESULT_OK && data == null) {
            return;
        }
        switch (requestCode) {
            case SelectThePictureUitl.REQUEST_CAMERA:
                // The captured file is cropped in place by the system crop activity: square ratio,
                // 80 by 80 output written back to the same path, and the result comes back as
                // REQUEST_GALLERY_CROP.
                if (!TextUtils.isEmpty(SelectThePictureUitl.PictureFilePath)) {
                    //调用系统裁剪
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(Uri.fromFile(new File(SelectThePictureUitl.PictureFilePath)), "image/*");
                    intent.putExtra("output", Uri.fromFile(new File(SelectThePictureUitl.PictureFilePath)));
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);// 裁剪框比例
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("outputX", 80);// 输出图片大小
                    intent.putExtra("outputY", 80);

                    startActivityForResult(intent, SelectThePictureUitl.REQUEST_GALLERY_CROP);
                }
                break;
            // Phone or email editor returned; the fields are refreshed from AppContext, which
            // those editors update on success.
            case 16://编辑手机或邮箱后返回
                edit_info_user_email.setText(AppContext.getInstance().user.email);
                edit_info_user_phone.setText(AppContext.getInstance().user.phone);
                break;
            case SelectThePictureUitl.REQUEST_GALLERY_CROP:
                // The save sends the nickname too, so an empty one stops the upload before it
                // starts.
                if (TextUtils.isEmpty("" + edit_info_user_nickName.getText())) {
                    DialogUtils.dismiss(EditInfoActivity.this);
                    ToastUtil.showMessage(R.string.nickname_cannot_empty);
                    return;
                }
                String picturePath = "";
                // A gallery pick returns a content Uri that is resolved to a file path through the
                // MediaStore DATA column; a camera crop may return no Uri, leaving picturePath
                // empty so PictureFilePath keeps the camera file.
                Uri selectedImage = data != null ? data.getData() : null;
                if (selectedImage != null) {
                    TLog.error("相册返回数据Uri" + selectedImage.toString());

                    // A MIUI cloud-gallery Uri is rejected with a toast before any query.
                    if (selectedImage.toString().contains("MIUI/Gallery/cloud/")) {//小米云端图片，直接提示错误
                        ToastUtil.showMessage(R.string.xiaomi_cloud_error);
                        return;
                    }
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    TLog.error("相册返回数据filePathColumn  " + filePathColumn.toString());

                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    if (cursor == null) {

                        // When the resolver gives no cursor, the Uri's own path is used as the
                        // file path.
                        if (data.getData() != null || data.getExtras() != null) { //防止没有返回结果
                            Uri uri = data.getData();
                            if (uri != null) {
                                picturePath = uri.getPath(); //这是本地图片路径
                            }
                        }
                    } else {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        // Both checks are needed: the cursor may be empty, and getColumnIndex
                        // returns -1 when the provider lacks the DATA column.
                        if (cursor.moveToFirst() && columnIndex >= 0) {
                            picturePath = cursor.getString(columnIndex);
                        }
                        TLog.error("picturePath       " + picturePath);
                        cursor.close();

                    }
                }
                // Only a resolved path is compressed; the compressed file's path returned by
                // BitmapUtil replaces PictureFilePath.
                if (!TextUtils.isEmpty(picturePath)) {
                    SelectThePictureUitl.PictureFilePath = BitmapUtil.compress(this, picturePath);
                }
                // Runs whether or not a new path was resolved, uploading whatever PictureFilePath
                // holds at this point.
                UploadHeadPhoto();//上传新头像


                break;
            default:
                break;
        }
    }
}
