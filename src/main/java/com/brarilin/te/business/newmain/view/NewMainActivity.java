/*
 * Runs the home screen where the user picks a language pair, starts picture, text, voice or
 * machine calls, and is offered a recall of a translator. onCreate binds views, then calls init,
 * initData, initView, initDateToView, checkPushData and initDialog in that order. Later steps read
 * mTeApplication, mNewMainPresenter and the language ids that initData sets. mSrcLanId and
 * mTarLanId feed both the header and every call started here, while mTranslatorInfoBean and
 * mCurrentTimeMillis carry a recall offer into onResume. EventBus strings, push data and network
 * changes re-enter through eventBus, checkPushData and showExceptionHangupAppPush, and onDestroy
 * removes the registrations.
 */
package com.brarilin.te.business.newmain.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brarilin.framework.base.BaseActivity;
import com.brarilin.framework.base.FlexObserver;
import com.brarilin.framework.bean.NetType;
import com.brarilin.framework.dialog.CommonTeDialog;
import com.brarilin.framework.manager.AppManager;
import com.brarilin.framework.statusbar.StatusBarCompat;
import com.brarilin.framework.statusbar.StatusBarUtil;
import com.brarilin.framework.utlis.NetUtil;
import com.brarilin.framework.utlis.PermissionUtil;
import com.brarilin.framework.utlis.PreferenceHelper;
import com.brarilin.framework.utlis.SystemAppUtil;
import com.brarilin.framework.utlis.ThreadManager;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.framework.utlis.Utils;
import com.brarilin.iolht.bean.TranslatorInfoBean;
import com.brarilin.iolht.core.IolHt;
import com.brarilin.iolht.core.enums.CallType;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.account.login.loginview.LoginActivity;
import com.brarilin.te.business.callrecord.view.activity.RecordListActivity;
import com.brarilin.te.business.commonweb.CommonWebViewActivity;
import com.brarilin.te.business.discovery.view.activity.ArticleWebViewActivity;
import com.brarilin.te.business.im.bean.FristContentRestultBean;
import com.brarilin.te.business.im.view.IMActivity;
import com.brarilin.te.business.im.view.ImPopupwindow;
import com.brarilin.te.business.main.view.SelectLanDialog;
import com.brarilin.te.business.main.view.TranslatorRecallDialog;
import com.brarilin.te.business.mypackage.domain.ShopUsecase;
import com.brarilin.te.business.mypackage.view.activity.PackageActivity;
import com.brarilin.te.business.mypackage.view.activity.PackageWebViewActivity;
import com.brarilin.te.business.newmain.presenter.NewMainPresenter;
import com.brarilin.te.business.shake.view.ShakeActivity;
import com.brarilin.te.business.splash.widgt.SplashDialog;
import com.brarilin.te.business.usercenter.data.model.UserStaticsEntity;
import com.brarilin.te.business.usercenter.view.activity.FeedbackActivity;
import com.brarilin.te.business.usercenter.view.activity.UserCenterActivity;
import com.brarilin.te.common.basecall.bean.OrderType;
import com.brarilin.te.common.basecall.view.BaseCallTransltorActivity;
import com.brarilin.te.common.bean.CallTranslatorBean;
import com.brarilin.te.common.bean.PushInfo;
import com.brarilin.te.common.http.RetrofitUtlis;
import com.brarilin.te.common.inter.UserStaticsDataListener;
import com.brarilin.te.common.logic.RedPointLogic;
import com.brarilin.te.common.manager.ImManager;
import com.brarilin.te.config.AppConfig;
import com.brarilin.te.util.AppPushNotifyUtil;
import com.brarilin.te.util.CheckApkUpdataUtil;
import com.brarilin.te.util.DataStatisticsUtil;
import com.brarilin.te.util.TeUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class NewMainActivity extends BaseCallTransltorActivity implements NewMainPresenter.NewMainAView {
    /**
     * Request code sent with the two location permissions and matched in
     * onRequestPermissionsResult. Results for any other code are only passed on to the superclass.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCAL = 0x10; // 定位
    private TeApplication mTeApplication;
    private NewMainPresenter mNewMainPresenter;
    private EventBus mEventBus;
    /**
     * Created with the activity on the main thread, so every postDelayed task here (recall offer,
     * guide frame, picker, hangup popup) runs on the UI thread and may touch views.
     */
    private Handler mHandler = new Handler();
    /**
     * Download id reported by the update check. The download-complete receiver acts only on
     * broadcasts that carry this same id.
     */
    private long mDownAPKId;
    /**
     * The recall dialog currently on screen, or null. Its dismiss listener resets it, and
     * recallDialogRunnable reads it to close the dialog after 55 s.
     */
    private TranslatorRecallDialog mTranslatorRecallDialog;
    // ===========位置相关=====================================================
    private LocationClient mLocationClient;
    /**
     * Set only by initData from the application's recall bean. It is cleared by each branch of the
     * onResume offer that passes the age check.
     */
    private TranslatorInfoBean mTranslatorInfoBean;//单独来看方便用于重呼弹框
    /**
     * Zero until initData takes a recall bean. onResume measures the bean's age from this value.
     */
    private long mCurrentTimeMillis;
    @BindView(R.id.new_main_iv_usercenter)
    ImageView mNewMainIvUsercenter;
    @BindView(R.id.new_main_iv_history)
    ImageView mNewMainIvHistory;
    @BindView(R.id.main_fg_bate_a_iv_src_lan_icon)
    ImageView mMainFgBateAIvSrcLanIcon;
    @BindView(R.id.main_fg_bate_a_tv_src_lan)
    TextView mMainFgBateATvSrcLan;
    @BindView(R.id.main_fg_bate_a_tv_tar_lan)
    TextView mMainFgBateATvTarLan;
    @BindView(R.id.main_fg_bate_a_iv_tar_lan_icon)
    ImageView mMainFgBateAIvTarLanIcon;
    @BindView(R.id.main_fg_bate_a_rl_select_lan)
    RelativeLayout mMainFgBateARlSelectLan;
    @BindView(R.id.new_main_ll_text_call)
    LinearLayout mNewMainLlTextCall;
    @BindView(R.id.new_main_ll_picture_call)
    LinearLayout mNewMainLlPictureCall;
    @BindView(R.id.new_main_ll_voice_call)
    LinearLayout mNewMainLlVoiceCall;
    @BindView(R.id.new_main_ll_machine_call)
    LinearLayout mNewMainLlMachineCall;
    @BindView(R.id.new_main_fg_iv_new_user_guide)
    ImageView mNewMainFgIvNewUserGuide;
    @BindView(R.id.new_main_fg_rl_new_user_guide)
    RelativeLayout mNewMainFgRlNewUserGuide;
    @BindView(R.id.new_main_rl)
    RelativeLayout mNewMainRl;
    @BindView(R.id.new_main_ll)
    LinearLayout mNewMainLl;
    /**
     * Step of the new-user guide: 0 while the animation plays and 3 once the final still frame is
     * shown. onClick closes the overlay only when the value is 3.
     */
    private int mNewUserCallGuideImageIndex;
    /**
     * Read from preferences at startup and rewritten by the language dialog. An empty mSrcLanId
     * means no pair has been chosen: initLanIcon then shows placeholders, and the call buttons
     * open the picker instead of calling.
     */
    private String mSrcLanId;
    private String mTarLanId;
    /**
     * Timer for the one-time splash dialog. onDestroy disposes it, so a timer still pending when
     * the activity is destroyed never builds the dialog.
     */
    private Disposable subscribe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);
        ToastUtil.intToastUtil(NewMainActivity.this);
        ButterKnife.bind(this);
        // Top padding equal to the status bar height keeps the root layout's content below the
        // status bar.
        mNewMainLl.setPadding(0, StatusBarUtil.getStatusBarHeight(getApplicationContext()), 0, 0);
        init();
        initData();
        initView();
        initDateToView();
        checkPushData();
        initDialog();
    }

    /**
     * The dialog is scheduled only while the sp_app_config flag "splashdialog" is false, which is
     * its default. Both the confirm and cancel callbacks write true, so once the user answers,
     * later launches skip the timer.
     */
    private void initDialog() {
        boolean splashdialog = PreferenceHelper.readBoolean(this,
                "sp_app_config", "splashdialog", false);
        if (!splashdialog) {
            //开启定时器
            subscribe = Observable.timer(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        // Field of the anonymous consumer, assigned in isOk just before it is put
                        // in the bundle.
                        private String url;

                        @Override
                        public void accept(Long aLong) {
                            final SplashDialog splashDialog = new SplashDialog(NewMainActivity.this);
                            splashDialog.setClickListen(new SplashDialog.ClickCallBack() {
                                @Override
                                public void isOk() {
                                    PreferenceHelper.write(NewMainActivity.this,
                                            "sp_app_config", "splashdialog", true);

                                    //确定跳转会员详情页面
                                    String lang = TeUtil.getTeApplication(getApplicationContext()).getAppLanguage();
                                    // An app language containing "zh" selects the Chinese
                                    // goods-detail page, and any other language gets the English
                                    // page. Both paths pass through TeUtil.formatUrl with the same
                                    // extra arguments.
                                    if (lang.contains("zh")) {
                                        url = TeUtil.formatUrl(getApplicationContext(),
                                                "static/iTakeeasyH5/packageMall.html#/goodDetail", null, true);
                                    } else {
                                        url = TeUtil.formatUrl(getApplicationContext(),
                                                "static/iTakeeasyH5/packageMall.html#/goodDetailEn", null, true);
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putString("web_url", url);
                                    goActivity(PackageWebViewActivity.class, bundle, false);
                                    splashDialog.dismiss();
                                }

                                @Override
                                public void isCancel() {
                                    //取消
                                    splashDialog.dismiss();
                                    PreferenceHelper.write(NewMainActivity.this,
                                            "sp_app_config", "splashdialog", true);
                                }
                            });
                            splashDialog.show();
                        }
                    });
        }
    }

    private void init() {
        CheckApkUpdataUtil checkApkUpdataUtil = new CheckApkUpdataUtil();
        //下载apk
        checkApkUpdataUtil.checkApkUpdate(NewMainActivity.this, new CheckApkUpdataUtil.UpdateApkListner() {
            @Override
            public void onUpdataId(long id) {
                mDownAPKId = id;
                apkDownlistener();
            }
        });

        mEventBus = EventBus.getDefault();
        mEventBus.register(this);
        initBaiDuLBS();

        NetUtil.getInstance().setNetChangeListner(mNetChangeListner);
    }

    /**
     * Consumes the push saved on the application. Each matching type starts its own action, and
     * the info is set to null at the end, so a later call such as the handle_jpush event finds
     * nothing. The checks are separate ifs, but one type string can match only one of them.
     */
    private void checkPushData() {
        PushInfo pushInfo = TeApplication.getPushInfo();
        if (pushInfo != null) {
            if ("gotoCall".equals(pushInfo.getType())) {
                String translatorid = pushInfo.getTranslatorId();
                CallType callType;
                // With no translator id, the call goes to any matching translator and passes an
                // empty id. Otherwise it targets the named translator with CallType.SPECIFIES.
                // Example: translatorId "" gives All_Translator_Match_P10F with id "", and a
                // non-empty id gives SPECIFIES with that id. Both cases start a voice call tagged
                // "PUSH".
                if (TextUtils.isEmpty(translatorid)) {
                    callType = CallType.All_Translator_Match_P10F;
                    translatorid = "";
                } else {
                    callType = CallType.SPECIFIES;
                }

                prepareCall(pushInfo.getSrcLangId(), pushInfo.getTarLangId(), OrderType.Voice, callType, translatorid, "", "PUSH");
                TeApplication.setPushInfo(null);
            }
            if ("gotoShake".equals(pushInfo.getType())) {
                // The shake page and the call-package page both need a login; a logged-out user is
                // sent to LoginActivity instead.
                if (TeUtil.isLogin(getApplicationContext())) {
                    goActivity(ShakeActivity.class, false);
                } else {
                    goActivity(LoginActivity.class, false);
                }
            }
            if ("gotoCallPackage".equals(pushInfo.getType())) {
                if (TeUtil.isLogin(getApplicationContext())) {
                    goActivity(PackageActivity.class, false);
                } else {
                    goActivity(LoginActivity.class, false);
                }
            }
            if ("gotoPackageMall".equals(pushInfo.getType())) {
                Bundle bundle = new Bundle();
                bundle.putString("web_url", pushInfo.getUrl());
                goActivity(PackageWebViewActivity.class, bundle, false);
            }
            if ("gotoArticle".equals(pushInfo.getType())) {
                Bundle bundle = new Bundle();
                bundle.putString("web_url", pushInfo.getUrl());
                goActivity(ArticleWebViewActivity.class, bundle, false);
            }
            if ("gotoPay".equals(pushInfo.getType())) {
                String id = pushInfo.getGoodsId();
                String payType = pushInfo.getPayUrl();
                // Passes the push's goods id and pay URL to ShopUsecase.getGoodsOrderId. This
                // activity shows nothing for this type itself.
                ShopUsecase.getInstance().getGoodsOrderId(id, payType);
            }
            if ("openWebView".equals(pushInfo.getType())) {
                String url = pushInfo.getUrl();
                // The push URL goes through TeUtil.formatUrl before it is opened. The
                // gotoPackageMall and gotoArticle types pass their URL as received.
                String s = TeUtil.formatUrl(this.getApplicationContext(), url, null, true);
                Bundle bundle = new Bundle();
                bundle.putString("web_url", s);
                goActivity(CommonWebViewActivity.class, bundle, false);
            }
            TeApplication.setPushInfo(null);
        }
    }

    /**
     * Starts a recall the user accepted. A logged-out user goes to the login page. If IolHt is not
     * connected or not logged in, the method starts an IM login and shows a busy toast, so the
     * user must tap again. For "IM" conversation mode it fetches the first message for the flow id
     * and opens IMActivity as a text order. Any other mode opens IMActivity directly as a voice
     * order. Both paths fill the same bundle keys, except that only the IM path adds
     * first_content.
     */
    private void getFirstContent(final TranslatorInfoBean translatorInfoBean) {

        if (TeUtil.isLogin(getApplicationContext())) {
            if (!IolHt.getInstance().isConnected() || !IolHt.getInstance().isLogin()) {
                ImManager.getIntance().imLogin(getApplicationContext(), mTeApplication.getUserBean().getUserId());
                ToastUtil.showMessage(R.string.common_net_busy);
                return;
            }

            // The loading view shown here is dismissed in onNext or onError, or at once in the
            // non-IM branch.
            creatTeLoading(false, null);
            final String conversationMode = translatorInfoBean.getConversationMode();
            if ("IM".equals(conversationMode)) {//符合IM逻辑
                Map map = RetrofitUtlis.getDefaultParam(getApplicationContext());
                String flowId = translatorInfoBean.getFlowId();
                map.put("flowId", flowId);
                RetrofitUtlis.getInstance().getTeServceRetrofit().questFirstContent(map)
                        .subscribeOn(ThreadManager.getNetWorkScheduler())
                        .unsubscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new FlexObserver<FristContentRestultBean>() {
                            @Override
                            public void onNext(@NonNull FristContentRestultBean restultBean) {
                                NewMainActivity.this.dimissTeLoading();
                                String langDirection = translatorInfoBean.getLangDirection();
                                // langDirection holds source and target ids joined by "-". For
                                // example, "1-2" gives src_lan_id "1" and tar_lan_id "2".
                                String[] split = langDirection.split("-");

                                Bundle bundle = new Bundle();
                                bundle.putSerializable("translator_info", translatorInfoBean);
                                bundle.putString("translator_id", translatorInfoBean.getUserid());
                                bundle.putSerializable("call_type", CallType.TranslatorCall);
                                bundle.putSerializable("order_type", OrderType.Text);
                                bundle.putString("src_lan_id", split[0]);
                                bundle.putString("tar_lan_id", split[1]);
                                String firstContent = restultBean.getData().getContent();
                                bundle.putString("first_content", firstContent);
                                bundle.putString("call_source", "BACK");
                                goActivity(IMActivity.class, bundle, false);
                            }

                            @Override
                            public boolean doInBackground(FristContentRestultBean restultBean) {
                                return false;
                            }

                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                NewMainActivity.this.dimissTeLoading();
                            }

                        });
            } else {//不符合IM逻辑
                //进入语音页面
                dimissTeLoading();
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_order_recall", "语音订单呼单30秒后出现选择译员回呼按钮的点击数");
                String langDirection = translatorInfoBean.getLangDirection();
                String[] split = langDirection.split("-");

                Bundle bundle = new Bundle();
                bundle.putSerializable("translator_info", translatorInfoBean);
                bundle.putString("translator_id", translatorInfoBean.getUserid());
                bundle.putSerializable("call_type", CallType.TranslatorCall);
                bundle.putSerializable("order_type", OrderType.Voice);
                bundle.putString("src_lan_id", split[0]);
                bundle.putString("tar_lan_id", split[1]);
                bundle.putString("call_source", "BACK");
                goActivity(IMActivity.class, bundle, false);
            }
        } else {
            goActivity(LoginActivity.class, false);
        }
    }

    /**
     * A declined recall hangs up the current IolHt call.
     */
    private void cancleRecall(TranslatorInfoBean translatorInfoBean) {
        IolHt.getInstance().hangUpCall();
    }

    /**
     * 检测下载平台注册监听下载完成的广播
     */
    private void apkDownlistener() {
        /**检测下载平台注册监听下载完成的广播*/
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The receiver sees completion broadcasts for every download and acts only when the
        // broadcast's id equals mDownAPKId; a broadcast without the extra reads as -1. It then
        // looks up that download's local file and installs it only when isSignedAsThisApp accepts
        // it.
        mDownBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //注册的时候我们需要动态注册一个Receiver，这个Action是
                // DownloadManager.ACTION_DOWNLOAD_COMPLETE，就是当下载完成之后，系统会发一个广播,
                // 当收到广播之后，安装下载好的apk
                long myDwonloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                if (myDwonloadID == mDownAPKId) {
                    // While a conversation is in progress, the receiver returns without
                    // installing, and nothing in this receiver retries for that download.
                    if (IolHt.getInstance().isConversation()) {
                        return;
                    }

                    if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                        DownloadManager downLoadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(myDwonloadID);
                        Cursor c = downLoadManager.query(query);

                        // The query is filtered to one id, so only the first row is read. A null
                        // or empty cursor, or a null file name, ends without installing.
                        if (c != null && c.moveToFirst()) {
                            int fileUriIdx = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
                            String fileUri = c.getString(fileUriIdx);
                            if (fileUri != null) {
                                File file = new File(fileUri);
                                if (isSignedAsThisApp(file)) {
                                    SystemAppUtil.installAPK(getApplicationContext(), file);
                                }
                            }
                        }
                    }
                }
            }

        };
        registerReceiver(mDownBroadcastReceiver, filter);
    }

    /**
     * Returns true only when the archive parses, has at least one signature, the installed package
     * reports signatures, and both arrays are equal element by element in the same order. A null
     * archive info, or NameNotFoundException for this app's own package, gives false.
     */
    private boolean isSignedAsThisApp(File apk) {
        PackageManager pm = getPackageManager();
        try {
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                    || installedInfo.signatures == null) {
                return false;
            }
            return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Creates the location client, applies the options and registers the listener before starting,
     * so the first fix is delivered. On SDK M and above without permission, it requests both
     * location permissions instead, and onRequestPermissionsResult starts the client when the
     * first result is granted. Below M, or when permission is already held, the client starts at
     * once.
     */
    private void initBaiDuLBS() {
        mLocationClient = new LocationClient(getApplicationContext());
        initBaiduLocation();
        mLocationClient.registerLocationListener(mBDLocationListener);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtil.isHasLocalPermission(getApplicationContext())) {
                this.requestPermissions(
                        new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCAL);
            } else {
                mLocationClient.start();
            }
        } else {
            mLocationClient.start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCAL) {
            // Only the first grant result is checked. A denial leaves the client unstarted, so the
            // application's country, city and province keep their earlier values.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mLocationClient.start();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Configures a WGS84 high-accuracy request that includes address fields. The listener copies
     * those fields into the application.
     */
    private void initBaiduLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式
        option.setCoorType("WGS84");//可选，设置返回经纬度坐标类型
        option.setScanSpan(0);//可选，设置发起定位请求的间隔，int类型，单位ms
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息
        option.setOpenGps(true);//可选，设置是否使用gps
        option.setLocationNotify(false);//可选，设置是否当gps有效时按照1S1次频率输出GPS结果
        option.setIsNeedLocationDescribe(false);//可选，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(false);//可选，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//可选，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程
        option.SetIgnoreCacheException(false);//可选，设置是否收集CRASH信息
        option.setEnableSimulateGps(false);//可选，设置是否需要过滤GPS仿真结果
        mLocationClient.setLocOption(option);
    }

    /**
     * Copies country, city and province into the application only when the result has a non-empty
     * country. It then stops the client whether or not the result was usable, so each start yields
     * one handled update.
     */
    private BDLocationListener mBDLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation addr) {
            if (addr != null) {
                String country = addr.getCountry();

                if (!TextUtils.isEmpty(country)) {
                    mTeApplication.setCurrentCountry(country);
                    mTeApplication.setCurrentCity(addr.getCity());
                    mTeApplication.setProvince(addr.getProvince());
                }
            }
            mLocationClient.stop();
        }

        @Override
        public void onConnectHotSpotMessage(String connectWifiName, int errorCode) {

        }
    };

    /**
     * A pending recall bean is moved from the application into this activity and cleared there, so
     * it is offered only once. onResume shows it if it is less than 55 s old.
     */
    @Override
    public void initData() {
        // The application and presenter are set first because initView, onResume and the click
        // handler all read them.
        mTeApplication = TeUtil.getTeApplication(getApplicationContext());
        mNewMainPresenter = new NewMainPresenter(getApplicationContext(), this);
        mNewMainPresenter.initData();

        // An empty default means no pair has been saved yet. initLanIcon and onClick treat the
        // empty source id as "not chosen".
        mSrcLanId = PreferenceHelper.readString(getApplicationContext(), "sp_app_config", "src_lan", "");
        mTarLanId = PreferenceHelper.readString(getApplicationContext(), "sp_app_config", "tar_lan", "");

        TranslatorInfoBean recallBean = mTeApplication.getTranslatorRecallBean();
        if (null != recallBean) {
            mTranslatorInfoBean = recallBean;
            mCurrentTimeMillis = System.currentTimeMillis();
            mTeApplication.setTranslatorRecallBean(null);
        }
    }

    @Override
    public void initView() {
        initLanIcon();
    }

    @Override
    public void initDateToView() {
        // The BUNDLE key comes from the base class. An ad bean in the launch intent starts a voice
        // call to any matching translator with source "AD". With no bundle or no bean, nothing
        // happens.
        Bundle bundle = getIntent().getBundleExtra(BUNDLE);
        if (bundle != null) {
            CallTranslatorBean adTranslatorBean = (CallTranslatorBean) bundle.getSerializable("ad_translator_info");
            if (adTranslatorBean != null) {
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_ad_calling_voice", "开屏广告呼单选择图文订单");
                prepareCall(adTranslatorBean.getSrcLangId(), adTranslatorBean.getTarLangId(), OrderType.Voice, CallType.All_Translator_Match_P10F, "", "", "AD");
            }
        }
    }

    /**
     * Fetches user statistics. On success the listener only runs the in-app push check, and
     * failures are ignored.
     */
    public void getUserStaticsData() {
        TeUtil.getUserStaticsData(getApplicationContext(), mUserStaticsDataListener);
    }

    private UserStaticsDataListener mUserStaticsDataListener = new UserStaticsDataListener() {
        @Override
        public void onSuccess(UserStaticsEntity.UserStaticsInfo data) {
            AppPushNotifyUtil.getInstrance().checkPushData(NewMainActivity.this);
        }

        @Override
        public void onFail(int code, String msg) {

        }
    };

    /**
     * A logged-in user gets statistics (then the in-app banners) and, if flagged, the rating
     * dialog. A logged-out user gets red-point handling with no data and the in-app banners.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (TeUtil.isLogin(getApplicationContext())) {
            getUserStaticsData();
            if (mTeApplication.isShowAppEvaluate()) {
                showAppEvaluate();
            }
        } else {
            RedPointLogic.getInstance().dealRedPointLogic(getApplicationContext(), null);
            AppPushNotifyUtil.getInstrance().checkPushData(this);
        }
        // One second after each resume, a pending recall bean is offered. If IMActivity is on top,
        // the bean is dropped. If this activity is on top, a TranslatorRecallDialog is shown and
        // auto-closed 55 s later. Otherwise a reply popup is shown over the top BaseActivity.
        // Example: a bean taken at t=0 and checked at t≈1 s gives 1000 < 55000, so it is offered.
        // A bean first checked 60 s later fails the check and stays set, and later resumes fail
        // the same test.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mTranslatorInfoBean != null) {
                    // The recall is offered only if less than 55 s have passed since initData
                    // took the bean (mCurrentTimeMillis). The value is reset to 0 once the check
                    // passes.
                    if (System.currentTimeMillis() - mCurrentTimeMillis < 55 * 1000) {//小于55秒 可以发重呼弹框
                        mCurrentTimeMillis = 0;
                        Activity topActivity = AppManager.getInstance().getTopActivity();
                        if (topActivity != null && topActivity.getLocalClassName().contains("IMActivity")) {
                            mTranslatorInfoBean = null;
                            return;
                        }
                        if (topActivity != null && topActivity.getLocalClassName().contains("NewMainActivity")) {
                            // Removes any earlier auto-close first, so the 55 s countdown runs
                            // from this dialog's show.
                            mHandler.removeCallbacks(recallDialogRunnable);
                            mTranslatorRecallDialog = new TranslatorRecallDialog(NewMainActivity.this);
                            mTranslatorRecallDialog.setTranslatorInfo(mTranslatorInfoBean);
                            mTranslatorRecallDialog.setTranslatorRecallListener(new TranslatorRecallDialog.TranslatorRecallListener() {
                                @Override
                                public void onClickCall(TranslatorInfoBean translatorInfoBean) {
                                    mHandler.removeCallbacks(recallDialogRunnable);
                                    getFirstContent(translatorInfoBean);
                                }

                                @Override
                                public void onClickClose(TranslatorInfoBean translatorInfoBean) {
                                    mHandler.removeCallbacks(recallDialogRunnable);
                                    cancleRecall(translatorInfoBean);
                                }
                            });
                            mTranslatorRecallDialog.show();
                            // Whether dismissed by a button or by the timeout, the dialog resets
                            // mTranslatorRecallDialog, so recallDialogRunnable then finds null and
                            // does nothing.
                            mTranslatorRecallDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    mTranslatorRecallDialog = null;
                                }
                            });
                            mHandler.postDelayed(recallDialogRunnable, 55 * 1000);
                            mTranslatorInfoBean = null;
                        } else {
                            if (topActivity != null && topActivity instanceof BaseActivity) {
                                // Any exception while showing the popup is swallowed and the bean
                                // is still cleared, so the offer is abandoned rather than retried
                                // on the next resume.
                                try {
                                    ImPopupwindow.showTranslatorReplyPop((BaseActivity) topActivity, mTranslatorInfoBean, new ImPopupwindow.TranslatorReplyPopListener() {
                                        @Override
                                        public void onCall(final TranslatorInfoBean translatorInfoBean) {
                                            getFirstContent(translatorInfoBean);
                                        }

                                        @Override
                                        public void onClickCancle(final TranslatorInfoBean translatorInfoBean) {
                                            cancleRecall(translatorInfoBean);
                                        }
                                    });
                                    mTranslatorInfoBean = null;
                                } catch (Exception e) {
                                    mTranslatorInfoBean = null;
                                }
                            } else {
                                mTranslatorInfoBean = null;
                            }
                        }
                    }

                }
            }
        }, 1000);
    }

    /**
     * Auto-close for the recall dialog. It is posted 55 s after the dialog appears and removed
     * when the user taps call or close.
     */
    private Runnable recallDialogRunnable = new Runnable() {
        @Override
        public void run() {
            if (mTranslatorRecallDialog != null && mTranslatorRecallDialog.isShowing()) {
                mTranslatorRecallDialog.dismiss();
            }
        }
    };

    @Override
    public void initLanIcon() {
        // With no source id, both icons are hidden, placeholder texts are shown and the background
        // is chosen with id "1". Otherwise the presenter supplies the icons, TeUtil supplies the
        // names, and the background is chosen by the target id.
        if (TextUtils.isEmpty(mSrcLanId)) {
            mMainFgBateAIvSrcLanIcon.setVisibility(View.GONE);
            mMainFgBateATvSrcLan.setText(R.string.main_fg_bate_a_src_lan);
            mMainFgBateAIvTarLanIcon.setVisibility(View.GONE);
            mMainFgBateATvTarLan.setText(R.string.main_fg_bate_a_tar_lan);
            mNewMainRl.setBackgroundResource(TeUtil.getIMBackgroup(getApplicationContext(), "1"));
        } else {
            mMainFgBateAIvSrcLanIcon.setVisibility(View.VISIBLE);
            mMainFgBateAIvSrcLanIcon.setImageResource(mNewMainPresenter.getIconAccordingLanId(mSrcLanId));
            mMainFgBateATvSrcLan.setText(TeUtil.lanNameById(mTeApplication, mSrcLanId));

            mMainFgBateAIvTarLanIcon.setVisibility(View.VISIBLE);
            mMainFgBateAIvTarLanIcon.setImageResource(mNewMainPresenter.getIconAccordingLanId(mTarLanId));
            mMainFgBateATvTarLan.setText(TeUtil.lanNameById(mTeApplication, mTarLanId));
            mNewMainRl.setBackgroundResource(TeUtil.getIMBackgroup(getApplicationContext(), mTarLanId));
        }
    }

    /**
     * Plays the selection-guide animation. After its total duration from Utils.getTotalDuration,
     * the task swaps in the final still frame and sets the index to 3, which is what lets a tap
     * close the guide. The status bar stays dark until onClick sets it light again.
     */
    @Override
    public void showSelectLanGuide() {
        mNewUserCallGuideImageIndex = 0;
        mNewMainFgRlNewUserGuide.setVisibility(View.VISIBLE);
        mNewMainFgIvNewUserGuide.setImageResource(R.drawable.main_new_user_select_lan);
        // The cast requires main_new_user_select_lan to be an animation-list drawable.
        AnimationDrawable anim = (AnimationDrawable) mNewMainFgIvNewUserGuide.getDrawable();
        anim.start();
        StatusBarCompat.setStatusBarDarkMode(this);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mNewUserCallGuideImageIndex = 3;
                mNewMainFgIvNewUserGuide.setImageResource(R.drawable.main_new_user_select_lan_guide_7);
            }
        }, Utils.getTotalDuration(anim));
    }

    @Override
    public void showSelectLanDialog() {
        // The picker is not opened while showSelectGuide returns true.
        if (mNewMainPresenter.showSelectGuide()) {
            return;
        }
        SelectLanDialog selectLanDialog = new SelectLanDialog(this);
        selectLanDialog.setLanguageList(mTeApplication.getLanguageBeanArrayList());
        selectLanDialog.setLanguageIdSupportLanses(mTeApplication.getLanguageIdSupportLansArrayList());
        // On completion both ids are stored in memory and in preferences before the header is
        // redrawn, so a restart reads the same pair.
        selectLanDialog.setCompleteSelectListener(new SelectLanDialog.CompleteSelectListener() {
            @Override
            public void onComplete(String srcLanld, String tarLanId) {
                mSrcLanId = srcLanld;
                mTarLanId = tarLanId;
                PreferenceHelper.write(getApplicationContext(), "sp_app_config", "src_lan", mSrcLanId);
                PreferenceHelper.write(getApplicationContext(), "sp_app_config", "tar_lan", mTarLanId);
                initLanIcon();
            }
        });
        selectLanDialog.show();
    }

    @OnClick({R.id.new_main_iv_usercenter, R.id.new_main_iv_history, R.id.main_fg_bate_a_rl_select_lan,
            R.id.new_main_ll_text_call, R.id.new_main_ll_picture_call, R.id.new_main_ll_voice_call
            , R.id.new_main_ll_machine_call, R.id.new_main_fg_v_new_user_guide_click})
    public void onClick(View view) {
        // One handler serves all eight views bound in NewMainActivity$$ViewBinder and dispatches
        // on the clicked view's id.
        switch (view.getId()) {
            case R.id.new_main_fg_v_new_user_guide_click:
                StatusBarCompat.setStatusBarLightMode(this);
                // Any tap sets the light status bar. Taps during the animation (index 0) do
                // nothing else. After the final frame, the guide hides, is marked as shown in
                // preferences, and the language picker opens.
                if (mNewUserCallGuideImageIndex == 3) {
                    mNewMainFgRlNewUserGuide.setVisibility(View.GONE);
                    PreferenceHelper.write(getApplicationContext(), "sp_app_config", "show_select_lan_guide", false);
                    showSelectLanDialog();
                }
                break;
            case R.id.new_main_iv_usercenter:
                goActivity(UserCenterActivity.class, false);
                break;

            case R.id.new_main_iv_history:
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_sy_tbar_calllog", "");
                // Outside the Product environment, the current country is overwritten with a fixed
                // value before call records open.
                if (AppConfig.EnvType.Product != AppConfig.envType) {//测试环境测试用
                    mTeApplication.setCurrentCountry("美国");
                }
                if (TeUtil.isLogin(getApplicationContext())) {
                    goActivity(RecordListActivity.class, false);
                } else {
                    goActivity(LoginActivity.class, false);
                }
                break;

            case R.id.main_fg_bate_a_rl_select_lan:
                if (mNewMainPresenter.showSelectGuide()) {
                    return;
                }
                showSelectLanDialog();
                break;

            case R.id.new_main_ll_picture_call:
            case R.id.new_main_ll_text_call:
            case R.id.new_main_ll_voice_call:
            case R.id.new_main_ll_machine_call:
                // Each call button first yields to the selection guide, then requires a chosen
                // source language. Without one, the picker opens with a hint toast. Only mSrcLanId
                // is tested.
                if (mNewMainPresenter.showSelectGuide()) {
                    return;
                }

                if (TextUtils.isEmpty(mSrcLanId)) {
                    showSelectLanDialog();
                    ToastUtil.showMessage(R.string.main_fg_no_select_lan_tips);
                    return;
                }
                // Sets the inherited isMainCall flag before prepareCall, the same for all four
                // call kinds.
                isMainCall = true;
                // Each button maps to one OrderType. All four calls go to any matching translator
                // with no translator id or second string, and use the source "CALLING".
                switch (view.getId()) {
                    case R.id.new_main_ll_picture_call:
                        prepareCall(mSrcLanId, mTarLanId, OrderType.Picture,
                                CallType.All_Translator_Match_P10F, "", "", "CALLING");
                        break;

                    case R.id.new_main_ll_text_call:
                        prepareCall(mSrcLanId, mTarLanId, OrderType.Text,
                                CallType.All_Translator_Match_P10F, "", "", "CALLING");
                        break;

                    case R.id.new_main_ll_voice_call:
                        prepareCall(mSrcLanId, mTarLanId, OrderType.Voice,
                                CallType.All_Translator_Match_P10F, "", "", "CALLING");
                        break;

                    case R.id.new_main_ll_machine_call:
                        prepareCall(mSrcLanId, mTarLanId, OrderType.Machine,
                                CallType.All_Translator_Match_P10F, "", "", "CALLING");
                        break;
                }
                break;

        }
    }

    /**
     * A change to any connected network type runs the exception-hangup check; losing the network
     * does nothing.
     */
    private NetUtil.NetChangeListner mNetChangeListner = new NetUtil.NetChangeListner() {
        @Override
        public void onChange(NetType currentType) {
            if (NetType.NETWORK_NONE != currentType) {
                showExceptionHangupAppPush();
            }
        }
    };

    /**
     * Offers a new call after an abnormal hangup, using the recall bean still held by the
     * application. It returns early when offline or when no bean exists, then re-checks 500 ms
     * later. If IMActivity is on top it does nothing. Otherwise it shows the popup over the top
     * activity and clears the application's bean, so whichever path reads the bean first takes it.
     */
    private void showExceptionHangupAppPush() {
        NetType currentNetType = NetUtil.getInstance().getCurrentNetType();
        if (currentNetType == NetType.NETWORK_NONE) {
            return;
        }

        TranslatorInfoBean recallBean = TeUtil.getTeApplication(getApplicationContext()).getTranslatorRecallBean();
        if (null == recallBean) {
            return;
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The bean is read again because it may have been consumed during the 500 ms
                // delay, for example by an earlier run of this method.
                TranslatorInfoBean recallBean = TeUtil.getTeApplication(getApplicationContext()).getTranslatorRecallBean();
                if (recallBean != null) {
                    Activity topActivity = AppManager.getInstance().getTopActivity();
                    if (topActivity != null && topActivity.getLocalClassName().contains("IMActivity")) {
                        return;
                    }

                    ImPopupwindow.showTranslatorExceptionHangupPop((BaseActivity) topActivity, recallBean, new ImPopupwindow.TranslatorReplyPopListener() {
                        @Override
                        public void onCall(final TranslatorInfoBean translatorInfoBean) {
                            DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_break_tip_calling", "异常断开_再次联系");
                            String langDirection = translatorInfoBean.getLangDirection();
                            String[] split = langDirection.split("-");
                            // Re-dials the same translator as a voice order. The "A-B" direction
                            // is split into source and target, and CallType.SPECIFIES is used with
                            // the translator's user id.
                            prepareCall(split[0], split[1], OrderType.Voice, CallType.SPECIFIES, translatorInfoBean.getUserid(), "", "EXCEPTION_HANGUP_RECALL");
                        }

                        @Override
                        public void onClickCancle(final TranslatorInfoBean translatorInfoBean) {
                            DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_break_tip_close", "异常断开_关闭");
                        }
                    });
                    TeUtil.getTeApplication(getApplicationContext()).setTranslatorRecallBean(null);
                }
            }
        }, 500);
    }

    /**
     * Shows the rating dialog once per flag, because the application's flag is cleared right after
     * show. Either answer writes -1 to total_call_time in preferences; closing writes nothing. The
     * left button opens feedback, and the right button opens the app's market page.
     */
    private void showAppEvaluate() {
        DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_pj_app_show", "APP评价弹窗显示次数");
        CommonTeDialog commonTeDialog = new CommonTeDialog(this);
        commonTeDialog.setContent(getString(R.string.app_evaluate_title), getString(R.string.app_evaluate_content), getString(R.string.app_evaluate_left), getString(R.string.app_evaluate_right));
        commonTeDialog.setDialogClickListener(new CommonTeDialog.DialogClickListener() {
            @Override
            public void clickLeft(Dialog dialog) {
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_pj_app_bad", "APP评价_不满意");
                goActivity(FeedbackActivity.class, false);
                PreferenceHelper.write(getApplicationContext(), "sp_app_config", "total_call_time", -1);
            }

            @Override
            public void clickRight(Dialog dialog) {
                DataStatisticsUtil.sendDataToSensorsAndTalkingData(getApplicationContext(), "A_pj_app_good", "APP评价_很满意");
                SystemAppUtil.openAppInMarket(getApplicationContext());
                PreferenceHelper.write(getApplicationContext(), "sp_app_config", "total_call_time", -1);
            }

            @Override
            public void clickClose(Dialog dialog) {
            }
        });
        commonTeDialog.show();
        mTeApplication.setShowAppEvaluate(false);
    }

    /**
     * Main-thread subscriber for string events. "goto_translate_and_call" opens the picker after
     * 500 ms, "handle_jpush" reruns checkPushData, and "exception_hangup" runs the hangup check.
     * Every event string, including unmatched ones, is logged.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventBus(String event) {
        Log.e("eventBus", event);
        if ("goto_translate_and_call".equals(event)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSelectLanDialog();
                }
            }, 500);
        }
        if ("handle_jpush".equals(event)) {
            checkPushData();
        }
        if ("exception_hangup".equals(event)) {
            showExceptionHangupAppPush();
        }
    }

    /**
     * Assigned in apkDownlistener and null until an update download id arrives; onDestroy
     * unregisters it only if it was set.
     */
    private BroadcastReceiver mDownBroadcastReceiver;

    @Override
    protected void onDestroy() {
        // Releases what init and initDialog set up: the EventBus registration, location listener,
        // download receiver, in-app push, network listener and the splash timer.
        super.onDestroy();
        mEventBus.unregister(this);

        if (null != mLocationClient && mBDLocationListener != null) {
            mLocationClient.unRegisterLocationListener(mBDLocationListener);
        }

        if (mDownBroadcastReceiver != null) {
            unregisterReceiver(mDownBroadcastReceiver);
        }

        AppPushNotifyUtil.getInstrance().cancleAppPush();
        NetUtil.getInstance().removeNetChangeListner();

        // 解绑定
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
    }

}
