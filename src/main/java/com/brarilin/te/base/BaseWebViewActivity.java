/*
 * Hosts a WebView screen that its page drives through a JavaScript bridge named "adf". Through the
 * bridge the page can start one of three payment flows, share content, set the title bar, open
 * other screens and ask to upload files. Subclasses call setContentView, which looks up the views
 * and wires the back and close buttons, and then initWebView before loadUrl. loadUrl records
 * currentUrl, so the error panel and the page's reloadUrl call can load it again. A file upload
 * runs from onShowFileChooser through a selection dialog to the camera, album or file picker,
 * sometimes by way of a runtime permission request. It ends in onActivityResult, which hands a
 * compressed image Uri or null back to the stored callback. The loadingFail flag is shared by the
 * page client, the progress callback and the load methods, and it decides whether the error panel
 * or the WebView is shown.
 */
package com.brarilin.te.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.google.gson.Gson;
import com.brarilin.te.config.AppConfig;
import com.brarilin.te.AppContext;
import com.brarilin.te.R;
import com.brarilin.te.api.ApiClientHelper;
import com.brarilin.te.api.HttpCore;
import com.brarilin.te.bean.BuyInfoBean;
import com.brarilin.te.bean.PayPalBean;
import com.brarilin.te.bean.WXBuyBean;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.te.constant.InputType;
import com.brarilin.te.dialog.CommonSelectDialog;
import com.brarilin.te.dialog.DialogUtils;
import com.brarilin.te.dialog.SelectFileDialog;
import com.brarilin.te.http.bean.JpushInfoBean;
import com.brarilin.te.http.result.BaseResult;
import com.brarilin.te.interf.ApiClientListener;
import com.brarilin.te.logic.AliPayLogic;
import com.brarilin.te.logic.WXPayLogic;
import com.brarilin.te.ui.LoginActivity;
import com.brarilin.te.ui.ShowWebViewActivity;
import com.brarilin.framework.utlis.BitmapUtil;
import com.brarilin.framework.utlis.FileUtil;
import com.brarilin.te.util.ShareSDKUtils;
import com.brarilin.framework.utlis.SystemUtil;
import com.brarilin.te.util.TLog;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.te.widget.MyWebView;
import com.brarilin.framework.widget.RippleView;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.http.HttpCallBack;

