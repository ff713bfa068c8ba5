/*
 * Hosts the three main pages as fragments that are all added once in onCreate and after that are
 * only hidden and shown, with currentFragment and the tab selection tracking which one is visible.
 * A photo question runs as a chain of activity results: camera or gallery, then a crop into
 * photoFilePath, then PhotoActivity. After that the photo page gets a progress row keyed by a
 * local id, an upload token is fetched, the file goes to Qiniu and the question is submitted. The
 * language dialogs write the chosen languages into PApplication fields or preferences. EventBus
 * events for logout and pushed pages arrive between onCreate and onDestroy, and getInstance
 * returns the live activity or null.
 */
package com.fenlera.iol8te.te.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brarilin.te.R;
import com.jsoft.jfk.annotation.JUIView;
import com.jsoft.jfk.call.JCall;
import com.jsoft.jfk.utils.JSPUtils;
import com.jsoft.jfk.utils.JStringUtils;
import com.jsoft.jfk.utils.JToastUtils;
import com.jsoft.jfk.utils.JTokenUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.fenlera.iol8te.te.Conf;
import com.fenlera.iol8te.te.PApplication;
import com.fenlera.iol8te.te.http.HttpCore;
import com.fenlera.iol8te.te.http.bean.LanguageBean;
import com.fenlera.iol8te.te.http.bean.WidgetData;
import com.fenlera.iol8te.te.http.result.BaseResult;
import com.fenlera.iol8te.te.http.result.GetHeadTokenResult;
import com.fenlera.iol8te.te.http.result.SubmitPhotoQuestionResult;
import com.fenlera.iol8te.te.ui.BaseActivity;
import com.fenlera.iol8te.te.ui.loginregister.LoginActivity;
import com.fenlera.iol8te.te.ui.main.LogoWeb.LogoWebviewActivity;
import com.fenlera.iol8te.te.ui.main.personal.Notification;
import com.fenlera.iol8te.te.ui.main.personal.PersonalFragment;
import com.fenlera.iol8te.te.ui.main.photo.PhotoActivity;
import com.fenlera.iol8te.te.ui.main.photo.PhotoFragment;
import com.fenlera.iol8te.te.ui.main.text.LanDialogAdapter;
import com.fenlera.iol8te.te.ui.main.text.TextFragment;
import com.fenlera.iol8te.te.ui.recharge.BuyPackageActivity;
import com.fenlera.iol8te.te.ui.user.UserActivity;
import com.fenlera.iol8te.te.utils.DialogUtils;
import com.fenlera.iol8te.te.utils.LanguageUtil;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * 首页：文本、拍照、人工三个页面的宿主。
 * It keeps the press-to-talk overlay the interpreter page drives, turns the picture PhotoActivity
 * returns into an uploaded photo question, and opens the language dialogs of the three pages.
 */
public class MainActivity extends BaseActivity {

    /** The submit of a photo question after its picture is stored. */
    private static final String HTTPURL_SUBMIT_PHOTO_QUESTION = "photo/submit";

    /**
     * Request codes for the photo chain, each step coming back to onActivityResult with its own
     * code: gallery (1001) or camera (1002), then crop (1003), then PhotoActivity (1004).
     */
    private static final int TAKE_PHOTO_FROM_GALLERY = 1001;
    private static final int TAKE_PHOTO_FROM_CAMERA = 1002;
    private static final int CROP_PHOTO = 1003;
    private static final int PHOTO_QUESTION = 1004;

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null before the first
     * creation and after the last destruction.
     */
    private static MainActivity instance;

    /** Set by DetailWebviewActivity once the campaign page has been read. */
    public static boolean isReadActivity = false;

    /**
     * Built in onCreate and never replaced; the photo-question, language and event methods call
     * into them directly, so none of those may run before onCreate.
     */
    public TextFragment voiceFragment;
    public PhotoFragment photoFragment;
    public PersonalFragment personalFragment;

