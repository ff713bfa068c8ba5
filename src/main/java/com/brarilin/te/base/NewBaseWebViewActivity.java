/*
 * Hosts a web page in a WebView and links it to native features: the page's file-input requests,
 * payments, sharing, login and screen navigation. onCreate binds the views, wires the title bar,
 * configures the WebView and then loads mUrl. A file request from the page is stored in
 * mUploadMessage. A selection dialog then routes to camera, album or file picking, asking for
 * permissions first where needed. onActivityResult compresses the chosen image and answers the
 * stored callback with its Uri or with null. Page scripts reach the @JavascriptInterface methods
 * through the object registered in initWebView, and the share path calls back into the page
 * through sendInfoToJs.
 */
package com.brarilin.te.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.BindView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.google.gson.Gson;
import com.brarilin.te.config.AppConfig;
import com.brarilin.te.AppContext;
import com.brarilin.te.R;
import com.brarilin.te.bean.BuyInfoBean;
import com.brarilin.te.bean.PayPalBean;
import com.brarilin.te.bean.WXBuyBean;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.te.constant.InputType;
import com.brarilin.te.dialog.DialogUtils;
import com.brarilin.te.dialog.SelectFileDialog;
import com.brarilin.te.http.bean.JpushInfoBean;
import com.brarilin.te.logic.AliPayLogic;
import com.brarilin.te.logic.WXPayLogic;
import com.brarilin.te.ui.LoginActivity;
import com.brarilin.framework.utlis.BitmapUtil;
import com.brarilin.framework.utlis.FileUtil;
import com.brarilin.te.util.ShareSDKUtils;
import com.brarilin.framework.utlis.SystemUtil;
import com.brarilin.te.util.TLog;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.te.widget.IolWebView;
import com.brarilin.framework.widget.RippleView;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;

import java.io.File;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class: 新基类Activity ，webView的基类 <br>
 */
@SuppressLint({"Registered", "JavascriptInterface"})
public class NewBaseWebViewActivity extends BaseActivity {

    /**
     * 标题
     */
    @BindView(R.id.common_web_title_rv_left_back)
    RippleView commonWebTitleRvLeftBack;
    // Hidden in initView, so only the left back button and the right button are shown; the right
    // button reloads mUrl.
    @BindView(R.id.common_web_title_rv_left_close)
    RippleView commonWebTitleRvLeftClose;
    @BindView(R.id.common_web_title_tv_title)
    TextView commonWebTitleTvTitle;
    @BindView(R.id.common_web_title_rv_right_close)
    RippleView commonWebTitleRvRightClose;


    // Wrapper view; the actual WebView is reached through its iolWebView field, which the
    // settings, JS bridge and back navigation all use.
    @BindView(R.id.new_base_iol_webview)
    IolWebView newBaseIolWebview;
    // Target file for the camera shot, set just before the capture intent starts and read back in
    // onActivityResult to locate the photo.
    private File mSystemCameraFile;
    private String mPictureFilePath;
    // Request codes for the three picking routes; onActivityResult matches on them to decide how
    // to answer mUploadMessage.
    private static final int FILECHOOSER_RESULTCODE_CAMERA = 100;
    private static final int FILECHOOSER_RESULTCODE_ALBUM = 101;
    private static final int FILECHOOSER_RESULTCODE_FILE = 102;
    // Page loaded by initData and again by reloadUrl; both always load this field's current value.
    private String mUrl = "https://www.hao123.com";
    // Request code for the login screen started from gotoLogin.
    private static final int LOGIN_REQUEST_CODE = 17;
    // Permission request codes, matched in onRequestPermissionsResult to resume the action that
    // asked for the permission.
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 0;
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_ALBUM = 1;
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_CANERA = 2;
    // Shared by every instance and passed to PaymentActivity in paypalInit: live environment, card
    // entry off, US English, client id taken from APIConfig.
    private static PayPalConfiguration config = new PayPalConfiguration()
            .environment("live")
            .acceptCreditCards(false)
            .languageOrLocale("en_US")
            .merchantUserAgreementUri(Uri.parse("https://www.paypal.com/webapps/mpp/ua/useragreement-full"))
            .merchantPrivacyPolicyUri(Uri.parse("https://www.paypal.com/webapps/mpp/ua/privacy-full"))
            .merchantName("Example Merchant")
            .clientId(APIConfig.PAYPALCLIENTID);
    // Filled from the page's JSON in paypalInit; it keeps the order details after the payment
    // screen is started.
    PayPalBean mPaypalBean;
    // Callback handed over by the WebView for the pending file input; every route ends by passing
    // it an array of one Uri or null.
    private ValueCallback<Uri[]> mUploadMessage;
    // Created lazily on the first file request and reused; it is set back to null on cancel, so
    // the next request builds a fresh dialog.
    private SelectFileDialog selectFileDialog;

