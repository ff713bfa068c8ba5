/*
 * Shows a captured or chosen photo scaled into daubPhotoLayout, with an ErasureView overlay the
 * user paints on, and collects a question to send with it. onCreate loads the photo from the
 * "path" extra through showDaubView and zoom. The goCamera button's own label tracks the mode, so
 * a click either retakes, reselects through MainActivity, or clears the paint marks. The question
 * comes from typing or from a quick-question popup whose list is fetched over HTTP until it loads.
 * On submit, a package check may first show an offer popup; submitPhotoQuestion then snapshots the
 * layout to a compressed JPEG and returns its filename, a new flow id, the question and the
 * language label to the caller through setResult.
 */
package com.fenlera.iol8te.te.ui.main.photo;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brarilin.te.R;
import com.jsoft.jfk.annotation.JUIView;
import com.jsoft.jfk.call.JCall;
import com.jsoft.jfk.utils.JBitmapUtils;
import com.jsoft.jfk.utils.JSPUtils;
import com.jsoft.jfk.utils.JStringUtils;
import com.jsoft.jfk.utils.JToastUtils;
import com.jsoft.jfk.utils.JTokenUtils;
import com.tendcloud.tenddata.TCAgent;
import com.fenlera.iol8te.te.Conf;
import com.fenlera.iol8te.te.PApplication;
import com.fenlera.iol8te.te.http.HttpCore;
import com.fenlera.iol8te.te.http.bean.PhotoQuestionBean;
import com.fenlera.iol8te.te.http.result.QuickQuestionResult;
import com.fenlera.iol8te.te.ui.BaseActivity;
import com.fenlera.iol8te.te.ui.main.MainActivity;
import com.fenlera.iol8te.te.ui.main.QuickQuestionAdapter;
import com.fenlera.iol8te.te.ui.main.logic.PackageLogic;
import com.fenlera.iol8te.te.ui.recharge.BuyPackageActivity;
import com.brarilin.te.ui.AboutActivity;
import com.fenlera.iol8te.te.utils.DialogUtils;
import com.fenlera.iol8te.te.utils.LanguageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class PhotoActivity extends BaseActivity {
    public static final int GALLERY_FROM_PERSONAL = 0x2;
    private static final String EXTRA_MESSAGE = "message";
    private static final String EXTRA_MESSAGE_TYPE = "type";
    private static String receiveFlowId = "";
    private static String answerFlowId = "";
    private static String noteFlowId = "";
    private static final int TAKE_PHOTO_FROM_GALLERY_WITH_CROP = 1001;

    /**
     * Request code for the camera capture; its result launches the system crop intent, which then
     * reports back under TAKE_PHOTO_FROM_CAMERA_WITH_CROP.
     */
    private static final int TAKE_PHOTO_FROM_CAMERA_WITH_CROP_GET = 1002;

    /**
     * Request code for the crop step; its result reloads photoFilePath into the daub view and
     * clears the paint marks.
     */
    private static final int TAKE_PHOTO_FROM_CAMERA_WITH_CROP = 1003;

    public static Boolean isNotification = false;
    /**
     * Starting JPEG quality passed to compressBmpToFile; the loop there lowers it in steps of 10.
     */
    private static final int DEFAULT_OPTIONS = 70;
    private RelativeLayout listLayout;
    private RelativeLayout daubLayout;
    private Button goCameraBtn;
    private Button cancelBtn;
    public RelativeLayout daubPhotoLayout;
    private ImageView daubPhoto;
    /**
     * Paint overlay added as a child of daubPhotoLayout, so its marks are part of the snapshot
     * saved on submit.
     */
    private ErasureView erasureView;
    private int mintStart = 0;
    private boolean isNoMoreMsg = false;
    private ArrayList<PhotoQuestionBean> photoList = new ArrayList<PhotoQuestionBean>();
    private Button languageBtn;
    public boolean canSendPhoto = true;
    @JUIView(id = R.id.main_photo_goQucikAsk, onClickListener = true)
    private Button goQucikAsk;
    @JUIView(id = R.id.main_photo_customerAsk)
    public EditText customerAskET;
    /**
     * Built on first use in viewOnClickListener and reused afterwards, so its background and
     * adapter are set only once.
     */
    private PopupWindow quickQuestionPopWindow = null;

    /**
     * Set to false whenever a quick question is picked from the popup.
     */
    private boolean isCustomerAsk = true;

    @JUIView(id = R.id.main_photo_submit, onClickListener = true)
    private Button photoSubmit;

    @JUIView(id = R.id.photo_activity_layout_text_cancel, onClickListener = true)
    private Button cancel;

    /**
     * Launch mode from the "mode" extra; "galley" gives the goCamera button reselect wording, and
     * any other value, null included, gives retake wording, because "galley".equals(mode)
     * tolerates null.
     */
    String mode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_activity_layout);
        mode = getIntent().getStringExtra("mode");
        photoGuide = (RelativeLayout) findViewById(R.id.photo_activity_guide_layout);
        // The guide overlay shows while the stored "PhotoGuide" value is still "first"; the "" +
        // prefix turns whatever JSPUtils returns into a string for the comparison, and tapping the
        // overlay stores "nofirst" so it stays hidden afterwards.
        if ("first".equals("" + JSPUtils.get(this, "PhotoGuide", "first"))) {
            photoGuide.setVisibility(View.VISIBLE);
        } else {
            photoGuide.setVisibility(View.GONE);
        }
        photoGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSPUtils.put(PhotoActivity.this, "PhotoGuide", "nofirst");
                photoGuide.setVisibility(View.GONE);
            }
        });
        // Shared MainActivity instance; retake, reselect and language choice are all delegated to
        // it.
        mainActivity = MainActivity.getInstance();
        Intent intent = getIntent();
        setImmerseLayout(findViewById(R.id.main_photo_daub_layout));
        // Path of the image to daub; showDaubView below loads it, and the crop flow in
        // onActivityResult writes back to the same path.
        photoFilePath = intent.getStringExtra("path");
        listLayout = (RelativeLayout) findViewById(R.id.main_photo_list_layout);
        daubLayout = (RelativeLayout) findViewById(R.id.main_photo_daub_layout);
        goCameraBtn = (Button) findViewById(R.id.main_photo_daub_goCamera);
        goCameraBtn.setOnClickListener(onClickListener);
        languageBtn = (Button) findViewById(R.id.main_photo_daub_language);
        languageBtn.setOnClickListener(onClickListener);
        cancelBtn = (Button) findViewById(R.id.main_photo_daub_cancel);
        cancelBtn.setOnClickListener(onClickListener);
        daubPhotoLayout = (RelativeLayout) findViewById(R.id.daub_photo_layout);
        daubPhoto = (ImageView) findViewById(R.id.daub_photo);
        // Created before showDaubView runs, because showDaubView calls redrawOnBitmap on it.
        erasureView = new ErasureView(this);
        // The initial label picks the mode; the click handler later compares the label with these
        // same strings to decide what to do.
        if ("galley".equals(mode)) {
            goCameraBtn.setText(R.string.reselect);
        } else {
            goCameraBtn.setText(R.string.re_photographed);
        }
        // Same show-once pattern as the photo guide, keyed by "biaoqian_first".
        if ("first".equals("" + JSPUtils.get(this, "biaoqian_first", "first"))) {
            mBiaoQian.setVisibility(View.VISIBLE);
        } else {
            mBiaoQian.setVisibility(View.GONE);
        }
        mBiaoQian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSPUtils.put(PhotoActivity.this, "biaoqian_first", "nofirst");
                mBiaoQian.setVisibility(View.GONE);
            }
        });

        // Any drag on the overlay switches the button to the recoat label, so the next click
        // clears marks instead of retaking or reselecting.
        erasureView.setViewTouchListener(new ErasureView.ViewTouchListener() {
            @Override
            public void moveEvent() {
                goCameraBtn.setText(R.string.recoat);

            }

        });

        daubPhotoLayout.addView(erasureView);

        showDaubView(photoFilePath);

        // The watcher only reacts when the text length is exactly 50 characters, showing a hint;
        // edits that leave any other length produce nothing.
        customerAskET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 50) {
                    showShortToast(R.string.describe_tips);
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        finish();

    }

    /**
     * Frees the overlay's bitmap and unregisters this activity from the default EventBus.
     */
    @Override
    @Subscriber(mode = ThreadMode.MAIN, tag = "PhotoQuestionNote")
    public void onDestroy() {
        super.onDestroy();
        erasureView.recyleBitmap();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles the three daub-bar buttons. goCamera has no separate state field: its current label
     * is compared with the re_photographed, recoat and reselect strings to pick an action. Retake
     * and reselect hand off to MainActivity and close this screen; recoat restores the label for
     * the current mode and clears the paint marks.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_photo_daub_goCamera: {
                    if (getString(R.string.re_photographed).equals(goCameraBtn.getText() + "")) {
                        TCAgent.onEvent(PhotoActivity.this, getString(R.string.event_id_photo_goCamera));
                        mainActivity.takePhotoFromCameraWithCrop();
                        finish();
                    } else if (getString(R.string.recoat).equals(goCameraBtn.getText() + "")) {
                        if ("galley".equals(mode)) {
                            goCameraBtn.setText(R.string.reselect);
                        } else {
                            goCameraBtn.setText(getString(R.string.re_photographed));
                        }
                        TCAgent.onEvent(PhotoActivity.this, getString(R.string.event_id_photo_redraw));
                        erasureView.redrawOnBitmap();
                    } else if (getString(R.string.reselect).equals(goCameraBtn.getText() + "")) {
                        TCAgent.onEvent(PhotoActivity.this, getString(R.string.event_id_photo_goGallery));
                        mainActivity.takePhotoFromGalleryWithCrop();
                        finish();
                    }
                    break;
                }
                case R.id.main_photo_daub_cancel: {
                    finish();
                    break;
                }
                case R.id.main_photo_daub_language: {
                    TCAgent.onEvent(PhotoActivity.this, getString(R.string.event_id_photo_language));
                    // Opens the language list through MainActivity, which is handed languageBtn
                    // along with the user's picture language list.
                    mainActivity.languageListAndSet(PhotoActivity.this, "2", getString(R.string.select_language), true, PApplication.application.mUserBean.langPicList, languageBtn, null);
                    break;
                }
            }
        }
    };

    /**
     * Renders daubPhotoLayout, photo plus paint overlay, at its current on-screen size, writes it
     * as a JPEG named from a dash-free token under the cache path, and records that width and
     * height in PhotoFragment's static fields. Returns "" without writing anything when the cache
     * path is empty; an OutOfMemoryError from the snapshot propagates to the caller.
     */
    public String saveDuabPhotoReturnFileName() {
        String filename = "";
        // 创建文件
        if (!JStringUtils.isEmpty(PApplication.application.sdCardImageCachePath)) {
            filename = JTokenUtils.getToken().replace("-", "") + ".jpg";
            String filePath = PApplication.application.sdCardImageCachePath + filename;
            Bitmap bm = JBitmapUtils.viewToBitmap(daubPhotoLayout, daubPhotoLayout.getWidth(), daubPhotoLayout.getHeight());
            compressBmpToFile(bm, filePath, DEFAULT_OPTIONS);
            PhotoFragment.WIDTH = daubPhotoLayout.getWidth();
            PhotoFragment.HEIGHT = daubPhotoLayout.getHeight();
        }
        return filename;
    }

    /**
     * 压缩图片
     */
    private void compressBmpToFile(Bitmap bmp, String file, int options) {
        // Encodes at the given quality, then re-encodes 10 points lower while the output is over
        // 80 KB by integer division, which means 82944 bytes or more, and quality is still above
        // 10. From 70 it can fall through 60, 50, 40, 30 and 20 to 10, at most six re-encodes; an
        // image still large at 10 is written as it is. Write errors are only printed.
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(format, options, baos);
        while (baos.toByteArray().length / 1024 > 80 && options > 10) {
            baos.reset();//置空Stream
            options -= 10;
            // The stream was reset just above, so this encode replaces the previous bytes instead
            // of appending to them.
            bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the annotated goQucikAsk, submit and cancel buttons.
     */
    @Override
    public void viewOnClickListener(View v) {
        switch (v.getId()) {
            case R.id.main_photo_goQucikAsk: {
                // An empty list means the quick questions are not loaded yet. They are fetched
                // with the default params, and only a result of "1" with data present fills list
                // and shows the popup; otherwise the server msg is toasted. Once list is filled,
                // later clicks take the else branch and skip the request.
                if (list.size() == 0) {
                    JCall.JsonResultRequest(Request.Method.POST, Conf.Url.GetUrLPath(Conf.Url.HTTPURL_QUICK_QUESTION_LIST), JSON.toJSONString(HttpCore.getDefaultParam(this)), QuickQuestionResult.class,
                            new Response.Listener<QuickQuestionResult>() {
                                @Override
                                public void onResponse(final QuickQuestionResult result) {
                                    if ("1".equalsIgnoreCase(result.result) && result.data != null) {
                                        list = result.data.list;
                                        // In this path the popup gets a plain translucent black
                                        // backdrop with alpha 200, rather than the blurred
                                        // screenshot used in the loaded-list branch.
                                        if (quickQuestionPopWindow == null) {
                                            View view = getLayoutInflater().inflate(R.layout.quick_question_pop_view, null);
                                            quickQuestionPopWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, false);
                                            quickQuestionPopWindow.setBackgroundDrawable(new BitmapDrawable());
                                            quickQuestionPopWindow.setOutsideTouchable(true);
                                            quickQuestionPopWindow.setFocusable(true);
                                            ListView quickQuestionListview = (ListView) view.findViewById(R.id.quick_question_listview);
                                            quickQuestionListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                    isCustomerAsk = false;
                                                    // Picking an item copies its text into the question
                                                    // box, replacing anything that was typed.
                                                    customerAskET.setText(quickQuestionListview.getAdapter().getItem(position).toString());
                                                    quickQuestionPopWindow.dismiss();
                                                }
                                            });
                                            quickQuestionListview.setAdapter(new QuickQuestionAdapter(PhotoActivity.this, list));

                                            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.photo_activity_layout_rl);
                                            relativeLayout.buildDrawingCache();
                                            quickQuestionPopWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(200, 0x00, 0x00, 0x00)));
                                            quickQuestionPopWindow.showAtLocation((View) findViewById(R.id.photo_activity_layout_rl), Gravity.BOTTOM, 0, 0);
                                        } else {
                                            quickQuestionPopWindow.showAtLocation((View) findViewById(R.id.photo_activity_layout_rl), Gravity.BOTTOM, 0, 0);
                                        }
                                    } else {
                                        showShortToast(result.msg);
                                    }
                                    DialogUtils.dismiss(PhotoActivity.this);
                                }

                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                            DialogUtils.dismiss(PhotoActivity.this);
                            showShortToast(R.string.net_error);
                        }
                    });
                } else {
                    // List already loaded: build the popup once, blur a drawing-cache snapshot of
                    // the root layout as its background, then show it from the bottom; later
                    // clicks only show it again.
                    if (quickQuestionPopWindow == null) {
                        View view = getLayoutInflater().inflate(R.layout.quick_question_pop_view, null);
                        quickQuestionPopWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, false);
                        quickQuestionPopWindow.setBackgroundDrawable(new BitmapDrawable());
                        quickQuestionPopWindow.setOutsideTouchable(true);
                        quickQuestionPopWindow.setFocusable(true);
                        final ListView quickQuestionListview = (ListView) view.findViewById(R.id.quick_question_listview);
                        quickQuestionListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                isCustomerAsk = false;
                                customerAskET.setText(quickQuestionListview.getAdapter().getItem(position).toString());
                                quickQuestionPopWindow.dismiss();
                            }
                        });
                        DialogUtils.createLogoProgress(this, "");
                        quickQuestionListview.setAdapter(new QuickQuestionAdapter(this, list));


                        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.photo_activity_layout_rl);
                        relativeLayout.buildDrawingCache();
                        // After buildDrawingCache, getDrawingCache gives a bitmap of what the root
                        // layout currently shows; blur scales it to a quarter, blurs it and scales
                        // it back up.
                        Bitmap bitmap = relativeLayout.getDrawingCache();
                        blur(bitmap, quickQuestionPopWindow);
                        quickQuestionPopWindow.showAtLocation((View) findViewById(R.id.photo_activity_layout_rl), Gravity.BOTTOM, 0, 0);
                    } else {
                        quickQuestionPopWindow.showAtLocation((View) findViewById(R.id.photo_activity_layout_rl), Gravity.BOTTOM, 0, 0);
                    }
                }
                break;
            }
            case R.id.main_photo_submit: {
                if (customerAskET.getText().toString().trim().length() == 0) {
                }
                // The keyboard is hidden before any popup or toast appears.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(customerAskET.getWindowToken(), 0);
                // When PackageLogic.isPicVip is false for langPicId, an id of "2" still gets the
                // offer popup with a send option, while any other id is refused with a toast. When
                // it is true, the question is submitted directly.
                if (!PackageLogic.isPicVip(PApplication.application.langPicId) && "2".equalsIgnoreCase(PApplication.application.langPicId)) {

                    showPopWindow();
                } else if (!PackageLogic.isPicVip(PApplication.application.langPicId)) {
                    showShortToast(getString(R.string.no_package_tips_three));
                } else {
                    submitPhotoQuestion();
                }
                break;
            }
            case R.id.photo_activity_layout_text_cancel: {
                finish();
                break;
            }
            default:
                break;
        }
    }

    PopupWindow mPopWindow = null;

    /**
     * Builds the offer popup once from change_head_photo_layout, relabelling its camera, gallery
     * and share items as buy, send and share, and shows it at the bottom on every call. Send
     * dismisses and submits, buy dismisses and opens BuyPackageActivity, and share opens
     * AboutActivity while leaving the popup open.
     */
    public void showPopWindow() {
        if (mPopWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View vPopWindow = inflater.inflate(R.layout.change_head_photo_layout, null, false);
            mPopWindow = new PopupWindow(vPopWindow, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
            mPopWindow.setFocusable(true);
            mPopWindow.setAnimationStyle(R.style.AnimationFade);
            mPopWindow.setBackgroundDrawable(new ColorDrawable());
            mPopWindow.setOutsideTouchable(true);
            TextView mCancel = (TextView) vPopWindow.findViewById(R.id.change_head_photo_cancel);
            TextView mCamra = (TextView) vPopWindow.findViewById(R.id.change_head_photo_camra);
            TextView mGally = (TextView) vPopWindow.findViewById(R.id.change_head_photo_gally);
            TextView mShare = (TextView) vPopWindow.findViewById(R.id.change_head_photo_share);
            TextView mtext = (TextView) vPopWindow.findViewById(R.id.change_head_photo_share_);

            // Share visibility follows Conf.versionType: shown for Online and Beta, hidden for
            // Pro; any other value leaves the layout default.
            if (Conf.versionType == Conf.VersionType.Online) {
                mShare.setVisibility(View.VISIBLE);
            } else if (Conf.versionType == Conf.VersionType.Beta) {
                mShare.setVisibility(View.VISIBLE);
            } else if (Conf.versionType == Conf.VersionType.Pro) {
                mShare.setVisibility(View.GONE);
            }
            mCamra.setText(R.string.buy_package_vip);
            mGally.setText(R.string.send);
            mShare.setText(R.string.immediately_share);
            mCamra.setTextColor(Color.parseColor("#087dfd"));
            mShare.setTextColor(Color.parseColor("#087dfd"));
            mGally.setTextColor(Color.parseColor("#087dfd"));
            mCancel.setTextColor(Color.parseColor("#087dfd"));
            mtext.setVisibility(View.VISIBLE);

            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopWindow.dismiss();
                }
            });

            mGally.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopWindow.dismiss();
                    submitPhotoQuestion();
                }
            });
            mCamra.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopWindow.dismiss();
                    goActivity(BuyPackageActivity.class, false);
                }
            });
            mShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goActivity(AboutActivity.class, false);
                }
            });
        }
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.photo_activity_layout_rl);
        mPopWindow.showAtLocation(relativeLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Blurs a quarter-size copy of bkg with ScriptIntrinsicBlur at radius 20, scales the result
     * back up 4x and sets it as the window background. Working at quarter size makes the pass
     * cheaper and widens the visible blur: a 1080x1920 snapshot is blurred at 270x480. Below API
     * 17 it falls back to a flat translucent black. Elapsed time is logged.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void blur(Bitmap bkg, PopupWindow window) {
        long startMs = System.currentTimeMillis();

        float radius = 20;

        Bitmap overlay = small(bkg);

        // outBitmap is a mutable copy of the same size and config, so copyTo has a destination
        // that matches the input allocation.
        Bitmap outBitmap = (overlay).copy(overlay.getConfig(), true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            final RenderScript rs = RenderScript.create(this);
            final Allocation input = Allocation.createFromBitmap(rs, overlay, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            final Allocation output = Allocation.createTyped(rs, input.getType());
            final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setRadius(radius);
            script.setInput(input);
            script.forEach(output);
            output.copyTo(outBitmap);
            outBitmap = big(outBitmap);
            window.setBackgroundDrawable(new BitmapDrawable(getResources(), outBitmap));

            // Destroying the RenderScript context releases its resources once the result has been
            // copied out.
            rs.destroy();
        } else {
            window.setBackgroundDrawable(new ColorDrawable(Color.argb(125, 0x00, 0x00, 0x00)));
        }

        Log.d("PhotoBlur", "blur take away:" + (System.currentTimeMillis() - startMs) + "ms");
    }

    //big the bitmap
    private static Bitmap big(Bitmap bitmap) {
        // Scales by 4 in both axes, undoing small; a 270x480 input comes back as 1080x1920, with
        // filtering smoothing the enlarged pixels.
        Matrix matrix = new Matrix();
        matrix.postScale(4f, 4f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    //small the bitmap
    private static Bitmap small(Bitmap bitmap) {
        // Scales to a quarter per side, leaving about one sixteenth of the pixels; a 1080x1920
        // input becomes 270x480.
        Matrix matrix = new Matrix();
        matrix.postScale(0.25f, 0.25f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Saves the daubed image, then returns the result extras to the caller and closes. A blank
     * question falls back to customerask_default, and "lan" carries the language button's label
     * text. An OutOfMemoryError while snapshotting shows an error toast and keeps the screen open
     * with no result set.
     */
    private void submitPhotoQuestion() {
        TCAgent.onEvent(this, getString(R.string.event_id_photo_submit_click));
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(customerAskET.getWindowToken(), 0);
        String filename = "";
        try {
            filename = saveDuabPhotoReturnFileName();
        } catch (OutOfMemoryError e) {
            JToastUtils.showShort(this, R.string.error);

            return;
        }

        // A fresh token serves as the local flow id, separate from the token used in the filename.
        String localFlowId = JTokenUtils.getToken();
        String issue = "";
        if (customerAskET.getText().toString().trim().length() == 0) {
            issue = getString(R.string.customerask_default);
        } else {
            issue = customerAskET.getText().toString().trim();
        }
        Intent data = new Intent();
        data.putExtra("filename", filename);
        data.putExtra("localFlowId", localFlowId);
        data.putExtra("issue", issue);
        data.putExtra("lan", "" + languageBtn.getText());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Only successful results continue. A finished capture is sent to the system crop action,
     * which writes back over the same file, and a finished crop reloads that file and clears any
     * paint marks. Cancelled steps leave the current photo untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PHOTO_FROM_CAMERA_WITH_CROP_GET: {
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(Uri.fromFile(new File(photoFilePath)), "image/*");
                    intent.putExtra("output", Uri.fromFile(new File(photoFilePath)));
                    intent.putExtra("crop", "true");
                    intent.putExtra("scale", true);
                    startActivityForResult(intent, TAKE_PHOTO_FROM_CAMERA_WITH_CROP);
                    break;
                }
                case TAKE_PHOTO_FROM_CAMERA_WITH_CROP: {
                    showDaubView(photoFilePath);
                    erasureView.redrawOnBitmap();
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Quick question texts; stays empty until the first successful fetch, which replaces it with
     * the server's list.
     */
    public ArrayList<String> list = new ArrayList<String>();
    String photoFilePath;

    /**
     * Builds a new uniquely named file path in the image cache and asks the camera app to write
     * there; nothing happens if the cache path is empty. Its result enters the crop chain in
     * onActivityResult.
     */
    public void takePhotoFromCameraWithCrop() {
        if (!JStringUtils.isEmpty(PApplication.application.sdCardImageCachePath)) {
            photoFilePath = PApplication.application.sdCardImageCachePath + JTokenUtils.getToken().replace("-", "") + ".jpg";
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoFilePath)));
            startActivityForResult(intent, TAKE_PHOTO_FROM_CAMERA_WITH_CROP_GET);
        }
    }

    /**
     * Switches to the list layout by showing it and hiding the daub layout.
     */
    public void showListView() {
        listLayout.setVisibility(View.VISIBLE);
        daubLayout.setVisibility(View.GONE);
    }


    /**
     * Decodes in two passes: the bounds pass reads only the dimensions, then the real pass decodes
     * with the given sample size, at least 1, in RGB_565 to halve memory per pixel compared with
     * ARGB_8888. A file that cannot be read leaves outWidth at -1, so null is returned. The
     * decoder rounds the sample size down to a power of two, so 3 acts like 2 and a 3000x4000
     * photo loads as about 1500x2000.
     */
    public static Bitmap zoom(String filePath, int inSampleSize) {

        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        if (options.outWidth >= 0 && options.outHeight >= 0) {
            if (inSampleSize < 1) {
                inSampleSize = 1;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;
            bitmap = BitmapFactory.decodeFile(filePath, options);
        }
        return bitmap;
    }

    /**
     * Clears the paint marks, refreshes the language label from langPicName when it is set, and
     * loads picturePath at reduced size into daubPhoto. An OutOfMemoryError shows a toast and
     * finishes the activity. Returns true for any non-empty path.
     */
    public boolean showDaubView(String picturePath) {
        boolean isShowDaubView = false;
        erasureView.redrawOnBitmap();
        if (!TextUtils.isEmpty(PApplication.application.langPicName)) {
            languageBtn.setText(LanguageUtil.getLanStr(PApplication.application.langPicName, PApplication.application.defaultTarlangName));
        }
        if (!JStringUtils.isEmpty(picturePath)) {
            try {
                daubPhoto.setImageBitmap(zoom(picturePath, 3));
            } catch (OutOfMemoryError e) {
                Toast.makeText(this, getResources().getString(R.string.OutOfMemoryError), Toast.LENGTH_SHORT).show();
                finish();
            }
            isShowDaubView = true;
        }
        return isShowDaubView;
    }

    /**
     * True while the daub layout is visible.
     */
    public boolean isDualView() {
        boolean isDualView = false;
        if (daubLayout.getVisibility() == View.VISIBLE) {
            isDualView = true;
        }
        return isDualView;
    }

    /**
     * Tip overlay shown on first use, handled the same way as photoGuide in onCreate.
     */
    @JUIView(id = R.id.main_photo_biaoqian_tips)
    private ImageView mBiaoQian;
    /**
     * Set from MainActivity.getInstance() in onCreate.
     */
    MainActivity mainActivity;
    public RelativeLayout photoGuide;
    public Button lanPicBtn;

}
