/*
 * Lets the user load a base picture from the gallery or the camera, shows it in adubIvBasePicture,
 * and lays an ErasureView over the picture area for touch erasing. onCreate binds the views, then
 * initView waits for the first layout pass before it creates the ErasureView, because the
 * ErasureView's size comes from daubRlPicture's laid-out width and height. The album and camera
 * buttons check runtime permissions and start an external activity. Its result comes back to
 * onActivityResult, where the chosen file is compressed and displayed through AppContext. The send
 * button renders the whole picture area to a bitmap and writes it to
 * AppConfig.COMPRESS_PHOTO_PATH.
 */
package com.brarilin.te.ui;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.BindView;
import butterknife.OnClick;

import com.brarilin.te.config.AppConfig;
import com.brarilin.te.AppContext;
import com.brarilin.te.R;
import com.brarilin.te.base.BaseActivity;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.framework.utlis.BitmapUtil;
import com.brarilin.framework.utlis.SystemUtil;
import com.brarilin.te.util.TLog;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.te.widget.ErasureView;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public class DaubActivity extends BaseActivity {


    @BindView(R.id.daub_tv_album)
    TextView daubTvAlbum;
    @BindView(R.id.dlub_tv_again_palying)
    TextView dlubTvAgainPalying;
    @BindView(R.id.dlub_et_question)
    EditText dlubEtQuestion;
    @BindView(R.id.daub_rl_bottom)
    RelativeLayout daubRlBottom;

    @BindView(R.id.adub_iv_base_picture)
    ImageView adubIvBasePicture;
    @BindView(R.id.daub_rl_picture)
    RelativeLayout daubRlPicture;
    @BindView(R.id.daub_iv_send)
    ImageView daubIvSend;
    @BindView(R.id.dlub_tv_again_dlub)
    TextView dlubTvAgainDlub;
    @BindView(R.id.dlub_ll_tips)
    LinearLayout dlubLlTips;
    /**
     * Created inside initView's layout callback, so it stays null until the first layout pass has
     * run.
     */
    private ErasureView erasureView;
    private AppContext appContext;
    /**
     * Path of the pending camera capture. It is set before the camera intent starts and read back
     * in onActivityResult to find the photo.
     */
    private String mPictureFilePath;
    //相机权限请求码
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 0;
    //相册读存储权限请求码
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_ALBUM = 1;
    //拍照读存储权限请求码
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_CANERA = 2;

    /**
     * Request codes for startActivityForResult, matched in onActivityResult. They are kept apart
     * from the permission request codes above.
     */
    private static final int FROM_CAMERA = 10;
    private static final int FROM_ALBUM = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_daub);
        // Binding must follow setContentView so the views exist, and must come before initView,
        // which reads daubRlPicture at once.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        final ViewTreeObserver vto = daubRlPicture.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so only one ErasureView is ever
                // added. Later layout passes would otherwise stack extra layers.
                daubRlPicture.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Width and height are only known once layout has run, which is why the view is
                // built here and not directly in initView.
                erasureView = new ErasureView(getApplicationContext(), daubRlPicture.getWidth(), daubRlPicture.getHeight());
                daubRlPicture.addView(erasureView);
                erasureView.setViewTouchListener(new ErasureView.ViewTouchListener() {
                    @Override
                    public void moveEvent() {

                        // Whenever the erasure layer reports a move event, the tips panel is
                        // hidden.
                        dlubLlTips.setVisibility(View.GONE);
                    }
                });

            }
        });

    }

    @Override
    public void initData() {

        getIntent().getBundleExtra(APIConfig.Constant.BUNDLE);
        // appContext is what onActivityResult uses to load the picked or captured image into the
        // view.
        appContext = AppContext.getInstance();
    }

    @OnClick({R.id.daub_tv_album, R.id.dlub_tv_again_palying, R.id.daub_iv_send, R.id.dlub_tv_again_dlub})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.daub_tv_album://相册
                getPictureFromAlbum();
                break;
            case R.id.dlub_tv_again_palying://拍照

                getPictureFromCamera();

                break;
            case R.id.daub_iv_send://提交
                // Renders the picture container, with its base image and the erasure layer added
                // as a child, into a bitmap of the container's width and measured height.
                Bitmap ss = BitmapUtil.viewToBitmap2(daubRlPicture, 0, 0, daubRlPicture.getWidth(), daubRlPicture.getMeasuredHeight());
                File f = new File(AppConfig.COMPRESS_PHOTO_PATH);
                BitmapUtil.saveBitmap2file(ss, f);
                break;
            case R.id.dlub_tv_again_dlub://重新抠图
                // Asks the erasure layer to redraw its bitmap, so the user can start the cut-out
                // again.
                erasureView.redrawOnBitmap();
                break;
        }
    }

    /***
     * 从相册选取图片
     */
    public void getPictureFromAlbum() {
        // On API 23 and above without storage access, only the permission is requested and the
        // picker is not opened. The user has to tap again after granting it.
        if (Build.VERSION.SDK_INT >= 23 && !SystemUtil.isHasExternal_storage(this)) {
            //请求读存储权限
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_ALBUM);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Limits the picker to image MIME types.
            intent.setType("image/*");
            startActivityForResult(intent, FROM_ALBUM);
        }
    }
    public void getPictureFromCamera() {

        // The camera permission is checked first and storage second. Each branch requests a single
        // permission and does not start the camera, so granting both can take two separate taps.
        if (Build.VERSION.SDK_INT >= 23 && !SystemUtil.isHasCameraPermission(this)) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);

        } else if (Build.VERSION.SDK_INT >= 23 && !SystemUtil.isHasExternal_storage(this)) {
            if (!SystemUtil.isHasExternal_storage(this)) {
                //请求读存储权限
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_CANERA);

            }
        } else {
            // The capture only starts when AppContext has a non-empty sdCardImageCachePath;
            // otherwise the tap has no effect.
            if (TextUtils.isEmpty(AppContext.getInstance().sdCardImageCachePath)) {

            } else {
                // The file name is the current time, formatted with this pattern, plus a .jpg
                // suffix. It is placed under COMPRESS_PHOTO_PATH and passed to the camera as its
                // output location.
                String time = DateFormat.format("yyyyMMddhhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                mPictureFilePath = AppConfig.COMPRESS_PHOTO_PATH + "/" + time;
                File cameraFile = new File(mPictureFilePath);
                Uri uri = Uri.fromFile(cameraFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);//指定拍照后图片的存放位置和命名。
                startActivityForResult(intent, FROM_CAMERA);

            }

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //获取相册图片
        if (requestCode == FROM_ALBUM && resultCode == RESULT_OK && data != null) {
            // A successful pick that carries no URI is reported as a picture error and nothing is
            // shown.
            Uri photoUri = data.getData();
            if (photoUri == null) {
                ToastUtil.showMessage(R.string.error_picture);
                return;
            }
            // Filled from the MediaStore DATA column when the query returns a row, otherwise from
            // the path part of the returned URI.
            String picturePath = "";
            TLog.error("相册返回数据Uri" + photoUri.toString());

            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            TLog.error("相册返回数据filePathColumn  " + filePathColumn.toString());
            Cursor cursor = getContentResolver().query(photoUri, filePathColumn, null, null, null);
            // When the provider returns no cursor or no rows, the cursor is closed and the path
            // falls back to the URI's own path.
            if (cursor == null || cursor.getCount() < 1) {
                if (cursor != null) {
                    cursor.close();
                }
                if (data.getData() != null || data.getExtras() != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        picturePath = uri.getPath();
                    }
                }
            } else {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // Both conditions are needed, because getColumnIndex returns -1 when the result
                // has no DATA column.
                if (cursor.moveToFirst() && columnIndex >= 0) {
                    picturePath = cursor.getString(columnIndex);
                }
                TLog.error("picturePath       " + picturePath);
                cursor.close();
            }
            // Every path source ends in this existence check, so a path that does not exist on
            // disk shows the error toast instead of being displayed.
            File pictureFile = new File(picturePath);
            if (!pictureFile.exists()) {//文件不存在
                ToastUtil.showMessage(R.string.error_picture);
                return;
            }
            picturePath = BitmapUtil.compress(this, picturePath);
            appContext.displayImageView("file://" + picturePath, adubIvBasePicture);
        }
        if (requestCode == FROM_CAMERA) {
            // The camera writes straight to mPictureFilePath, so success is judged by that file
            // existing rather than by the returned intent.
            if (resultCode == RESULT_OK) {
                //拍照文件
                File pictureFile = new File(mPictureFilePath);
                if (!pictureFile.exists()) {
                    ToastUtil.showMessage(R.string.error_picture);
                } else {
                    //进行压缩
                    String filePath = BitmapUtil.compress(this, mPictureFilePath);
                    TLog.error("图片地址" + filePath);
                    // Shows the compressed copy, not the raw capture.
                    appContext.displayImageView("file://" + filePath, adubIvBasePicture);
                }

            } else if (Build.VERSION.SDK_INT >= 23 && data != null) {
                // Reached only for a non-OK camera result on API 23 and above that still returns
                // an intent. A result with no data shows nothing.
                ToastUtil.showMessage(R.string.no_storage_permission);
            }
        }


    }
}