@SuppressLint({"Registered", "JavascriptInterface"})
public class BaseWebViewActivity extends BaseActivity {
    public RippleView mBackView;
    public RippleView mCloseView;
    public TextView mTitle;
    // MyWebView exposes a progressbar field, which onProgressChanged shows, updates and hides.
    public MyWebView mWebView;
    public LinearLayout mLinearLayout;
    // Only onReceivedError sets this to true. Each load method sets it back to false before
    // loading, so one failed page does not block later pages from being shown.
    public boolean loadingFail;
    public ImageView imageView;
    public LinearLayout common_ll_loading_error;
    public RelativeLayout common_title_bar_parent;
    // Holds the last URL passed to loadUrl. Until then it is empty, and in that case both the
    // error-panel retry and the bridge reloadUrl() do nothing.
    String currentUrl = "";
    private ImageView common_iv_loading_error;
    private KJBitmap mKjBitmap;
    // Holds the text from the latest writeTitle call until mRunnable copies it into the title bar.
    private String title = "";
    // Static, so every instance shares it and the most recent wxPay call replaces it.
    public static WXPayLogic wxPayLogic;
    // Filled by paypalInit and read again when the PayPal result reaches onActivityResult under
    // request code 1.
    PayPalBean mPaypalBean;
    // Message code posted to mHandler after each of the three payment bridge calls.
    private static final int APP_PAY = 5000;
    // Request codes for the three file-chooser sources. They differ from the PayPal code 1 and the
    // login code 17, which onActivityResult also handles.
    private static final int FILECHOOSER_RESULTCODE_CAMERA = 100;
    private static final int FILECHOOSER_RESULTCODE_ALBUM = 101;
    private static final int FILECHOOSER_RESULTCODE_FILE = 102;
    private String mPictureFilePath;
    // The file the camera app is told to write into. onActivityResult reads it back to find the
    // photo.
    private File mSystemCameraFile;
    // Created on first use and then reused. Choosing cancel in the dialog dismisses it and clears
    // this field, so the next chooser builds a new one.
    private SelectFileDialog selectFileDialog;
    private String compress;
    // Each chooser request from the page is answered through this callback, with a one-element Uri
    // array or with null. A newer request replaces it.
    private ValueCallback<Uri[]> mUploadMessage;

    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 0;
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_ALBUM = 1;
    // Storage request made from the camera path. Its grant sends control back into
    // getPictureFromCamera, not into the album path.
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_CANERA = 2;
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_SAVE = 3;
    /** The save of a long-pressed picture, run again once the storage permission is granted. */
    private CommonSelectDialog.ClickListener mSaveImageListener;
    // Runs in the live environment with credit cards turned off. The same config goes to
    // PayPalService in onCreate and to PaymentActivity in paypalInit.
    private static PayPalConfiguration config = new PayPalConfiguration()
            .environment("live")
            .acceptCreditCards(false)
            .languageOrLocale("en_US")
            .merchantUserAgreementUri(
                    Uri.parse("https://www.paypal.com/webapps/mpp/ua/useragreement-full"))
            .merchantPrivacyPolicyUri(
                    Uri.parse("https://www.paypal.com/webapps/mpp/ua/privacy-full"))
            .merchantName("Example Merchant Ltd.").clientId(APIConfig.PAYPALCLIENTID);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The soft keyboard starts hidden, and the window resizes when the keyboard appears, so
        // page inputs are not hidden behind it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
        // The event is named after the runtime class, so each subclass screen is counted under its
        // own name.
        TCAgent.onEvent(this, getClass().getName());
        // PayPalService runs for the whole life of the screen and is stopped in onDestroy.
        Intent intent = new Intent(this, PayPalService.class);

        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        startService(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        // JavaScript must be on for the page to reach the "adf" bridge methods and for the
        // javascript: URLs sent by sendInfoToJs and mHandler to run.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        // Exposes this activity to page scripts as window.adf. From API 17, only methods annotated
        // @JavascriptInterface can be called.
        mWebView.addJavascriptInterface(this, "adf");

        // Mixed-content mode exists only from API 21. NEVER_ALLOW blocks http resources on https
        // pages.
        if (Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url,
                                               boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);

            }