    /**
     * Hidden by userTip code 10 while the keyboard is open and shown again by code 30.
     */
    @JUIView(id = R.id.fenlera_main_tab_bar)
    private View tabBar;
    @JUIView(id = R.id.fenlera_main_tab_text, onClickListener = true)
    private TextView tabText;
    @JUIView(id = R.id.fenlera_main_tab_photo, onClickListener = true)
    private TextView tabPhoto;
    @JUIView(id = R.id.fenlera_main_tab_personal, onClickListener = true)
    private TextView tabPersonal;
    @JUIView(id = R.id.fenlera_main_tab_user, onClickListener = true)
    private TextView tabUser;
    /**
     * Full-screen guide image, shown by showGuide and hidden again by a tap on itself.
     */
    @JUIView(id = R.id.fenlera_main_guide, onClickListener = true)
    private ImageView guideLayer;

    // 录音界面，人工页面按住说话时显示
    @JUIView(id = R.id.fenlera_main_recording_container)
    public View recordingContainer;
    @JUIView(id = R.id.fenlera_main_mic_image)
    public ImageView micImage;
    @JUIView(id = R.id.fenlera_main_recording_hint)
    public TextView recordingHint;

    /**
     * The fragment now visible; switchTab hides exactly this one, so it must always be the one
     * fragment not hidden.
     */
    private Fragment currentFragment;
    /**
     * Installed through setCancelSpeak; switchTab calls it only when leaving the text page, and a
     * null value skips that step.
     */
    private CancelSpeak cancelSpeak;
    /** The picture the camera writes or the crop of a picked one, handed to PhotoActivity. */
    private String photoFilePath;
    /**
     * "camera" or "galley", as set by the two take-photo methods, passed on to PhotoActivity as
     * the "mode" extra.
     */
    private String photoMode;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fenlera_activity_main);
        instance = this;
        voiceFragment = new TextFragment();
        photoFragment = new PhotoFragment();
        personalFragment = new PersonalFragment();
        // Every page reports through userTip; the text page has no language to give, so it passes
        // an empty langId.
        voiceFragment.setUserTimeCallBack(new TextFragment.UserTimeCallBack() {
            @Override
            public void usertime(int time) {
                userTip(time, "");
            }
        });
        photoFragment.setUserTimeCallBack(new PhotoFragment.UserTimeCallBack() {
            @Override
            public void usertime(int tip, String langId) {
                userTip(tip, langId);
            }
        });
        personalFragment.setUserTimeCallBack(new PersonalFragment.UserTimeCallBack() {
            @Override
            public void usertime(int uType, String langId) {
                userTip(uType, langId);
            }
        });
        // 三个页面同时加入，切换时只显示/隐藏
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fenlera_main_fragment_container, voiceFragment)
                .add(R.id.fenlera_main_fragment_container, photoFragment)
                .add(R.id.fenlera_main_fragment_container, personalFragment)
                .hide(photoFragment).hide(personalFragment)
                .commit();
        // Must match the one fragment the transaction above leaves visible, or the first switchTab
        // would hide the wrong page.
        currentFragment = voiceFragment;
        tabText.setSelected(true);
        // Registering here lets the @Subscriber methods below run; onDestroy unregisters, so a
        // destroyed activity gets no more events.
        EventBus.getDefault().register(this);
        // isGuide comes as a boolean or as the text "true"
        Bundle extras = getIntent().getExtras();
        // Concatenation turns both Boolean.TRUE and the text "true" into "true"; a missing key
        // gives "null" and Boolean.FALSE gives "false", so neither shows the guide.
        if (extras != null && "true".equals("" + extras.get("isGuide"))) {
            showGuide();
        }
        // Called here for a fresh launch and from onNewIntent when the activity already exists, so
        // a tapped notification works in both cases.
        handleNotification(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one rather than the launch
        // intent.
        setIntent(intent);
        handleNotification(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cleared only if no newer MainActivity has already taken the slot, so a quick recreation
        // keeps the new reference.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Notification "0" (a photo answer) opens the photo page, "1" (a pushed page) opens its url.
     */
    private void handleNotification(Intent intent) {
        // A missing extra gives null, which matches neither constant, so a normal launch does
        // nothing here.
        String type = intent.getStringExtra("notificationType");
        if (Notification.PHOTO_FRAGMENT_ANSWER.equals(type)) {
            switchTab(photoFragment, tabPhoto);
        } else if (Notification.LOGO_ACTIVITY_PUSH.equals(type)) {
            Intent web = new Intent(this, LogoWebviewActivity.class);
            web.putExtra("url", intent.getStringExtra("url"));
            startActivity(web);
        }
    }

    @Override
    public void viewOnClickListener(View v) {
        // BaseActivity handles its clicks first; ids not listed below fall through to default.
        super.viewOnClickListener(v);
        switch (v.getId()) {
            case R.id.fenlera_main_tab_text:
                switchTab(voiceFragment, tabText);
                break;
            case R.id.fenlera_main_tab_photo:
                switchTab(photoFragment, tabPhoto);
                break;
            case R.id.fenlera_main_tab_personal:
                switchTab(personalFragment, tabPersonal);
                break;
            case R.id.fenlera_main_tab_user:
                // The user tab opens an activity and leaves the visible page and the tab selection
                // unchanged.
                startActivity(new Intent(this, UserActivity.class));
                break;
            case R.id.fenlera_main_guide:
                guideLayer.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void switchTab(Fragment fragment, TextView tab) {
        // Tapping the current tab commits no transaction and does not cancel speaking.
        if (fragment == currentFragment) {
            return;
        }
        // 离开文本页面时停止播放和录音
        if (currentFragment == voiceFragment && cancelSpeak != null) {
            cancelSpeak.cancelSpeak();
        }
        // Hide and show keep each fragment's views and state, because all three stay added.
        getSupportFragmentManager().beginTransaction().hide(currentFragment).show(fragment).commit();
        currentFragment = fragment;
        // Exactly one of the three page tabs ends up selected; tabUser is never marked.
        tabText.setSelected(tab == tabText);
        tabPhoto.setSelected(tab == tabPhoto);
        tabPersonal.setSelected(tab == tabPersonal);
    }

    private void showGuide() {
        guideLayer.setImageResource(R.mipmap.text_guide);
        guideLayer.setVisibility(View.VISIBLE);
    }

    /**
     * What the pages report: 0 no package for langId, 1 the package is nearly used up, 3 three
     * translations made, 10 the keyboard opens, 20 the first keyboard use, 30 a tap on the list.
     */
    private void userTip(int tip, String langId) {
        // Codes not listed, such as 2, fall to default and do nothing.
        switch (tip) {
            case 0:
                // The left button only closes the dialog; the right one opens the package
                // purchase.
                DialogUtils.createDialogBox(this, getString(R.string.fenlera_main_no_package_title),
                        getString(R.string.fenlera_main_no_package), getString(R.string.cancel),
                        getString(R.string.buy_package_vip), new DialogUtils.DialogOnClick() {
                            @Override
                            public void leftOnClick() {
                            }

                            @Override
                            public void rightOnClick() {
                                startActivity(new Intent(MainActivity.this, BuyPackageActivity.class));
                            }
                        });
                break;
            case 1:
                JToastUtils.showLong(this, R.string.fenlera_main_time_short);
                break;
            case 3:
                // 未登录用户每翻译三次提示登录
                if (PApplication.application.mUserBean == null) {
                    JToastUtils.showShort(this, R.string.please_login);
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case 10:
                tabBar.setVisibility(View.GONE);
                break;
            case 20:
                // Stores "nofirst" under "GuideText_" and then shows the same text guide as a
                // launch with isGuide.
                JSPUtils.put(this, "GuideText_", "nofirst");
                showGuide();
                break;
            case 30:
                // The keyboard is closed through the tab bar's window token and the bar is shown
                // again, undoing code 10.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(tabBar.getWindowToken(), 0);
                tabBar.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * False both when there is no active network at all (a null NetworkInfo) and when the active
     * one is not connected.
     */
    public boolean isConnect() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void setCancelSpeak(CancelSpeak cancelSpeak) {
        this.cancelSpeak = cancelSpeak;
    }

    /** 刷新三个页面的语言显示 */
    public void refreshLanguage() {
        // Called after a pick in languageListAndSet and after logout, so all three pages update
        // together.
        voiceFragment.setTextLangshow();
        photoFragment.setPhotoLangshow();
        personalFragment.setPersonnalLangshow();
    }

    /* ========================== 拍照提问 =============================== */

    /**
     * The camera writes the picture into the image cache, it is cropped in place and then drawn
     * on in PhotoActivity. Nothing happens without a cache path.
     */
    public void takePhotoFromCameraWithCrop() {
        // PApplication fills this path in its onCreate; if it is empty, no intent is started and
        // the tap does nothing.
        if (JStringUtils.isEmpty(PApplication.application.sdCardImageCachePath)) {
            return;
        }
        // The name is the token with dashes removed plus ".jpg": with cache path "/c/" and token
        // "a1-b2" the picture goes to "/c/a1b2.jpg". Each call makes a new name.
        photoFilePath = PApplication.application.sdCardImageCachePath + JTokenUtils.getToken().replace("-", "") + ".jpg";
        photoMode = "camera";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full picture to that file, so onActivityResult
        // crops from the file and does not read the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoFilePath)));
        startActivityForResult(intent, TAKE_PHOTO_FROM_CAMERA);
    }

    /**
     * A picked picture is cropped into the image cache and then drawn on in PhotoActivity.
     */
    public void takePhotoFromGalleryWithCrop() {
        if (JStringUtils.isEmpty(PApplication.application.sdCardImageCachePath)) {
            return;
        }
        // Here the path is only the crop's output; the picked picture itself stays where the
        // gallery keeps it.
        photoFilePath = PApplication.application.sdCardImageCachePath + JTokenUtils.getToken().replace("-", "") + ".jpg";
        photoMode = "galley";
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, TAKE_PHOTO_FROM_GALLERY);
    }

    /**
     * Starts the system crop action with its output set to photoFilePath; for a camera picture the
     * source and output are the same file, so it is cropped in place.
     */
    private void cropPhoto(Uri source) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("output", Uri.fromFile(new File(photoFilePath)));
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        startActivityForResult(intent, CROP_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel at any step ends the chain, and photoFilePath keeps pointing at whatever was
        // written so far.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case TAKE_PHOTO_FROM_CAMERA:
                cropPhoto(Uri.fromFile(new File(photoFilePath)));
                break;
            case TAKE_PHOTO_FROM_GALLERY:
                // A gallery result without a picture address stops the chain here.
                if (data != null && data.getData() != null) {
                    cropPhoto(data.getData());
                }
                break;
            case CROP_PHOTO: {
                // PhotoActivity gets the cropped file and how it was taken; its result comes back
                // under PHOTO_QUESTION.
                Intent intent = new Intent(this, PhotoActivity.class);
                intent.putExtra("path", photoFilePath);
                intent.putExtra("mode", photoMode);
                startActivityForResult(intent, PHOTO_QUESTION);
                break;
            }
            case PHOTO_QUESTION: {
                // PhotoActivity returns the stored file name, a local row id and the question
                // text.
                String filename = data.getStringExtra("filename");
                String localFlowId = data.getStringExtra("localFlowId");
                String issue = data.getStringExtra("issue");
                // The photo page is shown first so the new row and its progress are visible.
                switchTab(photoFragment, tabPhoto);
                // The row appears at once under localFlowId, before any network call; the upload
                // then updates or fails that same row.
                photoFragment.sendPhotoQuestion(issue, filename, localFlowId, "");
                uploadPhotoQuestion(localFlowId, filename, issue);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Uploads the picture saved in the image cache under filename and then submits the question;
     * the photo page's row localFlowId shows the progress. A filename that is already an address
     * (a question sent again) is only submitted.
     */
    public void uploadPhotoQuestion(final String localFlowId, final String filename, final String question) {
        photoFragment.canSendPhoto = false;
        // Any string starting with "http", including "https", is taken as an address already
        // stored and goes straight to the submit.
        if (filename.startsWith("http")) {
            submitPhotoQuestion(localFlowId, filename, question);
            return;
        }
        // First step of a new upload: the server hands out an upload token for the default
        // parameters.
        JCall.JsonResultRequest(Request.Method.POST, Conf.Url.GetUrLPath(Conf.Url.HTTPURL_GETQNTOKEN),
                JSON.toJSONString(HttpCore.getDefaultParam(this)), GetHeadTokenResult.class,
                new Response.Listener<GetHeadTokenResult>() {
                    @Override
                    public void onResponse(GetHeadTokenResult result) {
                        // Success means a result of "1" ignoring case and a non-null data;
                        // anything else marks the row failed and shows the server's message.
                        if ("1".equalsIgnoreCase(result.result) && result.data != null) {
                            uploadPhoto(localFlowId, filename, question, result.data.token);
                        } else {
                            photoFragment.failSendPhotoQuestionPercent(localFlowId);
                            showShortToast(result.msg);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        photoFragment.failSendPhotoQuestionPercent(localFlowId);
                        showShortToast(R.string.net_error);
                    }
                });
    }

    private void uploadPhoto(final String localFlowId, final String filename, final String question, String token) {
        // Only the progress handler is set. Qiniu reports percent from 0 to 1 and the cast
        // truncates, so 0.456 shows as "45%".
        UploadOptions options = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                photoFragment.updateSendPhotoQuestionPercent(localFlowId, (int) (percent * 100) + "%");
            }
        }, null);
        // The local file is the cache path plus filename, and filename is also the storage key, so
        // it must be a plain name inside the image cache.
        HttpCore.mUploadManager.put(PApplication.application.sdCardImageCachePath + filename, filename, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.isOK()) {
                            // After the upload, the submitted photoUrl is HTTPURL_QINIUSAVA
                            // followed by the same key.
                            submitPhotoQuestion(localFlowId, Conf.Url.HTTPURL_QINIUSAVA + filename, question);
                        } else {
                            photoFragment.failSendPhotoQuestionPercent(localFlowId);
                            showShortToast(R.string.net_error);
                        }
                    }
                }, options);
    }

    /**
     * Sends a question again on a picture already stored at photoUrl, as a new row token.
     */
    public void reSubmitPhotoQuestion(String token, String photoUrl, String issue) {
        // No upload is done: the new row is keyed by token and the stored photoUrl is submitted as
        // it is.
        photoFragment.sendPhotoQuestion(issue, photoUrl, token, "");
        submitPhotoQuestion(token, photoUrl, issue);
    }

    private void submitPhotoQuestion(final String localFlowId, String photoUrl, String question) {
        // Default parameters plus the picture address, the question, the picture page's language
        // from PApplication.langPicId, and PhotoFragment's WIDTH and HEIGHT sent as strings.
        Map<String, Object> param = HttpCore.getDefaultParam(this);
        param.put("photoUrl", photoUrl);
        param.put("issue", question);
        param.put("langId", PApplication.application.langPicId);
        param.put("width", "" + PhotoFragment.WIDTH);
        param.put("height", "" + PhotoFragment.HEIGHT);
        JCall.JsonResultRequest(Request.Method.POST, Conf.Url.GetUrLPath(HTTPURL_SUBMIT_PHOTO_QUESTION),
                JSON.toJSONString(param), SubmitPhotoQuestionResult.class,
                new Response.Listener<SubmitPhotoQuestionResult>() {
                    @Override
                    public void onResponse(SubmitPhotoQuestionResult result) {
                        if ("1".equalsIgnoreCase(result.result) && result.data != null) {
                            // The local row is switched to the server's flowId, together with its
                            // time, free flag and tips.
                            photoFragment.finishSendPhotoQuestionPercent(localFlowId, result.data.flowId,
                                    result.data.time, result.data.isFree, result.data.msgTips);
                            // 等待回答：心跳轮询
                            photoFragment.stopTimer();
                            photoFragment.startTime();
                        } else {
                            photoFragment.failSendPhotoQuestionPercent(localFlowId);
                            showShortToast(result.msg);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        photoFragment.failSendPhotoQuestionPercent(localFlowId);
                        showShortToast(R.string.net_error);
                    }
                });
    }

    /* ========================== 收藏 =============================== */

    public static void addCollection(String flowId, String userId, final Activity activity, final CollectEndCallBack callBack) {
        // Static, so any Activity can supply the default parameters and the error text; callBack
        // is called on every outcome and must not be null.
        Map<String, Object> param = HttpCore.getDefaultParam(activity);
        param.put("flowId", flowId);
        param.put("userId", userId);
        JCall.JsonResultRequest(Request.Method.POST, Conf.Url.GetUrLPath(Conf.Url.HTTPURL_ADD_COLLECT),
                JSON.toJSONString(param), BaseResult.class, new Response.Listener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult result) {
                        // Success here is an exact match with BaseResult.SUCCESS, unlike the
                        // case-insensitive "1" checks of the photo requests.
                        if (BaseResult.SUCCESS.equals(result.result)) {
                            callBack.collectSuccess();
                        } else {
                            callBack.collectError(result.msg);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callBack.collectError(activity.getString(R.string.net_error));
                    }
                });
    }

    /* ========================== 语言选择 =============================== */

    /**
     * Picture ("2") or interpreter ("3") language: the pick becomes the page's language and the
     * button's label.
     */
    public void languageListAndSet(Activity activity, final String type, String title, boolean cancelable,
                                   final ArrayList<LanguageBean> list, final Button button,
                                   final LanDialogAdapter.LanDiaLogCallBack callBack) {
        // The adapter and the item listener share the same list, so a tapped position indexes
        // straight into it.
        final LanDialogAdapter adapter = new LanDialogAdapter(activity, list, type);
        final Dialog dialog = languageDialog(activity, title, cancelable, adapter);
        ((GridView) dialog.findViewById(R.id.fenlera_main_language_grid)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LanguageBean bean = list.get(position);
                // Type "2" sets the picture language; any other type, "3" included, sets the
                // interpreter language.
                if ("2".equals(type)) {
                    PApplication.application.langPicId = bean.langId;
                    PApplication.application.langPicName = bean.langName;
                } else {
                    PApplication.application.langImId = bean.langId;
                    PApplication.application.langImName = bean.langName;
                }
                // The label pairs the chosen name with defaultTarlangName through
                // LanguageUtil.getLanStr.
                button.setText(LanguageUtil.getLanStr(bean.langName, PApplication.application.defaultTarlangName));
                refreshLanguage();
                dialog.dismiss();
                // The callback is optional and runs after the dialog is closed, with the tapped
                // position.
                if (callBack != null) {
                    callBack.lanCallback(position);
                }
            }
        });
        dialog.show();
    }

    /**
     * Text languages: the first pick is the source, the second the target; both are stored and
     * shown on the text page's labels.
     */
    public void languageListAndSet_1(final String type, String title, boolean cancelable, final ArrayList<LanguageBean> list,
                                     final Button srcBtn, final Button tarBtn, final TextView speak, final TextView speakTarget,
                                     final TextView lanTips, final boolean isSrc2Tar) {
        final LanDialogAdapter adapter = new LanDialogAdapter(this, list, type);
        // Unlike languageListAndSet, this method always builds its dialog on this activity.
        final Dialog dialog = languageDialog(this, title, cancelable, adapter);
        final TextView step = (TextView) dialog.findViewById(R.id.fenlera_main_language_step);
        step.setText(R.string.src_language);
        // A one-element array lets the listener keep the first pick between taps; it is made per
        // call, so every dialog starts at the source step.
        final LanguageBean[] src = new LanguageBean[1];
        ((GridView) dialog.findViewById(R.id.fenlera_main_language_grid)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LanguageBean bean = list.get(position);
                // First tap: the source is saved to preferences at once, the step label and the
                // adapter switch to target mode, and the dialog stays open. A cancelable dialog
                // closed now keeps that saved source but changes no label.
                if (src[0] == null) {
                    src[0] = bean;
                    JSPUtils.put(MainActivity.this, "languageId", bean.langId);
                    JSPUtils.put(MainActivity.this, "languageName", bean.langName);
                    JSPUtils.put(MainActivity.this, "trans_languageName", bean.transLangName);
                    step.setText(R.string.target_language);
                    adapter.setSrcAndTarget();
                    adapter.notifyDataSetChanged();
                    return;
                }
                // Second tap: the target is saved under the same keys with a trailing underscore,
                // then the buttons and spoken-language labels are set from both picks.
                JSPUtils.put(MainActivity.this, "languageId_", bean.langId);
                JSPUtils.put(MainActivity.this, "languageName_", bean.langName);
                JSPUtils.put(MainActivity.this, "trans_languageName_", bean.transLangName);
                srcBtn.setText(LanguageUtil.getLanStr(src[0].langName, ""));
                tarBtn.setText(LanguageUtil.getLanStr(bean.langName, ""));
                speak.setText(src[0].transLangName);
                speakTarget.setText(bean.transLangName);
                // The tip names the language to speak: the source's transLangName when isSrc2Tar
                // is true, otherwise the target's, read back from the labels just set.
                lanTips.setText("说" + LanguageUtil.Foreign2Lan("" + (isSrc2Tar ? speak.getText() : speakTarget.getText())));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private Dialog languageDialog(Activity activity, String title, boolean cancelable, LanDialogAdapter adapter) {
        // ColorDrawable(0) is fully transparent, so only the inflated layout shows.
        Dialog dialog = new Dialog(activity, R.style.lan_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = LayoutInflater.from(activity).inflate(R.layout.fenlera_main_language_dialog, null);
        ((TextView) view.findViewById(R.id.fenlera_main_language_title)).setText(title);
        ((GridView) view.findViewById(R.id.fenlera_main_language_grid)).setAdapter(adapter);
        dialog.setContentView(view);
        // cancelable covers both the back key and a touch outside the dialog.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    /* ========================== 网页内容 =============================== */

    /**
     * BaseActivity's content request for the photo page: the page address reaches the callback.
     */
    public void getContentURL(String code, final GotoWebViewCallback callback) {
        // Wraps BaseActivity's overload: content is passed as both loadUrl and title, and both
        // error callbacks are empty, so on failure the caller's callback is not called.
        getContentURL(code, new BaseActivity.GotoWebViewCallback() {
            @Override
            public void gotoWebview(String type, String content, String index) {
                callback.gotoWebview(content, content);
            }

            @Override
            public void errorDo() {
            }

            @Override
            public void errorNetWork() {
            }
        });
    }

    /* ========================== 推送事件 =============================== */

    @Subscriber(mode = ThreadMode.MAIN, tag = "LogoutRefresh")
    private void logoutRefresh(String message) {
        // Runs on the main thread for the "LogoutRefresh" event: the photo and personal pages
        // reset first, then the language labels of all three pages are redrawn.
        photoFragment.logoutRefresh();
        personalFragment.logoutRefresh();
        refreshLanguage();
    }

    /** A pushed page: notified, and opened from the notification with its url. */
    @Subscriber(mode = ThreadMode.MAIN, tag = "LogoActivityView")
    private void logoActivityView(Map<String, String> map) {
        // url prefers contentData.clickURL, falls back to content, and stays empty when no widget
        // is parsed.
        WidgetData widget = JSON.parseObject(map.get("widgetData"), WidgetData.class);
        String url = "";
        if (widget != null) {
            url = widget.contentData != null && widget.contentData.clickURL != null ? widget.contentData.clickURL : widget.content;
        }
        new Notification(this, Notification.LOGO_ACTIVITY_PUSH).onNewMsg(map.get("notifyText"),
                map.get("contentTitle"), map.get("contentText"), url);
    }

    /* ========================== 内部接口 =============================== */
    public interface CollectEndCallBack {
        /**
         * Exactly one of these runs per addCollection call; collectError gets either the server's
         * message or the network-error text.
         */
        void collectSuccess();

        void collectError(String msg);
    }

    public interface CancelSpeak {
        /**
         * Installed by setCancelSpeak and called only from switchTab.
         */
        void cancelSpeak();
    }

    public interface GotoWebViewCallback {
        /**
         * getContentURL passes the page address into both parameters.
         */
        void gotoWebview(String loadUrl, String title);
    }
}