    // Handles no message kinds: each message falls through to the default branch and returns.
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                default:
                    return;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newbase_webview);
        ButterKnife.bind(this);
        // Views must be bound before initView touches them, and initView must finish configuring
        // the WebView before initData loads the page.
        initView();
        initData();
    }

    @Override
    public void initView() {
        commonWebTitleRvLeftClose.setVisibility(View.GONE);
        commonWebTitleRvLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        commonWebTitleRvRightClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadUrl();
            }
        });

        initWebView();
    }


    @Override
    public void initData() {
        newBaseIolWebview.loadUrl(mUrl);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {

        // Settings are applied to the inner WebView, not to the wrapper.
        WebSettings webSettings = newBaseIolWebview.iolWebView.getSettings();

//如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);

        // Lets page scripts open windows without a user gesture; built-in zoom controls are also
        // enabled.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(true);

//其他细节操作
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Default cache mode is kept, the application cache is switched off, and the cache is
        // cleared below, so each start fetches resources anew.
        webSettings.setAppCacheEnabled(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        newBaseIolWebview.iolWebView.clearCache(true);


        // Forces software rendering for this WebView instead of a hardware layer.
        newBaseIolWebview.iolWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Exposes this activity to page scripts under the name given here. Only methods marked
        // @JavascriptInterface, such as reloadUrl or wxPay, can be called from the page.
        newBaseIolWebview.iolWebView.addJavascriptInterface(this, "adf");


        newBaseIolWebview.setIOLClientListener(new IolWebView.IOLClientListener() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Mirrors each page title the WebView reports into the title bar.
                commonWebTitleTvTitle.setText(title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true tells the WebView the app will answer filePathCallback itself.
                // The picking routes and onActivityResult must therefore eventually call it with a
                // result or with null.
                openFileChooserImpl(filePathCallback);
                return true;
            }
        });
    }


    /**
     * openFileChooser,在web中点击上传按钮响应事件
     */
    public void openFileChooserImpl(ValueCallback<Uri[]> uploadMsg) {
        // Replaces any earlier callback, so only the latest file request is answered.
        mUploadMessage = uploadMsg;
        if(selectFileDialog==null){
            selectFileDialog = new SelectFileDialog(this);
            selectFileDialog.setSeletctItemListener(mSeletctItemListener);
        }
        selectFileDialog.show();
    }

    /**
     * 调用相机
     */
    public void getPictureFromCamera() {
        // Camera permission is checked before storage. After a grant, onRequestPermissionsResult
        // calls this method again, so a fresh install on API 23+ goes camera prompt, then storage
        // prompt, then the capture intent.
        if (Build.VERSION.SDK_INT >= 23 && !SystemUtil.isHasCameraPermission(this)) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
        } else if (Build.VERSION.SDK_INT >= 23 && !SystemUtil.isHasExternal_storage(this)) {
            if (!SystemUtil.isHasExternal_storage(this)) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_CANERA);
            }
        } else {
            // A capture intent starts only when the cache path is set; otherwise this call does
            // nothing.
            if (!TextUtils.isEmpty(AppContext.getInstance().sdCardImageCachePath)) {
                // Name built from the current time (year, month, day, 12-hour hour, minutes,
                // seconds) plus .jpg, placed under AppConfig.COMPRESS_PHOTO_PATH.
                String fileName = DateFormat.format("yyyyMMddhhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                mPictureFilePath = AppConfig.COMPRESS_PHOTO_PATH + "/" + fileName;
                mSystemCameraFile = new File(mPictureFilePath);
                Uri photoUri = Uri.fromFile(mSystemCameraFile);
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera app writes the full-size photo to this Uri, so onActivityResult reads
                // the file at mSystemCameraFile rather than the returned intent.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(cameraIntent, FILECHOOSER_RESULTCODE_CAMERA);
            }
        }
    }

    /**
     * 调用相册
     */
    public void getPictureFromAlbum() {
        //获取本地图片
        if (Build.VERSION.SDK_INT >= 23 && !SystemUtil.isHasExternal_storage(this)) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_ALBUM);
        } else {
            // Picks from the shared image collection; the type filter limits the picker to images.
            Intent albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            albumIntent.setType("image/*");
            startActivityForResult(albumIntent, FILECHOOSER_RESULTCODE_ALBUM);
        }
    }

    /**
     * 调用文件
     */
    public void getPictureFromFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any openable file may be chosen here; onActivityResult later rejects paths that don't
        // look like images.
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            // When no app can handle the intent, the failure is caught and shown as a message
            // instead of crashing the activity.
            startActivityForResult(intent, FILECHOOSER_RESULTCODE_FILE);
        } catch (Exception e) {
            ToastUtil.showMessage(R.string.please_install_file_manager);
        }
    }

    /**
     * 权限兼容
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 请求被中断时结果为空
        if (grantResults.length == 0) {
            return;
        }
        // Each request asks for a single permission, so only the first result is checked; a denial
        // does nothing further.
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_ALBUM && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getPictureFromAlbum();
        }
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_CANERA && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getPictureFromCamera();
        }
        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getPictureFromCamera();
        }
    }

    SelectFileDialog.SeletctItemListener mSeletctItemListener = new SelectFileDialog.SeletctItemListener() {
        @Override
        public void selectType(InputType inputType) {
            // CAMERA, ABLUM and FILE start a picking route; CANCLE closes the dialog and answers
            // the page with null, which ends its pending file request.
            switch (inputType) {
                case CAMERA:
                    getPictureFromCamera();
                    break;
                case ABLUM:
                    getPictureFromAlbum();
                    break;
                case FILE:
                    getPictureFromFile();
                    break;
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

    /**
     * 回调方法，处理拍照、相册和文件选择的结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picking routes are handled in order: a successful camera shot, album pick or file pick,
        // and finally any non-OK result for those three codes.
        super.onActivityResult(requestCode, resultCode, data);
        //判断返回码
        if (requestCode == FILECHOOSER_RESULTCODE_CAMERA && resultCode == RESULT_OK) {
            //获取并判断文件是不是存在
            String picturePath = "";
            // Without a recorded camera file the fallback is the photo directory itself; the
            // exists check below then decides whether to go on.
            if (mSystemCameraFile != null) {
                picturePath = mSystemCameraFile.getAbsolutePath();
            } else {
                picturePath = AppConfig.COMPRESS_PHOTO_PATH;
            }
            File file = new File(picturePath);
            if (!file.exists()) {
                ToastUtil.showMessage(R.string.error_picture);
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
                return;
            }
            // The image is compressed first, and the page receives the Uri of the compressed file
            // rather than the original.
            String filePath = BitmapUtil.compress(this, picturePath);
            Uri uriAblum = Uri.fromFile(new File(filePath));
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(new Uri[]{uriAblum});
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE_ALBUM && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                // The content Uri is resolved to a local File. A null result, a missing file or a
                // zero-length file all answer the page with null.
                File file = FileUtil.getFileByUri(this, uri);
                if (file == null || !file.exists() || file.length() <= 0) {
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                    }
                    return;
                }
                String compress = BitmapUtil.compress(this, file.getAbsolutePath());
                Uri uri1 = Uri.fromFile(new File(compress));
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(new Uri[]{uri1});
                }
            } else {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE_FILE && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                File file = FileUtil.getFileByUri(this, uri);
                if (file == null) {
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                    }
                    return;
                }
                // The lowercased full path is accepted when it contains any of these substrings;
                // for example /sdcard/A.PNG becomes /sdcard/a.png and passes, while /sdcard/a.txt
                // is rejected with a message.
                if (!file.getAbsolutePath().toLowerCase().contains("jpg")
                        && !file.getAbsolutePath().toLowerCase().contains("png")
                        && !file.getAbsolutePath().toLowerCase().contains("jpeg")
                        && !file.getAbsolutePath().toLowerCase().contains("gif")
                        && !file.getAbsolutePath().toLowerCase().contains("bmp")) {
                    ToastUtil.showMessage(R.string.please_select_picture);
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                    }
                    return;
                }
                if (!file.exists() || file.length() <= 0) {
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                    }
                    return;
                }
                String compress = BitmapUtil.compress(this, file.getAbsolutePath());
                Uri uri1 = Uri.fromFile(new File(compress));
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(new Uri[]{uri1});
                }
            } else {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE_CAMERA || requestCode == FILECHOOSER_RESULTCODE_ALBUM || requestCode == FILECHOOSER_RESULTCODE_FILE) {
            if (resultCode != RESULT_OK) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
            }
        }
    }


    /**
     * 重新加载webview
     */
    @JavascriptInterface
    public void reloadUrl() {
        // Bridge methods run off the main thread, and the WebView must be driven from the UI
        // thread, so the reload is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                newBaseIolWebview.loadUrl(mUrl);
            }
        });
    }

    /**
     * 跳转到另外的activity
     */
    @JavascriptInterface
    public void gotOtherActivity(String name) {
        try {
            // The page supplies a fully qualified class name. If it can't be found, only the stack
            // trace is printed, and the current screen still finishes below.
            startActivity(new Intent(this, Class.forName(name)));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * 写标题
     */
    @JavascriptInterface
    public void writeTitle(String title) {
    }

    /**
     * 请求提示框
     */
    @JavascriptInterface
    public void showMessage(String msg) {
        // Shows the page's text as a toast.
        ToastUtil.showMessage(msg);
    }

    /**
     * 显示dialog，带回调js方法
     */
    @JavascriptInterface
    public void showDialog(String title, String detail, String leftButton, String rightButton, final DialogUtils.DialogOnClick dialogOnClick) {
        // Delegates to DialogUtils, passing the click handler through unchanged.
        DialogUtils.createDialogBox3(this, title, detail, leftButton, rightButton, dialogOnClick);
    }

    /**
     * 登录页面
     */
    @JavascriptInterface
    public void gotoLogin() {
        Intent it = new Intent(this, LoginActivity.class);
        // Started for a result using LOGIN_REQUEST_CODE.
        startActivityForResult(it, LOGIN_REQUEST_CODE);
    }

    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    public void finishCurrentActivity() {
        finish();
    }

    /**
     * 微信支付
     */
    @JavascriptInterface
    public void wxPay(String jsonStr) {
        // Fields are read in order. A missing key throws on getString, which leaves the remaining
        // fields unset, yet the bean is still handed to WXPayLogic together with the raw JSON
        // string.
        WXBuyBean bean = new WXBuyBean();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            bean.appid = jsonObject.getString("appid");
            bean.orderCode = jsonObject.getString("orderCode");
            bean.partnerid = jsonObject.getString("partnerid");
            bean.prepayid = jsonObject.getString("prepayid");
            bean.attach = jsonObject.getString("attach");
            bean.noncestr = jsonObject.getString("noncestr");
            bean.timestamp = jsonObject.getString("timestamp");
            bean.sign = jsonObject.getString("sign");
            bean.endURL = jsonObject.getString("endURL");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WXPayLogic wxPayLogic = new WXPayLogic(this, bean);
        wxPayLogic.WxPay(jsonStr);
    }

    @JavascriptInterface
    public void buyPackage(String payResult) {

        // Logs the raw JSON, then copies payInfo and endURL into the bean; a parse failure leaves
        // them unset but payment still starts.
        TLog.error("支付返回结果：" + payResult);
        BuyInfoBean bean = new BuyInfoBean();
        try {
            JSONObject jsonObject = new JSONObject(payResult);
            bean.payInfo = jsonObject.getString("payInfo");
            bean.endURL = jsonObject.getString("endURL");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AliPayLogic aliPayLogic = new AliPayLogic(this, bean);
        aliPayLogic.pay();

    }

    /**
     * paypal 支付接口
     */
    @JavascriptInterface
    public void paypalInit(String jsonString) {
        mPaypalBean = new PayPalBean();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            mPaypalBean.buyId = jsonObject.getString("orderId");
            mPaypalBean.title = jsonObject.getString("summaryTitle");
            mPaypalBean.note = jsonObject.getString("summaryDescription");
            mPaypalBean.totalFee = jsonObject.getString("price");
            mPaypalBean.endURL = jsonObject.getString("endURL");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A missing or unparsable price leaves totalFee null, so no payment starts. If only endURL
        // is missing, totalFee is already set and payment goes ahead.
        if (mPaypalBean.totalFee == null) {
            return;
        }
        // The price string becomes the amount in USD; for example "9.99" gives a sale of 9.99 USD
        // titled with summaryTitle.
        PayPalPayment thingToBuy = new PayPalPayment(new BigDecimal(mPaypalBean.totalFee), "USD", mPaypalBean.title,
                "sale");
        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", config);
        intent.putExtra("com.paypal.android.sdk.payment", thingToBuy);
        startActivityForResult(intent, 100);
    }

    /**
     * 分享接口
     */
    @JavascriptInterface
    public void gotoShare(String shareData) {
        TLog.error(shareData);
        Gson gson = new Gson();
        // The share JSON is mapped onto JpushInfoBean. Its callback field names the page function
        // to run after a successful share.
        final JpushInfoBean jpushInfoBean = gson.fromJson(shareData, JpushInfoBean.class);

        ShareSDKUtils.showShare(this, jpushInfoBean.shareTitle, jpushInfoBean.shareUrl, jpushInfoBean.shareText,
                jpushInfoBean.sharePic, true, null, false, new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        TLog.error("分享成功");
                        ToastUtil.showMessage(R.string.ssdk_oks_share_completed);
                        // Only the success path calls back into the page; errors and cancels show
                        // a message only.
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

    /**
     * js调用
     */
    public void sendInfoToJs(String callback) {
        TLog.error("javascript:" + callback + "()");
        // Runs the named page function with no arguments; for example, callback "onShared" loads
        // javascript:onShared().
        newBaseIolWebview.iolWebView.loadUrl("javascript:" + callback + "()");
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's history, and only leaves the screen when the page has no
        // earlier entry.
        if (newBaseIolWebview.iolWebView.canGoBack()) {
            newBaseIolWebview.iolWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