            // Every link the page follows is loaded in this same WebView. Returning true tells the
            // WebView that the app has handled the navigation itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            // The title is copied only when stopServiceSetTitle is false, the load did not fail,
            // and the page title is non-empty and has no "404". A title containing "/" is skipped.
            // For example, "Lesson 1" is shown, while "a/b" leaves the bar as it was.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                TLog.error("onReceivedError加载完成");
                if (!stopServiceSetTitle) {
                    if (!loadingFail) {
                        if (view != null) {
                            if (!TextUtils.isEmpty(view.getTitle()) && mTitle != null && !view.getTitle().contains("404")) {
                                TLog.error("onReceivedError" + view.getTitle());
                                // A title that matches the no_web_show string clears the title bar
                                // instead of showing that text.
                                if (view.getTitle().contains("404") || view.getTitle().contains(getString(R.string.no_web_show))) {
                                    mTitle.setText("");
                                } else {
                                    if (!view.getTitle().contains("/")) {
                                        mTitle.setText(view.getTitle());
                                    }
                                }

                            }
                            // The close button is hidden after every page that finishes without an
                            // error.
                            mCloseView.setVisibility(View.GONE);
                        }
                    }
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Swaps the WebView for the error panel. loadingFail stays true until the next load
            // call, which keeps onProgressChanged from showing the WebView again.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                TLog.error("onReceivedError加载失败");
                loadingFail = true;
                common_ll_loading_error.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
            }

        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String titleStr) {
                super.onReceivedTitle(view, titleStr);
            }

            // At progress 100, hides the progress bar and the logo layout, and shows the WebView
            // only if the load did not fail. Below 100, shows the bar with the current value,
            // along with the WebView and the logo layout. Whenever the load has not failed, the
            // error panel is hidden at any progress.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                TLog.error("onReceivedError" + newProgress);
                if (!loadingFail) {
                    common_ll_loading_error.setVisibility(View.GONE);
                }
                if (newProgress == 100) {
                    if (mWebView != null && mWebView.progressbar != null) {
                        mWebView.progressbar.setVisibility(View.GONE);
                        if (!loadingFail) {
                            mWebView.setVisibility(View.VISIBLE);
                        }
                        mLinearLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (mWebView != null && mWebView.progressbar != null) {
                        if (mWebView.progressbar.getVisibility() == View.GONE)
                            mWebView.progressbar.setVisibility(View.VISIBLE);
                        mWebView.progressbar.setProgress(newProgress);
                        mWebView.setVisibility(View.VISIBLE);
                        mLinearLayout.setVisibility(View.VISIBLE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

            // Returning true means the app will answer filePathCallback later. openFileChooserImpl
            // keeps the callback, and onActivityResult or the cancel choice answers it.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Log.e("test", "onShowFileChooser: ");
                openFileChooserImpl(filePathCallback);
                return true;
            }
        });
        // Only a long press on an image does any work: it offers to save the picture. Other hit
        // types are only logged. The method returns true for any non-null hit, so the long press
        // is consumed.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                WebView.HitTestResult result = ((WebView) view)
                        .getHitTestResult();
                if (null == result)
                    return false;
                int type = result.getType();
                switch (type) {
                    case WebView.HitTestResult.PHONE_TYPE:
                        TLog.error("onLongClick处理拨号");
                        break;
                    case WebView.HitTestResult.GEO_TYPE:
                        TLog.error("onLongClick处理拨号");
                        break;
                    case WebView.HitTestResult.EMAIL_TYPE:
                        TLog.error("onLongClick处理拨号");
                        break;
                    case WebView.HitTestResult.IMAGE_TYPE:
                        TLog.error("onLongClick处理拨号");
                        // 弹出保存图片的
                        final String saveImgUrl = result.getExtra();
                        TLog.error("onLongClick" + saveImgUrl);
                        CommonSelectDialog commonSelectDialog = new CommonSelectDialog(
                                BaseWebViewActivity.this);
                        commonSelectDialog
                                .setText(
                                        getResources()
                                                .getString(
                                                        R.string.save_picture_to_sdcard),
                                        getResources().getString(R.string.cancel));
                        // The listener is also stored in mSaveImageListener, so
                        // onRequestPermissionsResult can run onTop again once storage access is
                        // granted.
                        commonSelectDialog
                                .setOnClickListener(mSaveImageListener = new CommonSelectDialog.ClickListener() {
                                    @Override
                                    public void onTop() {
                                        // Below API 23, or when storage permission is already
                                        // held, the image is saved at once. Otherwise the request
                                        // is made and the save waits for the grant.
                                        if (Build.VERSION.SDK_INT >= 23 && !(SystemUtil.isHasExternal_storage(BaseWebViewActivity.this))) {
                                            requestPermissions(
                                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_SAVE);
                                        } else {
                                            // The file name is whatever follows the last "/". For
                                            // example, "img/cat.png" becomes "cat.png". If there
                                            // is no slash, lastIndexOf returns -1 and the whole
                                            // string is used.
                                            int first = saveImgUrl.lastIndexOf("/");
                                            final String fileName = saveImgUrl
                                                    .substring(first + 1);
                                            final String savePath = AppConfig.SYSTEM_PHOTO_PATH
                                                    + fileName;
                                            // A single KJBitmap is created on first use and reused
                                            // for later saves.
                                            if (mKjBitmap == null) {
                                                mKjBitmap = new KJBitmap();
                                            }
                                            mKjBitmap.saveImage(
                                                    getApplicationContext(),
                                                    saveImgUrl, savePath, false,
                                                    new HttpCallBack() {

                                                        @Override
                                                        public void onSuccess(
                                                                Map<String, String> headers,
                                                                byte[] t) {
                                                            super.onSuccess(
                                                                    headers, t);
                                                            // scanPhoto is given the saved path before the
                                                            // success toast is shown.
                                                            BitmapUtil.scanPhoto(
                                                                    BaseWebViewActivity.this,
                                                                    savePath);
                                                            ToastUtil
                                                                    .showMessage(R.string.save_to_album_success);
                                                        }

                                                        @Override
                                                        public void onFailure(
                                                                int errorNo,
                                                                String strMsg) {
                                                            super.onFailure(
                                                                    errorNo,
                                                                    strMsg);
                                                            ToastUtil
                                                                    .showMessage(R.string.save_to_album_error);
                                                        }

                                                    });
                                        }
                                    }

                                    @Override
                                    public void onBottom() {

                                    }
                                });
                        commonSelectDialog.show();
                        break;

                    case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                        TLog.error("onLongClick处理拨号");
                        break;
                    case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                        TLog.error("onLongClick处理拨号");
                        break;
                    default:

                        break;
                }
                return true;
            }
        });
    }

    /*
    h5选择文件时调用
     */
    public void openFileChooserImpl(ValueCallback<Uri[]> uploadMsg) {
        // Replaces any earlier callback, so only the latest chooser request gets the result.
        mUploadMessage = uploadMsg;
        // The item listener is attached only when the dialog is created, because the dialog is
        // reused after that.
        if (selectFileDialog == null) {
            selectFileDialog = new SelectFileDialog(this);
            selectFileDialog.setSeletctItemListener(mSeletctItemListener);
        }
        selectFileDialog.show();
    }

    //相机
    public void getPictureFromCamera() {
        // Camera permission is checked first, then storage. A grant of either one runs this method
        // again through onRequestPermissionsResult, so both are requested in turn before the
        // camera opens.
        if (Build.VERSION.SDK_INT >= 23 && !(SystemUtil.isHasCameraPermission(this))) {
            //申请相机权限
            requestPermissions(new String[]{Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_CAMERA);
        } else {
            if (Build.VERSION.SDK_INT >= 23 && !(SystemUtil.isHasExternal_storage(this))) {
                if (!SystemUtil.isHasExternal_storage(this)) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_CANERA);
                }
            } else {
                final String cache = AppContext.getInstance().sdCardImageCachePath;
                // If the image cache path is empty, nothing is launched.
                if (!TextUtils.isEmpty(cache)) {
                    // The file is named from the current time down to the second, with ".jpg"
                    // added, inside COMPRESS_PHOTO_PATH.
                    String timeMill = DateFormat.format(
                            "yyyyMMddhhmmss", Calendar.getInstance(Locale.CHINA)).toString();
                    String fileName = timeMill + ".jpg";
                    mPictureFilePath = AppConfig.COMPRESS_PHOTO_PATH + "/" + fileName;
                    mSystemCameraFile = new File(mPictureFilePath);
                    // A file Uri is passed as EXTRA_OUTPUT so the camera app writes the full image
                    // to mSystemCameraFile, where the CAMERA branch of onActivityResult looks for
                    // it.
                    Uri photoUri = Uri.fromFile(mSystemCameraFile);
                    Intent captureIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(captureIntent, FILECHOOSER_RESULTCODE_CAMERA);

                }
            }
        }
    }

    //相册
    public void getPictureFromAlbum() {

        // From API 23 the album needs storage permission. A grant runs this method again through
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23 && !(SystemUtil.isHasExternal_storage(this))) {
            requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_ALBUM);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, FILECHOOSER_RESULTCODE_ALBUM);

        }
    }

    //文件
    public void getPictureFromFile() {
        // Any MIME type can be picked. Whether the file is an image is checked afterwards in
        // onActivityResult, from the file's path.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        // When no app can handle the intent, startActivityForResult throws, and the user is told
        // to install a file manager.
        try {
            startActivityForResult(intent, FILECHOOSER_RESULTCODE_FILE);
        } catch (Exception e) {
            ToastUtil.showMessage(R.string.please_install_file_manager);
        }
    }

    // Each grant runs the action that asked for it again. A denial, or an empty result from an
    // interrupted request, does nothing further.
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // an interrupted request delivers no results
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_ALBUM
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getPictureFromAlbum();
        }


        if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_CANERA
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getPictureFromCamera();
        }

        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getPictureFromCamera();
        }

        if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_SAVE
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // mSaveImageListener was set by the long-press dialog just before its permission
            // request.
            mSaveImageListener.onTop();
        }


    }

    // Clears the cache and turns off the app cache before each load, so the page is fetched fresh.
    // currentUrl is recorded for retries.
    public void loadUrl(String baseUrl) {
        loadingFail = false;
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.clearCache(true);
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.loadUrl(baseUrl);
        currentUrl = baseUrl;
    }

    // Loads the given URL without changing currentUrl or any cache setting.
    public void reloadUrl(String mothod) {
        loadingFail = false;
        mWebView.loadUrl(mothod);
    }


    // Bridge methods are called on a WebView background thread, so the load is posted to the UI
    // thread.
    @JavascriptInterface
    public void reloadUrl() {
        loadingFail = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(currentUrl)) {
                    mWebView.loadUrl(currentUrl);
                }
            }
        });
    }

    // initView must run before initData, because initData adds listeners to the views that
    // initView looks up. The logo is 75dp wide for a Chinese system locale and 155dp otherwise,
    // with a 10dp left margin in both cases.
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initView();
        initData();
        if (SystemUtil.judgeSystemLocaleOfChinese(this)) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(SystemUtil.dip2qx(this, 75), LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(SystemUtil.dip2qx(this, 10), 0, 0, 0);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(R.mipmap.logo);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(SystemUtil.dip2qx(this, 155), LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(SystemUtil.dip2qx(this, 10), 0, 0, 0);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(R.mipmap.take_easy_english);
        }
    }

    @Override
    public void initData() {
        // Close ends the screen with RESULT_OK at once, even when the WebView has history.
        mCloseView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                setResult(RESULT_OK);
                finish();
            }
        });
        // Back goes through onBackPressed, which steps back in the WebView history before
        // finishing.
        mBackView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                onBackPressed();
            }
        });
    }

    @Override
    public void initView() {
        mTitle = (TextView) findViewById(R.id.common_title_bar_title);
        mWebView = (MyWebView) findViewById(R.id.common_webview);
        mCloseView = (RippleView) findViewById(R.id.common_title_bar_close_rl);
        mBackView = (RippleView) findViewById(R.id.common_title_bar_back_rl);
        mLinearLayout = (LinearLayout) findViewById(R.id.common_webview_linearlayout);
        imageView = (ImageView) findViewById(R.id.common_webview_logo);
        common_title_bar_parent = (RelativeLayout) findViewById(R.id.common_title_bar_parent);
        common_iv_loading_error = (ImageView) findViewById(R.id.common_iv_loading_error);
        common_ll_loading_error = (LinearLayout) findViewById(R.id.common_ll_loading_error);
        // Tapping the error panel retries the last URL through loadUrl, which also sets
        // loadingFail back to false.
        common_ll_loading_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(currentUrl)) {
                    loadUrl(currentUrl);
                }
            }
        });
        if (SystemUtil.judgeSystemLocaleOfChinese(this)) {
            common_iv_loading_error.setImageResource(R.mipmap.logo);
        } else {
            common_iv_loading_error.setImageResource(R.mipmap.take_easy_english);
        }

    }

    // Handles three kinds of results: 17 comes from gotoLogin, 1 from paypalInit, and 100 to 102
    // from the file-chooser sources.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 17 && resultCode == RESULT_OK) {
            String Method = "";
            Map<String, String> params = HttpCore.getDefaultParam(this);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                Method += (entry.getKey() + "=" + entry.getValue() + "&");
            }
        }
        // If the result is from paypal
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // The confirmation JSON, indented by four spaces, is sent to the server together with
            // the order id. A server result of "1" opens ShowWebViewActivity at endURL plus
            // "&result=1". For example, "pay/end?id=7" becomes "pay/end?id=7&result=1". Any other
            // result, or a request error, opens it with "&result=0" and the FAIL flag set.
            PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
            if (confirm != null) {
                try {
                    Log.i("paymentExample", confirm.toJSONObject().toString(4));

                    ApiClientHelper.paypal_pay(this, mPaypalBean.buyId, confirm.toJSONObject().toString(4), new ApiClientListener() {
                        @Override
                        public void successDo(String content, int statusCode) {
                            BaseResult mBaseResult = new BaseResult();

                            Gson gson = new Gson();
                            mBaseResult = gson.fromJson(content, BaseResult.class);
                            Bundle bundle = new Bundle();

                            if ("1".equals(mBaseResult.result)) {
                                bundle.putString(APIConfig.Constant.VALUE, mPaypalBean.endURL + "&result=1");
                            } else {
                                bundle.putString(APIConfig.Constant.VALUE, mPaypalBean.endURL + "&result=0");
                                bundle.putString(APIConfig.Constant.FAIL, "pay_fail");
                            }
                            Intent intent = new Intent(BaseWebViewActivity.this, ShowWebViewActivity.class);
                            intent.putExtra(APIConfig.Constant.BUNDLE, bundle);
                            startActivity(intent);
                        }

                        @Override
                        public void errorDo() {
                            Bundle bundle = new Bundle();
                            bundle.putString(APIConfig.Constant.VALUE, mPaypalBean.endURL + "&result=0");
                            Intent intent = new Intent(BaseWebViewActivity.this, ShowWebViewActivity.class);
                            bundle.putString(APIConfig.Constant.FAIL, "pay_fail");
                            intent.putExtra(APIConfig.Constant.BUNDLE, bundle);
                            startActivity(intent);
                        }
                    });
                } catch (JSONException e) {
                    Log.e("paymentExample", "an extremely unlikely failure occurred: ", e);
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Log.i("paymentExample", "The user canceled.");
        } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
            Log.i(
                    "paymentExample",
                    "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
        }
        // Each chooser branch ends with one call to mUploadMessage: a Uri of the compressed image
        // on success, or null otherwise.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case FILECHOOSER_RESULTCODE_CAMERA:
                    String picturePath;
                    // If mSystemCameraFile is null, the check falls back to the
                    // COMPRESS_PHOTO_PATH directory path.
                    if (mSystemCameraFile != null) {
                        picturePath = mSystemCameraFile.getAbsolutePath();
                    } else {
                        picturePath = AppConfig.COMPRESS_PHOTO_PATH;
                    }
                    File cameraFile = new File(picturePath);
                    if (cameraFile.exists()) {
                        // BitmapUtil.compress returns a path, and that path, not the original
                        // photo, is handed to the page.
                        String filePath = BitmapUtil.compress(this, picturePath);
                        Uri uriAblum = Uri.fromFile(new File(filePath));
                        if (mUploadMessage != null) {
                            mUploadMessage.onReceiveValue(new Uri[]{uriAblum});
                        }
                    } else {
                        ToastUtil.showMessage(R.string.error_picture);
                        if (mUploadMessage != null) {
                            mUploadMessage.onReceiveValue(null);
                        }
                    }
                    break;
                case FILECHOOSER_RESULTCODE_ALBUM:
                    if (data != null) {
                        Uri uri = data.getData();
                        File ablumFile = FileUtil.getFileByUri(this, uri);
                        // An album pick that maps to no file, a missing file or an empty file
                        // answers the page with null.
                        if (ablumFile != null && ablumFile.exists() && ablumFile.length() > 0) {
                            String filePath = BitmapUtil.compress(this, ablumFile.getAbsolutePath());
                            Uri uriAblum = Uri.fromFile(new File(filePath));
                            if (mUploadMessage != null) {
                                mUploadMessage.onReceiveValue(new Uri[]{uriAblum});
                            }
                        } else {
                            if (mUploadMessage != null) {
                                mUploadMessage.onReceiveValue(null);
                            }
                        }
                    } else {
                        if (mUploadMessage != null) {
                            mUploadMessage.onReceiveValue(null);
                        }
                    }
                    break;
                case FILECHOOSER_RESULTCODE_FILE:
                    if (data != null) {
                        Uri uri = data.getData();
                        File file = FileUtil.getFileByUri(this, uri);
                        if (file == null) {
                            if (mUploadMessage != null) {
                                mUploadMessage.onReceiveValue(null);
                            }
                            // Returns early, right after answering null, because there is no path
                            // to check.
                            return;
                        }
                        // The path is lowercased and checked for the image extensions anywhere in
                        // it. For example, "/sdcard/Photo.JPG" passes as "jpg", while
                        // "/sdcard/notes.txt" gets the select-a-picture toast and a null answer.
                        String absolutePath = file.getAbsolutePath().toLowerCase();
                        if (absolutePath.contains("jpg") || absolutePath.contains("png") || absolutePath.contains("jpeg") || absolutePath.contains("gif") || absolutePath.contains("bmp")) {
                            if (file.exists() && file.length() > 0) {
                                String filePath = BitmapUtil.compress(this, file.getAbsolutePath());
                                Uri uriAblum = Uri.fromFile(new File(filePath));
                                if (mUploadMessage != null) {
                                    mUploadMessage.onReceiveValue(new Uri[]{uriAblum});
                                }
                            } else {
                                if (mUploadMessage != null) {
                                    mUploadMessage.onReceiveValue(null);
                                }
                            }
                        } else {
                            ToastUtil.showMessage(R.string.please_select_picture);
                            if (mUploadMessage != null) {
                                mUploadMessage.onReceiveValue(null);
                            }
                        }
                    } else {
                        if (mUploadMessage != null) {
                            mUploadMessage.onReceiveValue(null);
                        }
                    }
                    break;
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE_CAMERA || requestCode == FILECHOOSER_RESULTCODE_ALBUM
                || requestCode == FILECHOOSER_RESULTCODE_FILE) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
        }
    }

    // string must be a fully qualified class name, which is loaded by reflection. The current
    // screen finishes whether or not the class was found.
    @JavascriptInterface
    public void gotOtherActivity(String string) {
        try {
            Intent intent = new Intent(this, Class.forName(string));
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        finish();
    }

    @JavascriptInterface
    public void showMessage(String string) {
        ToastUtil.showMessage(string);
    }

    @JavascriptInterface
    public void showDialog(String title, String msg, String leftButton, String rightButton,
                           DialogUtils.DialogOnClick dialogOnClick) {
        DialogUtils
                .createDialogBox(this, title, msg, leftButton, rightButton, dialogOnClick);
    }

    // Request code 17 is the one onActivityResult checks for the login result.
    @JavascriptInterface
    public void gotoLogin() {
        Intent it = new Intent(this, LoginActivity.class);
        startActivityForResult(it, 17);
    }

    @JavascriptInterface
    public void finishCurrentActivity() {
        finish();
    }

    // If a key is missing, getString throws and the fields after it stay unset. WXPayLogic is
    // still built and WxPay is still given the raw json.
    @JavascriptInterface
    public void wxPay(String json) {
        WXBuyBean wxBuyBean = new WXBuyBean();
        try {
            JSONObject jsonObject = new JSONObject(json);
            wxBuyBean.appid = jsonObject.getString("appid");
            wxBuyBean.orderCode = jsonObject.getString("orderCode");
            wxBuyBean.partnerid = jsonObject.getString("partnerid");
            wxBuyBean.prepayid = jsonObject.getString("prepayid");
            wxBuyBean.attach = jsonObject.getString("attach");
            wxBuyBean.noncestr = jsonObject.getString("noncestr");
            wxBuyBean.timestamp = jsonObject.getString("timestamp");
            wxBuyBean.sign = jsonObject.getString("sign");
            wxBuyBean.endURL = jsonObject.getString("endURL");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        wxPayLogic = new WXPayLogic(this, wxBuyBean);
        wxPayLogic.WxPay(json);
        // Tells the page right away, through addPay, that a payment has started.
        mHandler.sendEmptyMessage(APP_PAY);
    }

    // Reads payInfo and endURL. As in wxPay, a parse failure leaves the fields unset and the pay
    // call still goes ahead.
    @JavascriptInterface
    public void buyPackage(String string) {
        TLog.error("支付返回结果：" + string);
        BuyInfoBean buyInfoBean = new BuyInfoBean();
        try {
            JSONObject jsonObject = new JSONObject(string);
            buyInfoBean.payInfo = jsonObject.getString("payInfo");
            buyInfoBean.endURL = jsonObject.getString("endURL");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AliPayLogic aliPayLogic = new AliPayLogic(this, buyInfoBean);
        aliPayLogic.pay();
        mHandler.sendEmptyMessage(APP_PAY);
    }

    // Maps orderId, summaryTitle, summaryDescription, price and endURL into mPaypalBean. If price
    // is missing, or parsing fails before it is read, totalFee stays null and nothing is launched.
    @JavascriptInterface
    public void paypalInit(String string) {
        mPaypalBean = new PayPalBean();
        try {
            JSONObject jsonObject = new JSONObject(string);
            mPaypalBean.buyId = jsonObject.getString("orderId");
            mPaypalBean.title = jsonObject.getString("summaryTitle");
            mPaypalBean.note = jsonObject.getString("summaryDescription");
            mPaypalBean.totalFee = jsonObject.getString("price");
            mPaypalBean.endURL = jsonObject.getString("endURL");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mPaypalBean.totalFee == null) {
            return;
        }
        // The price string becomes the USD amount of a sale. For example, "9.99" charges 9.99 USD
        // with summaryTitle as the item text.
        PayPalPayment payPalPayment = new PayPalPayment(new BigDecimal(mPaypalBean.totalFee), "USD", mPaypalBean.title, PayPalPayment.PAYMENT_INTENT_SALE);
        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payPalPayment);
        // Request code 1 sends the outcome to the PayPal branch of onActivityResult. addPay is
        // sent to the page right after launching, before any result comes back.
        startActivityForResult(intent, 1);
        mHandler.sendEmptyMessage(APP_PAY);
    }

    // tells the page that a payment was started
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case APP_PAY:
                    mWebView.loadUrl("javascript:addPay()");
                    break;
            }
        }
    };

    // The share payload is parsed with Gson into JpushInfoBean. After a completed share, the page
    // function named in its callback field is called with no arguments. For example, "onShared"
    // runs "javascript:onShared()".
    @JavascriptInterface
    public void gotoShare(String _data) {
        TLog.error(_data);
        Gson gson = new Gson();
        final JpushInfoBean jpushInfoBean = gson.fromJson(_data, JpushInfoBean.class);

        ShareSDKUtils.showShare(this, jpushInfoBean.shareTitle, jpushInfoBean.shareUrl, jpushInfoBean.shareText, jpushInfoBean.sharePic, true, null, false, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                TLog.error("分享成功");
                ToastUtil.showMessage(R.string.ssdk_oks_share_completed);
                sendInfoToJs(jpushInfoBean.callback);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                ToastUtil.showMessage(R.string.please_install_app);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                ToastUtil.showMessage(R.string.ssdk_oks_share_canceled);
            }
        });
    }

    // Ignored while stopServiceSetTitle is true. Otherwise the title is applied 100ms later on the
    // UI thread, and this can overwrite a title set by onPageFinished.
    @JavascriptInterface
    public void writeTitle(String string) {
        if (!stopServiceSetTitle) {
            this.title = string;
            mHandler.postDelayed(mRunnable, 100);
        }
    }

    Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            mTitle.setText(title);
        }
    };
    // When true, page titles from both onPageFinished and writeTitle are ignored, so the subclass
    // keeps control of the title bar.
    public boolean stopServiceSetTitle = false;

    // method is the name of a global page function. It is called with no arguments by loading a
    // javascript: URL.
    public void sendInfoToJs(String method) {
        loadingFail = false;
        TLog.error("javascript:" + method + "()");
        mWebView.loadUrl("javascript:" + method + "()");
    }

    @Override
    protected void onDestroy() {
        // Stops the PayPalService started in onCreate and drops any pending title update, so it
        // cannot touch views after the screen is destroyed.
        stopService(new Intent(this, PayPalService.class));
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    // Steps back one page in WebView history when possible. Only when there is no history does it
    // finish, with RESULT_OK.
    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    SelectFileDialog.SeletctItemListener mSeletctItemListener = new SelectFileDialog.SeletctItemListener() {

        @Override
        public void selectType(InputType type) {
            switch (type) {
                case CAMERA:
                    getPictureFromCamera();
                    break;
                case ABLUM:
                    getPictureFromAlbum();
                    break;
                case FILE:
                    getPictureFromFile();
                    break;
                // Cancel dismisses and drops the dialog, so the next chooser builds a new one, and
                // answers the page with null.
                case CANCLE:
                    selectFileDialog.dismiss();
                    selectFileDialog = null;
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                    }
                    break;
            }

        }
    };

    // Subclasses call this to turn automatic page titles off or on.
    public void stopServiceSetTitle(boolean stopServiceSetTitle) {
        this.stopServiceSetTitle = stopServiceSetTitle;
    }
}
