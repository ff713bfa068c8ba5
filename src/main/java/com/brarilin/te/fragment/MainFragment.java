/*
 * Drives the home screen for requesting a live interpreter: the user picks a source and target
 * language, a call mode and a service category, and the call button becomes usable only after the
 * online-interpreter count and, when logged in, the package info have both loaded. Language ids,
 * call mode, category index and the time the languages were last set are kept in PreferenceHelper
 * storage, while the language, category and package lists are shared through the AppContext
 * singleton. initLanguage runs from onStart, when the fragment is shown again and on an
 * "update_package" bus event; it fires the two requests whose callbacks set getTranslatorSuccess
 * and getPackageInfoSuccess, and whichever finishes second turns the button on. Pressing the
 * button runs call(), which checks audio permission, login, the IolManager connection and unpaid
 * orders. analysePackageInfo then works out the allowed time, and gotoCall opens the dialogue
 * screen.
 */
package com.brarilin.te.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adhoc.adhocsdk.AdhocTracker;
import com.google.gson.Gson;
import com.brarilin.te.AppContext;
import com.brarilin.te.R;
import com.brarilin.te.api.ApiClientHelper;
import com.brarilin.te.base.BaseFragment;
import com.brarilin.te.bean.ServiceCategories;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.te.constant.ActToActExtra;
import com.brarilin.te.constant.LinkedType;
import com.brarilin.te.constant.SPContant;
import com.brarilin.te.dialog.DialogUtils;
import com.brarilin.te.http.bean.LanguageBean;
import com.brarilin.te.http.bean.PackageInfoBean;
import com.brarilin.te.http.result.LanguageResult;
import com.brarilin.te.http.result.OnlineTranslatorResult;
import com.brarilin.te.http.result.PackageInfoResult;
import com.brarilin.te.http.result.QueryUnpaidCallResult;
import com.brarilin.te.http.result.ServiceCategoriesResult;
import com.brarilin.te.interf.PopupWindowOnclickLisetner;
import com.brarilin.te.logic.AppLogic;
import com.brarilin.te.ui.AvailableSetActivity;
import com.brarilin.te.ui.ChatRecordActivity;
import com.brarilin.te.ui.DialogueActivity;
import com.brarilin.te.ui.EndServiceWebActivity;
import com.brarilin.te.ui.LoginActivity;
import com.brarilin.te.ui.OfflineActivity;
import com.brarilin.te.ui.PackageOfWeekActivity;
import com.brarilin.te.ui.PictureDialogueActivity;
import com.brarilin.te.ui.ShakeActivity;
import com.brarilin.framework.utlis.DeviceInfo;
import com.brarilin.te.util.PopupWindowUtil;
import com.brarilin.framework.utlis.SystemUtil;
import com.brarilin.te.util.TLog;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.te.util.Utils;
import com.brarilin.framework.widget.RippleView;
import com.te.iol8.telibrary.interf.ApiClientListener;
import com.te.iol8.telibrary.interf.IolKickOutListener;
import com.te.iol8.telibrary.telibrary.IolManager;
import com.tendcloud.tenddata.TCAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;

import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * Acts as the click listener for the views wired up in initView; onClick dispatches on the view
 * id.
 */
public class MainFragment extends BaseFragment implements View.OnClickListener {

    private View translatorFragment;
    private TextView main_src_language;
    private TextView main_tar_language;
    private Button main_call_bt;
    /**
     * Language list for the picker; it stays null until it is taken from AppContext, from the
     * preference cache or from a later fetch.
     */
    private ArrayList<LanguageBean> mDatas;
    /**
     * Built on first use and reused afterwards; see showSelectLan.
     */
    private PopupWindow selectLanPopWindow;
    private RippleView main_src_language_rl;
    private RippleView main_tar_language_rl;
    private RelativeLayout main_rl_select_lan;
    private LinearLayout main_ll_detail;
    private RelativeLayout main_rl_call;
    private LinearLayout main_ll_tips_message;
    private LinearLayout main_ll_online_translators_error;
    private LinearLayout main_ll_translate_detail;
    private ProgressBar main_pb_online_translator_num;
    private TextView main_tv_online_translators_num;
    private ProgressBar main_pb_package_info;
    private TextView main_tv_package_type;
    private TextView main_tv_package_type_price;
    private TextView main_tv_package_type_info;
    private RelativeLayout main_rl_tranlator_num;
    private ImageView main_change;
    private RelativeLayout main_rl_top;
    private RelativeLayout main_rl_package_info;
    private LinearLayout main_ll_package_no_activition;
    private AppContext appContext;
    private TextView main_tv_service_type;
    /**
     * Currently chosen category, null until the categories load; gotoCall passes its type and name
     * on to the call screen.
     */
    private ServiceCategories serviceCategories;
    private RelativeLayout main_rl_service_type;
    private ImageView main_iv_shake;
    private TextView main_tv_shake_tpis;
    private ImageView main_top_iv_bg;
    /**
     * Assigned only in gotoCall, from stored preferences, just before a call is launched; the
     * parameters of the same names in completeSetLan shadow these fields.
     */
    private String srcId, tarId;
    /**
     * Retry counter for getServiceCategories: it goes up on each failed request made while online
     * and is reset to 0 on success or when the user taps the service-type row.
     */
    private int getServiceCategoriesTime;
    private TextView main_tv_top_call_tpye;
    private TextView main_tv_call_type;
    private ImageView main_iv_call_type;
    /**
     * 0 selects the voice layout and DialogueActivity, 1 the picture layout and
     * PictureDialogueActivity; changeCallType stores it under SPContant.CALL_TYPE.
     */
    private int callType;
    private RelativeLayout main_rl_package;
    /**
     * Allowed time passed to the call screen as ABLE_USER_TIME; analysePackageInfo sets it to -1
     * for a Permission package and otherwise derives it from package times, and a value of 0 makes
     * gotoCall stop with a buy-package toast.
     */
    private int useTime;
    /**
     * Tap counter for the top call-type title; see testServiceSet.
     */
    private int times;
    /**
     * Together with getPackageInfoSuccess this gates the call button: each success callback
     * enables the button only if the other flag is already true.
     */
    private boolean getTranslatorSuccess;
    private boolean getPackageInfoSuccess;
    private EventBus mEventBus;
    /**
     * Makes gotoCall pick LinkedType.FULLTIME instead of FIRSTPARTTHENFULL;
     * getAvailablepackageInfo resets it to false before each package request.
     */
    private boolean haveFreeTry;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs the fragment; it is used only to delay login retries, and onDestroy removes any
     * pending retry.
     */
    private Handler mHandler=new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept in a field and reused, so when the fragment's view is
        // recreated the same tree is returned and initView binds to it again instead of inflating
        // a new one.
        if (translatorFragment == null) {
            translatorFragment = inflater.inflate(R.layout.fragment_main, container, false);
        }
        mEventBus = EventBus.getDefault();
        // The check is needed because onCreateView can run more than once per instance, and
        // EventBus throws on a second register of the same subscriber; onDestroy unregisters.
        if (!mEventBus.isRegistered(this)) {
            mEventBus.register(this);
        }
        appContext = AppContext.getInstance();
        // Order matters: initView finds main_call_bt and applies the stored call type,
        // registerListen needs the ripple views initView bound, and setABTest resizes
        // main_call_bt, so all of them must come after initView.
        initView();
        registerListen();
        initData();
        setABTest();
        return translatorFragment;

    }

    private void initView() {
        // Binds every view by id, sets this fragment as click listener, and applies stored state:
        // shake-tip visibility, first-entry hiding of the call button, header background and call
        // type.
        main_src_language = (TextView) translatorFragment.findViewById(R.id.main_src_language);
        main_tar_language = (TextView) translatorFragment.findViewById(R.id.main_tar_language);
        main_call_bt = (Button) translatorFragment.findViewById(R.id.main_call_bt);
        main_call_bt.setOnClickListener(this);
        main_src_language_rl = (RippleView) translatorFragment.findViewById(R.id.main_src_language_rl);
        main_tar_language_rl = (RippleView) translatorFragment.findViewById(R.id.main_tar_language_rl);
        main_rl_select_lan = (RelativeLayout) translatorFragment.findViewById(R.id.main_rl_select_lan);
        main_ll_detail = (LinearLayout) translatorFragment.findViewById(R.id.main_ll_detail);
        main_rl_call = (RelativeLayout) translatorFragment.findViewById(R.id.main_rl_call);
        main_ll_tips_message = (LinearLayout) translatorFragment.findViewById(R.id.main_ll_tips_message);
        main_ll_tips_message.setOnClickListener(this);
        main_ll_translate_detail = (LinearLayout) translatorFragment.findViewById(R.id.main_ll_translate_detail);
        main_pb_online_translator_num = (ProgressBar) translatorFragment.findViewById(R.id.main_pb_online_translator_num);
        main_tv_online_translators_num = (TextView) translatorFragment.findViewById(R.id.main_tv_online_translators_num);
        main_ll_online_translators_error = (LinearLayout) translatorFragment.findViewById(R.id.main_ll_online_translators_error);
        main_ll_online_translators_error.setOnClickListener(this);
        main_rl_tranlator_num = (RelativeLayout) translatorFragment.findViewById(R.id.main_rl_tranlator_num);
        main_change = (ImageView) translatorFragment.findViewById(R.id.main_change);
        main_change.setOnClickListener(this);
        main_rl_top = (RelativeLayout) translatorFragment.findViewById(R.id.main_rl_top);
        main_tv_service_type = (TextView) translatorFragment.findViewById(R.id.main_tv_service_type);
        main_ll_package_no_activition = (LinearLayout) translatorFragment.findViewById(R.id.main_ll_package_no_activition);
        main_rl_package_info = (RelativeLayout) translatorFragment.findViewById(R.id.main_rl_package_info);
        main_tv_package_type = (TextView) translatorFragment.findViewById(R.id.main_tv_package_type);
        main_tv_package_type_price = (TextView) translatorFragment.findViewById(R.id.main_tv_package_type_price);
        main_tv_package_type_info = (TextView) translatorFragment.findViewById(R.id.main_tv_package_type_info);
        main_pb_package_info = (ProgressBar) translatorFragment.findViewById(R.id.main_pb_package_info);
        main_rl_package = (RelativeLayout) translatorFragment.findViewById(R.id.main_rl_package);
        main_rl_package.setOnClickListener(this);
        main_rl_service_type = (RelativeLayout) translatorFragment.findViewById(R.id.main_rl_service_type);
        main_rl_service_type.setOnClickListener(this);
        main_iv_shake = (ImageView) translatorFragment.findViewById(R.id.main_iv_shake);
        main_iv_shake.setOnClickListener(this);
        main_tv_shake_tpis = (TextView) translatorFragment.findViewById(R.id.main_tv_shake_tpis);
        main_tv_shake_tpis.setOnClickListener(this);
        // Utils.judgeShowShakeTip decides whether the shake hint appears; tapping the hint later
        // hides it and records SHAKE_TIME.
        if (Utils.judgeShowShakeTip(getContext())) {
            main_tv_shake_tpis.setVisibility(View.VISIBLE);
        } else {
            main_tv_shake_tpis.setVisibility(View.GONE);
        }

        // The call button starts hidden unless the FRIST_ENTRE flag is stored as true;
        // setCallBtVisiable is the method here that makes it visible again.
        if (!PreferenceHelper.readBoolean(getContext(), SPContant.FILENAME, SPContant.FRIST_ENTRE)) {
            main_call_bt.setVisibility(View.GONE);
        }
        main_top_iv_bg = (ImageView) translatorFragment.findViewById(R.id.main_top_iv_bg);
        initTopBg();

        main_tv_top_call_tpye = (TextView) translatorFragment.findViewById(R.id.main_tv_top_call_tpye);
        ImageView main_iv_chat_records = (ImageView) translatorFragment.findViewById(R.id.main_iv_chat_records);
        main_iv_chat_records.setOnClickListener(this);
        main_tv_call_type = (TextView) translatorFragment.findViewById(R.id.main_tv_call_type);
        main_iv_call_type = (ImageView) translatorFragment.findViewById(R.id.main_iv_call_type);
        main_iv_call_type.setOnClickListener(this);

        // Restores the last chosen call mode; changeCallType writes it back and updates the labels
        // and button artwork.
        callType = PreferenceHelper.readInt(getContext(), SPContant.FILENAME, SPContant.CALL_TYPE);
        changeCallType();
        // Attaches the five-tap listener to the call-type title.
        testServiceSet();

    }

    //初始化顶栏背景色
    private void initTopBg() {
        // The saved target id is used only when one exists and AppContext.mHistoryAndCurrentSample
        // is set; otherwise AppContext.mCurrentLocalId picks the background.
        String tarLanId = PreferenceHelper.readString(getContext(), SPContant.FILENAME, SPContant.TARLANGUAGEID);
        // 判断如果有设置过历史，用历史的设置。
        if (!TextUtils.isEmpty(tarLanId) && appContext.mHistoryAndCurrentSample) {
            //更换背景图
            changeTopBgByLanId(tarLanId);
        } else {
            //跟着定位走（有历史缓存用历史缓存，没缓存用定位的）
            changeTopBgByLanId(appContext.mCurrentLocalId);
        }

    }

    //对应背景色
    private void changeTopBgByLanId(String tarLanId) {
        //根据语种切换背景图
        if (tarLanId.equals("1")) {
            // Ids are compared as exact strings against a fixed set of values, each mapped to its
            // own mipmap; any other id, for example "8" or "01", gets main_default. The id must be
            // non-null because equals is called on it.
            main_top_iv_bg.setBackgroundResource(R.mipmap.main_cn);
        } else if (tarLanId.equals("5")) {
            main_top_iv_bg.setBackgroundResource(R.mipmap.main_de);
        } else if (tarLanId.equals("2")) {
            main_top_iv_bg.setBackgroundResource(R.mipmap.main_us);
        } else if (tarLanId.equals("11")) {
            main_top_iv_bg.setBackgroundResource(R.mipmap.main_es);
        } else if (tarLanId.equals("4")) {
            main_top_iv_bg.setBackgroundResource(R.mipmap.main_fr);
        } else if (tarLanId.equals("10")) {
            main_top_iv_bg.setBackgroundResource(R.mipmap.main_it);
        } else if (tarLanId.equals("3")) {
            main_top_iv_bg.setBackgroundResource(R.mipmap.main_jp);
        } else if (tarLanId.equals("7")) {
            main_top_iv_bg.setBackgroundResource(R.mipmap.main_kr);
        } else if (tarLanId.equals("12")) {
            main_top_iv_bg.setBackgroundResource(R.mipmap.main_pt);
        } else if (tarLanId.equals("6")) {
            main_top_iv_bg.setBackgroundResource(R.mipmap.main_ru);
        } else if (tarLanId.equals("20")) {
            main_top_iv_bg.setBackgroundResource(R.mipmap.main_th);
        } else {
            main_top_iv_bg.setBackgroundResource(R.mipmap.main_default);
        }
    }

    /**
     * Stores callType first so the choice survives a restart, then sets the title, hint and icon
     * for mode 0 or 1 and picks the square or round enabled drawable from mIntegerFlag. It does
     * not call setEnabled, so the button keeps whatever enabled state initLanguage or the
     * callbacks last gave it. A value other than 0 or 1 is saved but changes no view.
     */
    private void changeCallType() {
        PreferenceHelper.write(getContext(), SPContant.FILENAME, SPContant.CALL_TYPE, callType);
        switch (callType) {
            case 0:
                main_tv_top_call_tpye.setText(R.string.voice_transaltor);
                // Html.fromHtml lets the string resource carry markup.
                main_tv_call_type.setText(Html.fromHtml(getResources().getString(R.string.call_phone)));
                main_iv_call_type.setImageResource(R.mipmap.call_phone);
                if (mIntegerFlag == 2) {
                    main_call_bt.setBackgroundResource(R.drawable.call_dial_square);
                } else{
                    main_call_bt.setBackgroundResource(R.drawable.call_dial);
                }
                break;
            case 1:
                main_tv_top_call_tpye.setText(R.string.picture_translator);
                main_tv_call_type.setText(Html.fromHtml(getResources().getString(R.string.call_picture)));
                main_iv_call_type.setImageResource(R.mipmap.call_picture);
                if (mIntegerFlag == 2) {
                    main_call_bt.setBackgroundResource(R.drawable.picture_call_dial_square);
                } else {
                    main_call_bt.setBackgroundResource(R.drawable.picture_dial);
                }
                break;
        }
    }

    //测试环境切换
    private void testServiceSet() {
        // Counts taps on the call-type title; on the fifth tap the counter goes back to 0, and a
        // dialog for rewriting the two server base URLs appears only when APIConfig.isShow is
        // true. Taps one to four do nothing visible.
        main_tv_top_call_tpye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                times++;
                if (times == 5) {
                    times = 0;
                    if (APIConfig.isShow) {
                        final EditText editText_url = new EditText(mFragmentActivity);
                        editText_url.setHint("输入样例：203.0.113.10:8080");
                        editText_url.setText(APIConfig.API_URL.replace("http://", "").replace("/IOL_TE/%s", ""));
                        final EditText editText_translator = new EditText(mFragmentActivity);
                        editText_translator.setHint("输入样例：203.0.113.10:6060");
                        editText_translator.setText(APIConfig.API_URL_TRANSLATOR_STATAR.replace("http://", "").replace("/TR_SERVER/%s", ""));
                        LinearLayout linearLayout = new LinearLayout(mFragmentActivity);
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        linearLayout.addView(editText_url);
                        linearLayout.addView(editText_translator);
                        new AlertDialog.Builder(mFragmentActivity).setTitle("请输入")
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setView(linearLayout)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Both fields must be non-empty; the new values are
                                        // rebuilt around the same scheme and path, keeping the %s
                                        // placeholder, and are written to the static APIConfig
                                        // fields, so they last until the process ends or they are
                                        // set again.
                                        if (!TextUtils.isEmpty(editText_url.getText() + "") && !TextUtils.isEmpty(editText_translator.getText())) {
                                            APIConfig.API_URL = "http://" + editText_url.getText() + "/IOL_TE/%s";
                                            APIConfig.API_URL_TRANSLATOR_STATAR = "http://" + editText_translator.getText() + "/TR_SERVER/%s";
                                            ToastUtil.showMessage("服务器地址" + APIConfig.API_URL);
                                        } else {
                                            ToastUtil.showMessage("地址为空");
                                        }
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();
                    }
                }
            }
        });
    }

    /**
     * Both language rows behave the same: if mDatas is null, the language list cached as JSON in
     * preferences is parsed; if that also gives nothing, a toast is shown and a network fetch
     * starts, otherwise the picker opens. onClick repeats this sequence for the tips row and the
     * swap icon.
     */
    private void registerListen() {
        main_tar_language_rl.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (mDatas == null) {
                    // A null result or null data leaves mDatas null, and control falls through to
                    // the fetch below.
                    LanguageResult languageResult = ApiClientHelper.getLanguageList(PreferenceHelper.readString(mFragmentActivity, SPContant.FILENAME, SPContant.LANGUAGELIST));
                    if (languageResult != null && languageResult.data != null) {
                        mDatas = languageResult.data.list;
                    }
                }
                if (mDatas == null) {
                    ToastUtil.showMessage(R.string.language_list_empty);
                    // The fetch result goes to AppContext.languageList, which initData copies into
                    // mDatas; this tap does not open the picker.
                    getLanguageList();
                } else {
                    showSelectLan();
                }
            }
        });
        main_src_language_rl.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (mDatas == null) {
                    LanguageResult languageResult = ApiClientHelper.getLanguageList(PreferenceHelper.readString(mFragmentActivity, SPContant.FILENAME, SPContant.LANGUAGELIST));
                    if (languageResult != null && languageResult.data != null) {
                        mDatas = languageResult.data.list;
                    }
                }
                if (mDatas == null) {
                    ToastUtil.showMessage(R.string.language_list_empty);
                    getLanguageList();
                } else {
                    showSelectLan();
                }
            }
        });
    }

    public void initData() {
        // Takes the shared language list, which may still be null, then loads the service
        // categories.
        mDatas = AppContext.getInstance().languageList;
        initServiceCategories();
    }

    private void initServiceCategories() {
        // Uses the cached AppContext categories when there are any, picking the one at the index
        // stored under SERVICE_CATEGORIES; that index must be below the list size or get throws.
        // With no categories it requests them, and the success callback calls back into this
        // method.
        if (appContext.mServiceCategories != null && appContext.mServiceCategories.size() > 0) {
            int serviceCategoriesIndex = PreferenceHelper.readInt(mFragmentActivity, SPContant.SERVICE_CONFIG, SPContant.SERVICE_CATEGORIES);
            serviceCategories = appContext.mServiceCategories.get(serviceCategoriesIndex);
            main_tv_service_type.setText(appContext.mServiceCategories.get(serviceCategoriesIndex).getCategoryName());
        } else {
            getServiceCategories();
        }
    }

    public void getServiceCategories() {
        // On success the parsed list replaces AppContext.mServiceCategories, the stored selection
        // is applied again and the data object is saved back as JSON under
        // SERVICECATEGORIES_CONFIG.
        ApiClientHelper.getServiceCategories(mFragmentActivity, new com.brarilin.te.interf.ApiClientListener() {
            @Override
            public void successDo(String result, int statusCode) {
                // Resetting here gives any later run of failures a fresh set of retries.
                getServiceCategoriesTime = 0;
                Gson gson = new Gson();
                ServiceCategoriesResult mServiceCategoriesResult = gson.fromJson(result, ServiceCategoriesResult.class);
                ServiceCategoriesResult.ReturnData data = mServiceCategoriesResult.data;
                AppContext.getInstance().mServiceCategories = data.list;
                initServiceCategories();
                String serviceCategoriesConfig = gson.toJson(data);
                PreferenceHelper.write(mFragmentActivity, SPContant.SERVICE_CONFIG, SPContant.SERVICECATEGORIES_CONFIG, serviceCategoriesConfig);
            }

            @Override
            public void errorDo() {
                // Retries only while connected and only while the counter is below three: starting
                // from 0, failures trigger retries as the counter goes to 1, 2 and 3, then stop,
                // so at most three extra requests follow the first. Failures while offline are
                // dropped without a retry.
                if (appContext.isConnect()) {
                    if (getServiceCategoriesTime < 3) {
                        getServiceCategories();
                        getServiceCategoriesTime++;
                    }
                }
            }
        });
    }

    @Override
    public void onStart() {
        // Makes the button clickable again after call() disabled it, so it is tappable after
        // returning from the login screen or a dialogue; initLanguage then reloads counts and
        // packages on each start.
        super.onStart();
        main_call_bt.setClickable(true);
        initLanguage();
    }
  /**
   * Layout variant chosen by setABTest: 2 selects the wide button and the *_square drawables, any
   * other value the round button. Every place that sets the call button background reads it.
   */
  private int mIntegerFlag;
    /**
     * Reads the integer experiment flag callButtonFlag, default 1, through AdhocTracker and sizes
     * main_call_bt to match.
     */
    private void setABTest() {
        mIntegerFlag=AdhocTracker.getExperimentFlags(getActivity()).getIntegerFlag("callButtonFlag",1);
        TLog.error("setABTest"+mIntegerFlag);
      if (mIntegerFlag==2){
          ViewGroup.LayoutParams layoutParams = main_call_bt.getLayoutParams();
          int[] appSreenSize = DeviceInfo.getAppScreenSize(getContext());
          // Width is 90% of the first element of DeviceInfo.getAppScreenSize, truncated to an int:
          // 1080 gives 972.
          layoutParams.width =(int)(appSreenSize[0]*0.9);
          // Height and bottom padding are converted with Utils.intqx from 70 and 20.
          layoutParams.height = Utils.intqx(getContext(),70.0F);
          main_call_bt.setLayoutParams(layoutParams);
          main_call_bt.setPadding(0,0,0,Utils.intqx(getContext(),20.0F));
          main_call_bt.setText(R.string.call_translator);

      } else{
          ViewGroup.LayoutParams layoutParams = main_call_bt.getLayoutParams();
          // The default variant is 120 by 120 through Utils.intqx, with no text, so only the
          // drawable shows.
          layoutParams.width = Utils.intqx(getContext(),120.0F);
          layoutParams.height =  Utils.intqx(getContext(),120.0F);
          main_call_bt.setLayoutParams(layoutParams);
          main_call_bt.setText("");
      }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Called when a transaction shows or hides this fragment without replacing it; hiding
        // sends a user_service analytics event with no parameters, and showing again reloads
        // languages, counts and packages.
        TLog.error("onHiddenChangedmainFragement");
        if (hidden) {

            //发送神策隐藏时
            Utils.sendDataToSensors(getContext(), "user_service",null,false);
        } else {
            initLanguage();
        }
    }

    //初始化语言
    public void initLanguage() {
        // A language pair saved within the last seven days (see judgeSetLanTime) shows its names
        // and starts both requests, with the button disabled until they succeed; otherwise the
        // tips row asks for a choice and the button stays disabled with no requests sent.
        if (judgeSetLanTime()) {
            main_ll_tips_message.setVisibility(View.GONE);
            main_ll_tips_message.setClickable(false);
            main_ll_online_translators_error.setVisibility(View.GONE);
            main_ll_translate_detail.setVisibility(View.VISIBLE);
            String srcLanname, tarLanname;
            // Falls back to AppContext.defaultLanguageid and defaultarLanguageid when no ids are
            // stored; ApiClientHelper.getLanNameById turns the ids into names.
            srcLanname = ApiClientHelper.getLanNameById(mFragmentActivity, PreferenceHelper.readString(mFragmentActivity, SPContant.FILENAME, SPContant.SRCLANGUAGEID, AppContext.defaultLanguageid));
            tarLanname = ApiClientHelper.getLanNameById(mFragmentActivity, PreferenceHelper.readString(mFragmentActivity, SPContant.FILENAME, SPContant.TARLANGUAGEID, AppContext.defaultarLanguageid));
            main_src_language.setText(srcLanname);
            main_src_language.setTextColor(Color.WHITE);
            main_tar_language.setText(tarLanname);
            main_tar_language.setTextColor(Color.WHITE);
            //语言列表加载完成后禁用播放按钮
            main_call_bt.setEnabled(false);
            // Disabled artwork is forbid_call or picture_forbid_call, in the square variant when
            // mIntegerFlag is 2; a callType other than 0 or 1 leaves the previous background.
            switch (callType) {
                case 0:
                    if (mIntegerFlag==2) {
                        main_call_bt.setBackgroundResource(R.mipmap.forbid_call_square);
                    } else {
                        main_call_bt.setBackgroundResource(R.mipmap.forbid_call);
                    }
                    break;
                case 1:
                    if (mIntegerFlag==2) {
                        main_call_bt.setBackgroundResource(R.mipmap.picture_forbid_call_square);
                    }else {
                        main_call_bt.setBackgroundResource(R.mipmap.picture_forbid_call);
                    }

                    break;
            }

            // The gate flags are not cleared here, so if an earlier package request succeeded, the
            // translator callback alone can enable the button again before the new package
            // response arrives.
            getTranslatorNum(PreferenceHelper.readString(mFragmentActivity, SPContant.FILENAME, SPContant.SRCLANGUAGEID, AppContext.defaultLanguageid),
                    PreferenceHelper.readString(mFragmentActivity, SPContant.FILENAME, SPContant.TARLANGUAGEID, AppContext.defaultarLanguageid));
            // Logged-in users fetch their packages; logged-out users get the static login prompt,
            // and the success callback of getTranslatorNum treats their package step as done.
            if (AppLogic.isLogin(mFragmentActivity)) {
                getAvailablepackageInfo();
            } else {
                unLoginedPackageInfo();
            }

        } else {
            // No recent pair: the tips row is shown and made clickable, and both language labels
            // revert to their prompt strings.
            main_ll_tips_message.setVisibility(View.VISIBLE);
            main_ll_tips_message.setClickable(true);
            main_ll_translate_detail.setVisibility(View.GONE);
            main_ll_online_translators_error.setVisibility(View.GONE);
            main_src_language.setText(R.string.mother_language);
            main_tar_language.setText(R.string.tar_lan);
            switch (callType) {
                case 0:
                    if (mIntegerFlag==2) {
                        main_call_bt.setBackgroundResource(R.mipmap.forbid_call_square);
                    } else {
                        main_call_bt.setBackgroundResource(R.mipmap.forbid_call);
                    }
                    break;
                case 1:
                    if (mIntegerFlag==2) {
                        main_call_bt.setBackgroundResource(R.mipmap.picture_forbid_call_square);
                    }else {
                        main_call_bt.setBackgroundResource(R.mipmap.picture_forbid_call);
                    }
                    break;
            }
            main_call_bt.setEnabled(false);
        }
    }

    //判断设置语言的时间是不是超过7天；
    private boolean judgeSetLanTime() {
        // Returns true only if SET_LAN_TIME is non-zero and the elapsed whole hours are at most
        // 168. Hours are truncated, so 168 h 59 min still passes and 169 h fails; a stored time in
        // the future gives a negative duration and also passes. A stored 0 returns false.
        boolean result = false;
        long readTime = PreferenceHelper.readLong(mFragmentActivity, SPContant.FILENAME, SPContant.SET_LAN_TIME);
        if (readTime != 0) {
            long durationTime = System.currentTimeMillis() - readTime;
            if (durationTime / (60 * 60 * 1000L) <= 24 * 7) {//未超过7天的
                result = true;
            }
        }
        return result;
    }

    //获取在线译员数量
    public void getTranslatorNum(String srcId, String tarId) {

        // Shows the spinner in place of the count, then asks for the number of online interpreters
        // for the pair.
        main_pb_online_translator_num.setVisibility(View.VISIBLE);
        main_tv_online_translators_num.setVisibility(View.GONE);

        ApiClientHelper.onlineTranslator(mFragmentActivity, srcId, tarId, new com.brarilin.te.interf.ApiClientListener() {
            @Override
            public void successDo(String result, int statusCode) {
                getTranslatorSuccess = true;
                Gson gson = new Gson();
                OnlineTranslatorResult callResult = gson.fromJson(result, OnlineTranslatorResult.class);
                // onlineDesc is shown as-is, and colorValue goes through Color.parseColor, which
                // accepts forms such as #RRGGBB and throws IllegalArgumentException on a string it
                // cannot parse.
                String translatorCount = callResult.data.onlineDesc;
                String colorValue = callResult.data.colorValue;
                main_pb_online_translator_num.setVisibility(View.GONE);
                main_tv_online_translators_num.setVisibility(View.VISIBLE);
                main_tv_online_translators_num.setText(translatorCount);
                main_tv_online_translators_num.setTextColor(Color.parseColor(colorValue));

                // A logged-out user has no package request running, so the package half of the
                // gate is marked done here.
                if (!AppLogic.isLogin(mFragmentActivity)) {
                    getPackageInfoSuccess = true;
                }
                // Enables the button only if the package step has also finished; otherwise
                // unNotActivePackage does it when that response arrives.
                if (getPackageInfoSuccess) {
                    main_call_bt.setEnabled(true);
                    switch (callType) {
                        case 0:
                            if (mIntegerFlag==2) {
                                main_call_bt.setBackgroundResource(R.drawable.call_dial_square);
                            } else {
                                main_call_bt.setBackgroundResource(R.drawable.call_dial);
                            }
                            break;
                        case 1:
                            if (mIntegerFlag==2) {
                                main_call_bt.setBackgroundResource(R.drawable.picture_call_dial_square);
                            }else {
                                main_call_bt.setBackgroundResource(R.drawable.picture_dial);
                            }

                            break;
                    }
                }
            }

            @Override
            public void errorDo() {
                //需要处理错误提示
                getTranslatorSuccess = false;
                // Replaces the details panel with the retry row; tapping that row clears both
                // flags and calls initLanguage again.
                TLog.error("获取译员数量失败");
                main_ll_tips_message.setVisibility(View.GONE);
                main_ll_online_translators_error.setVisibility(View.VISIBLE);
                main_ll_translate_detail.setVisibility(View.GONE);
            }
        });
    }

    //获取套餐
    private void getAvailablepackageInfo() {
        // Hides the package row behind a spinner while the user's packages load.
        haveFreeTry = false;
        main_pb_package_info.setVisibility(View.VISIBLE);
        main_rl_package.setVisibility(View.GONE);
        ApiClientHelper.getMyPackageInfo(mFragmentActivity, new com.brarilin.te.interf.ApiClientListener() {
            @Override
            public void successDo(String result, int statusCode) {
                // Runs before parsing, so the spinner-to-row swap and the gate check happen first.
                unNotActivePackage();
                Gson gson = new Gson();
                PackageInfoResult mPackageInfoResult = gson.fromJson(result, PackageInfoResult.class);
                ArrayList<PackageInfoBean> mPackageInfoBeans = mPackageInfoResult.data.list;
                // Stored for analysePackageInfo, which reads it when the call button is pressed,
                // so a call depends on this request having succeeded at least once.
                appContext.mPackageInfoBeans = mPackageInfoResult.data.list;
                for (PackageInfoBean mPackageInfoBean : mPackageInfoBeans) {
                    // Only entries whose isCurrent is "1" are shown; if several match, each
                    // overwrites the same views and the last one stays.
                    if ("1".equals(mPackageInfoBean.isCurrent)) {
                        main_tv_package_type.setText(mPackageInfoBean.name);
                        if ("PresentTimes".equals(mPackageInfoBean.type)) {
                            main_tv_package_type_price.setVisibility(View.VISIBLE);
                            // PresentTimes text is split at the first "(": data "12(rest)" shows
                            // price "12" and info "(rest)", with the bracket kept in the info.
                            // Without a bracket the whole string becomes the price and the info
                            // line is hidden.
                            if (mPackageInfoBean.data.contains("(")) {
                                int index=mPackageInfoBean.data.indexOf("(");
                                main_tv_package_type_info.setVisibility(View.VISIBLE);
                                main_tv_package_type_price.setText(mPackageInfoBean.data.substring(0,index));
                                main_tv_package_type_info.setText(mPackageInfoBean.data.substring(index));
                            } else {
                                main_tv_package_type_price.setText(mPackageInfoBean.data);
                                main_tv_package_type_info.setVisibility(View.GONE);
                            }
                        } else{
                            // Every other type shows the whole data string as the price and hides
                            // the info line.
                            main_tv_package_type_price.setVisibility(View.VISIBLE);
                            main_tv_package_type_info.setVisibility(View.GONE);
                            main_tv_package_type_price.setText(mPackageInfoBean.data);
                        }
                    }
                }
            }

            @Override
            public void errorDo() {
                // Clears the package half of the gate and shows the retry row, the same way a
                // failed count request does.
                getPackageInfoSuccess = false;
                main_ll_tips_message.setVisibility(View.GONE);
                main_ll_online_translators_error.setVisibility(View.VISIBLE);
                main_ll_translate_detail.setVisibility(View.GONE);
            }
        });
    }

    //套餐信息获取成功后的界面处理
    public void unNotActivePackage() {
        // Marks the package step done, swaps the spinner for the package row and, if the
        // interpreter count has already arrived, enables the call button with the artwork for
        // callType and mIntegerFlag.
        getPackageInfoSuccess = true;
        main_pb_package_info.setVisibility(View.GONE);
        main_rl_package.setVisibility(View.VISIBLE);
        if (getTranslatorSuccess) {
            main_call_bt.setEnabled(true);
            switch (callType) {
                case 0:
                    if (mIntegerFlag==2) {
                        main_call_bt.setBackgroundResource(R.drawable.call_dial_square);
                    } else {
                        main_call_bt.setBackgroundResource(R.drawable.call_dial);
                    }
                    break;
                case 1:
                    if (mIntegerFlag==2) {
                        main_call_bt.setBackgroundResource(R.drawable.picture_call_dial_square);
                    }else {
                        main_call_bt.setBackgroundResource(R.drawable.picture_dial);
                    }
                    break;
            }
        }
    }

    private String changeText(String packageType) {
        // Maps TimesGoods, PermissionGoods and PostpaidGoods to their string resources; any other
        // type, or isDetach being true, gives an empty string. packageType must be non-null.
        String text = "";
        if (isDetach) {
            return "";
        }
        Resources resources = mFragmentActivity.getResources();
        if (packageType.equals("TimesGoods")) {
            text = resources.getString(R.string.user_time_goods);
        } else if (packageType.equals("PermissionGoods")) {
            text = resources.getString(R.string.user_packge);
        } else if (packageType.equals("PostpaidGoods")) {
            text = resources.getString(R.string.postpay);
        }
        return text;
    }

    //语言选择弹窗
    private void showSelectLan() {
        // Views are measured at call time, and getWidth and getHeight return 0 before layout has
        // run.
        int main_rl_select_lan_width = main_rl_select_lan.getWidth();
        int main_rl_select_lan_height = main_rl_select_lan.getHeight();
        int main_ll_detail_height = main_ll_detail.getHeight();
        int main_rl_call_height = main_rl_call.getHeight();

        // The first call builds the popup with the row's width and a height of call-area height
        // plus detail height, minus the row height, minus Utils.intqx of 18: heights 600, 300 and
        // 120 with a converted margin of 50 give 730. Later calls reuse the popup, dismissing it
        // if it is showing and otherwise showing it again under the row, so a later change to
        // mDatas does not reach it.
        if (selectLanPopWindow == null) {
            // Dims the whole activity window to alpha 0.5; popupWindowDismiss in the listener sets
            // it back to 1.
            changeWindowToGray();
            selectLanPopWindow = PopupWindowUtil.showSelectLanPopWindow(mFragmentActivity, mDatas, main_rl_select_lan, main_rl_select_lan_width,
                    main_rl_call_height + main_ll_detail_height - main_rl_select_lan_height - Utils.intqx(mFragmentActivity, 18.0F), mPopupWindowOnclickLisetner);
        } else if (selectLanPopWindow.isShowing()) {
            selectLanPopWindow.dismiss();
        } else {
            changeWindowToGray();
            selectLanPopWindow.showAsDropDown(main_rl_select_lan, 0, 0);
        }
    }

    /**
     * Receives the picker's result: completeSetLan for a chosen pair, popupWindowDismiss when the
     * picker closes.
     */
    PopupWindowOnclickLisetner mPopupWindowOnclickLisetner = new PopupWindowOnclickLisetner() {
        @Override
        public void completeSetLan(String srcId, String tarId) {
            main_ll_tips_message.setVisibility(View.GONE);
            main_ll_online_translators_error.setVisibility(View.GONE);
            main_ll_translate_detail.setVisibility(View.VISIBLE);

            // The button is disabled and greyed until the count and packages for the new pair come
            // back.
            main_call_bt.setEnabled(false);
            switch (callType) {
                case 0:
                    if (mIntegerFlag==2) {
                        main_call_bt.setBackgroundResource(R.mipmap.forbid_call_square);
                    } else {
                        main_call_bt.setBackgroundResource(R.mipmap.forbid_call);
                    }

                    break;
                case 1:
                    if (mIntegerFlag==2) {
                        main_call_bt.setBackgroundResource(R.mipmap.picture_forbid_call_square);
                    }else {
                        main_call_bt.setBackgroundResource(R.mipmap.picture_forbid_call);
                    }
                    break;
            }

            TLog.error("completeSetLan" + Thread.currentThread().getId());
            // The header follows the new target id at once, without the mHistoryAndCurrentSample
            // check that initTopBg applies.
            changeTopBgByLanId(tarId);
            getTranslatorNum(srcId, tarId);
            if (AppLogic.isLogin(mFragmentActivity)) {
                getAvailablepackageInfo();
            } else {
                unLoginedPackageInfo();
            }
            String srcLanname = ApiClientHelper.getLanNameById(mFragmentActivity, srcId);
            String tarLanname = ApiClientHelper.getLanNameById(mFragmentActivity, tarId);
            TLog.error(srcLanname + "    " + tarLanname);
            // Saving the names, the ids and the current time under SET_LAN_TIME makes
            // judgeSetLanTime pass for the next seven days, so later initLanguage calls reuse this
            // pair.
            PreferenceHelper.write(mFragmentActivity, SPContant.FILENAME, SPContant.TARLANGUAGENAME, tarLanname);
            PreferenceHelper.write(mFragmentActivity, SPContant.FILENAME, SPContant.TARLANGUAGEID, tarId);
            PreferenceHelper.write(mFragmentActivity, SPContant.FILENAME, SPContant.SRCLANGUAGENAME, srcLanname);
            PreferenceHelper.write(mFragmentActivity, SPContant.FILENAME, SPContant.SRCLANGUAGEID, srcId);
            PreferenceHelper.write(mFragmentActivity, SPContant.FILENAME, SPContant.SET_LAN_TIME, System.currentTimeMillis());

            main_src_language.setText(srcLanname);
            main_tar_language.setText(tarLanname);
            main_src_language.setTextColor(Color.WHITE);
            main_tar_language.setTextColor(Color.WHITE);
        }

        @Override
        public void popupWindowDismiss() {
            changeWindowToLight();
        }
    };

    //显示未登录状态的套餐显示
    private void unLoginedPackageInfo() {
        // Shows the pay-type label with a login hint and no price; nothing is fetched, and
        // getPackageInfoSuccess is not changed here.
        main_pb_package_info.setVisibility(View.GONE);
        main_rl_package.setVisibility(View.VISIBLE);
        main_tv_package_type.setText(R.string.pay_type);
        main_tv_package_type_price.setVisibility(View.GONE);
        main_tv_package_type_info.setText(R.string.login_look);
        main_tv_package_type_info.setVisibility(View.VISIBLE);
    }

    //窗口变灰
    private void changeWindowToGray() {
        // Changes the alpha of the whole activity window, not just this fragment's views.
        WindowManager.LayoutParams lp = mFragmentActivity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        mFragmentActivity.getWindow().setAttributes(lp);
    }

    //窗口变亮
    private void changeWindowToLight() {
        WindowManager.LayoutParams lp = mFragmentActivity.getWindow().getAttributes();
        // Brings the window back to full opacity after the picker closes.
        lp.alpha = 1f;
        mFragmentActivity.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Buttons that need an account send logged-out users to LoginActivity instead of their
        // target screen.
        switch (v.getId()) {
            //对话历史记录
            case R.id.main_iv_chat_records:
                if (AppLogic.isLogin(getContext())) {
                    goActivity(ChatRecordActivity.class, false);
                } else {
                    goActivity(LoginActivity.class, false);
                }
                break;
            case R.id.main_iv_shake:
            case R.id.main_tv_shake_tpis:
                //摇一摇跳转
                if (!AppLogic.isLogin(mFragmentActivity)) {
                    goActivity(LoginActivity.class, false);
                } else {
                    // The hint is dismissed once, and SHAKE_TIME records when that happened.
                    if (main_tv_shake_tpis.getVisibility() == View.VISIBLE) {
                        main_tv_shake_tpis.setVisibility(View.GONE);
                        PreferenceHelper.write(getContext(), SPContant.FILENAME, SPContant.SHAKE_TIME, System.currentTimeMillis());
                    }
                    goActivity(ShakeActivity.class, false);
                }
                break;
            case R.id.main_call_bt://呼叫
                TLog.error("呼叫按钮点击了");
                call();
                break;
            case R.id.main_ll_tips_message://请设置语言（选择语言）
                // Same load-or-fetch sequence as the language rows in registerListen.
                if (mDatas == null) {
                    LanguageResult languageResult = ApiClientHelper.getLanguageList(PreferenceHelper.readString(mFragmentActivity, SPContant.FILENAME, SPContant.LANGUAGELIST));
                    if (languageResult != null && languageResult.data != null) {
                        mDatas = languageResult.data.list;
                    }
                }
                if (mDatas == null) {
                    ToastUtil.showMessage(R.string.language_list_empty);
                    getLanguageList();
                } else {
                    showSelectLan();
                }
                break;
            case R.id.main_ll_online_translators_error://点击重试
                // Offline, the tap only shows a toast; online, both gate flags are cleared so the
                // button waits for two new successes.
                if (!AppContext.getInstance().isConnect()) {
                    ToastUtil.showMessage(R.string.no_network);
                    return;
                }
                getPackageInfoSuccess = false;
                getTranslatorSuccess = false;
                main_ll_online_translators_error.setVisibility(View.GONE);
                initLanguage();
                break;
            //服务类型选择
            case R.id.main_rl_service_type:
                // serviceCategories is null until the categories have loaded; a tap before then
                // shows a busy toast and starts a new request round with the retry counter at 0.
                if (serviceCategories != null) {
                    PopupWindowUtil.showServiceCategoriesPopWindow(mFragmentActivity, appContext.mServiceCategories, main_rl_top, serviceCategories,
                            new PopupWindowUtil.ServiceCategoriesPopowindowListner() {

                                @Override
                                public void itemClick(ServiceCategories data, int position) {
                                    serviceCategories = data;
                                    // Stores the list position, which initServiceCategories later
                                    // uses as an index, so it points at the same category only
                                    // while the list keeps its order.
                                    PreferenceHelper.write(mFragmentActivity, SPContant.SERVICE_CONFIG, SPContant.SERVICE_CATEGORIES, position);
                                    main_tv_service_type.setText(serviceCategories.getCategoryName());
                                }
                            });
                } else {
                    ToastUtil.showMessage(R.string.net_busy);
                    getServiceCategoriesTime = 0;
                    getServiceCategories();
                }
                break;
            //切换语音翻译和图片翻译
            case R.id.main_iv_call_type:
                // Switches between 0 and 1; any other stored value becomes 0.
                callType = callType == 0 ? 1 : 0;
                changeCallType();
                break;
            case R.id.main_rl_package:
                //查看套餐
                if (AppLogic.isLogin(getContext())) {
                    goActivity(AvailableSetActivity.class, false);
                } else {
                    goActivity(LoginActivity.class, false);
                }
                break;
            case R.id.main_change://语言列表
                // Same load-or-fetch sequence as the language rows in registerListen.
                if (mDatas == null) {
                    LanguageResult languageResult = ApiClientHelper.getLanguageList(PreferenceHelper.readString(mFragmentActivity, SPContant.FILENAME, SPContant.LANGUAGELIST));
                    if (languageResult != null && languageResult.data != null) {
                        mDatas = languageResult.data.list;
                    }
                }
                if (mDatas == null) {
                    ToastUtil.showMessage(R.string.language_list_empty);
                    getLanguageList();
                } else {
                    showSelectLan();
                }
                break;
        }
    }

    //获取语言列表
    private void getLanguageList() {
        // Fetches languages and keeps them only in AppContext.languageList; failures are ignored,
        // so the next tap that finds no list tries again.
        ApiClientHelper.getLanguageList(mFragmentActivity, new com.brarilin.te.interf.ApiClientListener() {


            @Override
            public void successDo(String result, int statusCode) {
                Gson gson = new Gson();
                LanguageResult loginResult = gson.fromJson(result, LanguageResult.class);
                AppContext.getInstance().languageList = loginResult.data.list;
            }

            @Override
            public void errorDo() {

            }
        });
    }

    //呼叫
    private void call() {
        // Runs a chain of checks, each of which can end the attempt: audio permission, account
        // login, IolManager connection and login, then a server check for unpaid calls. The button
        // is made unclickable first to absorb repeated taps; every exit restores it except the
        // redirect to LoginActivity, where onStart restores it on return.
        TLog.error("呼叫按钮点击了");
        //防止连续点击；
        main_call_bt.setClickable(false);
        // The tap is counted for the experiment and logged as an event before any check, so taps
        // that fail a check are counted too.
        AdhocTracker.incrementStat(getContext(), "clickCallButtonNum", 1);
        TCAgent.onEvent(getContext(), "首页_发起请求");
        if (!SystemUtil.isHasPermission(mFragmentActivity)) {
            // On API 23 and above the permission is requested at runtime, and
            // onRequestPermissionsResult calls call() again if it is granted; older versions get a
            // dialog pointing to the app settings.
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, MY_PERMISSIONS_REQUEST_RECORD_AUDIO);
            } else {
                toSetting();
            }
            main_call_bt.setClickable(true);
            return;
        }
        if (!AppLogic.isLogin(mFragmentActivity)) {
            goActivity(LoginActivity.class, false);
            return;
        }
        // Without a live connection this starts a login that uses the retrying mApiClientListener
        // and tells the user the network is busy (code 0); the user has to tap again once
        // connected.
        if (!IolManager.getInstance().isConnected() || !IolManager.getInstance().isLogin()) {
            main_call_bt.setClickable(true);
            // 没有长连接的时候进行长连接重连
            IolManager.getInstance().iolLogin(appContext.user.userId, null, null, mIolKickOutListener, mApiClientListener);
            ToastUtil.showMessage(getResources().getString(R.string.net_busy) + ":" + 0);
            return;
        }
        //添加弹框
        DialogUtils.createLogoProgress(mFragmentActivity, "");
        // The progress dialog shown just before this request is dismissed in both callbacks.
        ApiClientHelper.queryUnpaidCall(mFragmentActivity, new com.brarilin.te.interf.ApiClientListener() {
            @Override
            public void successDo(String result, int statusCode) {
                Gson gson = new Gson();
                QueryUnpaidCallResult queryUnpaidCallResult = gson.fromJson(result, QueryUnpaidCallResult.class);

                // The order id is written into the shared AppContext.queryUnpaidCallBean, which
                // the debt dialog passes on as "hangCallBean".
                AppContext.getInstance().queryUnpaidCallBean.serviceOrderId = queryUnpaidCallResult.data.serviceOrderId;

                DialogUtils.dismiss(mFragmentActivity);
                // 如果接口返回了欠费数据，就提示用户去付费
                if (AppContext.getInstance().queryUnpaidCallBean.serviceOrderId == null || TextUtils.isEmpty(AppContext.getInstance().queryUnpaidCallBean.serviceOrderId)) {
                    // A null or empty order id means nothing is owed, and the package check
                    // decides whether to call.
                    analysePackageInfo();
                } else {
                    // A non-empty id opens a dialog: cancel does nothing, and go-pay opens
                    // EndServiceWebActivity with HAVE_DEBT set.
                    main_call_bt.setClickable(true);
                    DialogUtils.createDialogBox3(mFragmentActivity, getString(R.string.tips), getString(R.string.arrearage_tips),
                            getString(R.string.cancel), getString(R.string.go_pay), new DialogUtils.DialogOnClick() {
                                @Override
                                public void leftOnClick() {

                                }

                                @Override
                                public void rightOnClick() {
                                    //设置结束页面并显示对话页的一些数据，可能在对话页已经结束；
                                    Bundle bundle = new Bundle();
                                    bundle.putString(ActToActExtra.HAVE_DEBT, "have_debt");
                                    bundle.putSerializable("hangCallBean", AppContext.getInstance().queryUnpaidCallBean);
                                    goActivity(EndServiceWebActivity.class, bundle, false);
                                }
                            });
                }


            }

            @Override
            public void errorDo() {
                // 失败的时候也关闭加载对话框
                DialogUtils.dismiss(mFragmentActivity);
                main_call_bt.setClickable(true);
            }
        });
    }

    //套餐分析
    private void analysePackageInfo() {
        // Makes the button clickable again, then for each current package sets useTime and either
        // calls or offers to activate a pending package. It needs appContext.mPackageInfoBeans
        // from getAvailablepackageInfo; RechargeTimes and PresentTimes also read entries 0 and 1,
        // so the list must hold at least two items for those types. A current package of any other
        // type does nothing.
        main_call_bt.setClickable(true);
        ArrayList<PackageInfoBean> mPackageInfoBeans = appContext.mPackageInfoBeans;
        for (PackageInfoBean mPackageInfoBean : mPackageInfoBeans) {
            if (mPackageInfoBean.isCurrent.equals("1")) {
                if (mPackageInfoBean.type.equals("Permission")) {
                    // Permission packages pass -1 as the allowed time, which gotoCall does not
                    // treat as zero.
                    useTime = -1;
                    gotoCall();
                } else if (mPackageInfoBean.type.equals("RechargeTimes")) {
                    // Entry 1's hasNotEffective decides: "0" calls directly, and anything else
                    // offers either to activate (PackageOfWeekActivity) or to call anyway, with
                    // the current package name as the right button's label.
                    PackageInfoBean packageInfoBean = mPackageInfoBeans.get(1);
                    useTime = mPackageInfoBean.times;
                    if ("0".equals(packageInfoBean.hasNotEffective)) {
                        gotoCall();
                    } else {
                        DialogUtils.createDialogBox3(mFragmentActivity, "", getResources().getString(R.string.activte_package),
                                getResources().getString(R.string.go_to_activate), main_tv_package_type.getText().toString(),
                                new DialogUtils.DialogOnClick() {
                                    @Override
                                    public void leftOnClick() {
                                        goActivity(PackageOfWeekActivity.class, false);
                                    }

                                    @Override
                                    public void rightOnClick() {
                                        gotoCall();
                                    }
                                });
                    }

                } else if (mPackageInfoBean.type.equals("PresentTimes")) {
                    PackageInfoBean packageInfoBean = mPackageInfoBeans.get(1);
                    PackageInfoBean RechargeTimesPackageInfoBean = mPackageInfoBeans.get(0);
                    // With current times 3 and entry 0's times 5, useTime becomes 8; a current
                    // count of 0 forces 0 whatever entry 0 holds, so gotoCall shows the
                    // buy-package toast.
                    if (mPackageInfoBean.times == 0) {
                        useTime = 0;
                    } else {
                        useTime = mPackageInfoBean.times + RechargeTimesPackageInfoBean.times;
                    }
                    if ("0".equals(packageInfoBean.hasNotEffective)) {
                        gotoCall();
                    } else {
                        DialogUtils.createDialogBox3(mFragmentActivity, "", getResources().getString(R.string.activte_package),
                                getResources().getString(R.string.go_to_activate), main_tv_package_type.getText().toString(),
                                new DialogUtils.DialogOnClick() {
                                    @Override
                                    public void leftOnClick() {
                                        goActivity(PackageOfWeekActivity.class, false);
                                    }

                                    @Override
                                    public void rightOnClick() {
                                        gotoCall();
                                    }
                                });
                    }
                }
            }
        }

    }

    //去打电话
    private void gotoCall() {
        // Stops with a toast when useTime is 0; otherwise it reads the saved pair or the defaults,
        // bundles the pair, link type, allowed time and service category, and opens the screen for
        // callType.
        if (useTime == 0) {
            ToastUtil.showMessage(R.string.need_buy_package);
        } else {
            srcId = PreferenceHelper.readString(mFragmentActivity, SPContant.FILENAME, SPContant.SRCLANGUAGEID, AppContext.defaultLanguageid);
            tarId = PreferenceHelper.readString(mFragmentActivity, SPContant.FILENAME, SPContant.TARLANGUAGEID, AppContext.defaultarLanguageid);
            Bundle bundle = new Bundle();
            if (haveFreeTry) {
                bundle.putSerializable(ActToActExtra.LINKED_TYPE, LinkedType.FULLTIME);
            } else {
                bundle.putSerializable(ActToActExtra.LINKED_TYPE, LinkedType.FIRSTPARTTHENFULL);
            }
            bundle.putString("srclan_id", srcId);
            bundle.putString("tarlan_id", tarId);
            bundle.putInt(ActToActExtra.ABLE_USER_TIME, useTime);

            // With a chosen category, its type and name are passed on and also sent as a
            // service_categories analytics event; without one the type is General, with the
            // general-service label.
            if (serviceCategories != null) {
                bundle.putString(ActToActExtra.USER_SERVICE_TYPE, serviceCategories.getCategoryType());
                bundle.putString(ActToActExtra.USER_SERVICE_NAME, serviceCategories.getCategoryName());

                //发送神策服务类型数据
                HashMap<String, String> sensorParams = new HashMap<>();
                sensorParams.put(ActToActExtra.USER_SERVICE_TYPE, serviceCategories.getCategoryType());
                sensorParams.put(ActToActExtra.USER_SERVICE_NAME, serviceCategories.getCategoryName());
                Utils.sendDataToSensors(mFragmentActivity.getApplicationContext(), "service_categories", sensorParams, false);
            } else {
                bundle.putString(ActToActExtra.USER_SERVICE_TYPE, "General");
                bundle.putString(ActToActExtra.USER_SERVICE_NAME, getResources().getString(R.string.general_service_type));
            }

            // A callType other than 0 or 1 builds the bundle but opens nothing.
            if (callType == 0) {
                goActivity(DialogueActivity.class, bundle, false);
            } else if (callType == 1) {
                goActivity(PictureDialogueActivity.class, bundle, false);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Calls call() again only for this request code when the first result is granted; a denial
        // does nothing more, and call() had already made the button clickable before requesting.
        if (requestCode == MY_PERMISSIONS_REQUEST_RECORD_AUDIO && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            call();
        }
    }

    /**
     * Request code used both by requestPermissions in call() and by the check in
     * onRequestPermissionsResult.
     */
    public final int MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 1;

    public void toSetting() {
        // Offers to open the system screen for managing applications through the
        // MANAGE_APPLICATIONS_SETTINGS action; cancel just closes the dialog.
        DialogUtils.createDialogBox3(mFragmentActivity, "", getResources().getString(R.string.setting_tips),
                getResources().getString(R.string.cancel), getResources().getString(R.string.setting),
                new DialogUtils.DialogOnClick() {
                    @Override
                    public void leftOnClick() {
                    }

                    @Override
                    public void rightOnClick() {
                        startActivity(new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS"));
                    }
                });
    }

    public void setCallBtVisiable() {
        // The null check covers calls made before onCreateView has bound the button; this undoes
        // the hiding that initView applies when FRIST_ENTRE is false.
        if (main_call_bt != null) {
            main_call_bt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Listener for the IolManager login started in call() and by the retry runnable; on success it
     * only logs.
     */
    private ApiClientListener mApiClientListener = new ApiClientListener() {
        @Override
        public void successDo(String result, int statusCode) {
            TLog.error("小尾巴登录成功" + result);
        }

        @Override
        public void errorDo() {
            // Each failure schedules another login after 3000 ms. That attempt uses this listener
            // again, so retries repeat until one succeeds, the user is cleared or the fragment is
            // destroyed.
            TLog.error("小尾巴登录失败");
            //延时三秒再次重试
            mHandler.postDelayed(restartLoginRunnable,3000);
        }
    };

    private Runnable restartLoginRunnable=new Runnable() {
        @Override
        public void run() {
            // Skips the attempt once the user has been cleared, for example after the kick-out
            // listener sets it to null, which ends the retry loop.
            if (appContext.user == null) {
                return;
            }
            IolManager.getInstance().iolLogin(appContext.user.userId, null, null, mIolKickOutListener, mApiClientListener);
        }
    };

    /**
     * Runs when IolManager reports that the account was logged in elsewhere: it posts
     * other_logined on the bus, clears the user and opens OfflineActivity.
     */
    private IolKickOutListener mIolKickOutListener = new IolKickOutListener() {
        @Override
        public void onEvent() {
            if (AppContext.getInstance().user != null) {
                //停止当前账号的拨号等事件
                EventBus.getDefault().post("other_logined");
                // The post happens whenever a user exists, but clearing the user and opening the
                // offline screen also need a non-null userId.
                if (AppContext.getInstance().user.userId != null) {
                    //提示异地登录，当前页面变为未登录，
                    AppContext.getInstance().user = null;
                    Intent toDialog = new Intent(AppContext.getInstance(), OfflineActivity.class);
                    // NEW_TASK is needed because the activity is started from the application
                    // context rather than from an activity.
                    toDialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getInstance().startActivity(toDialog);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregistering stops bus events reaching a destroyed fragment, and removing the runnable
        // stops a pending login retry from running afterwards.
        super.onDestroy();
        mEventBus.unregister(this);
        mHandler.removeCallbacks(restartLoginRunnable);

    }

    /**
     * Runs on the main thread because it changes views; only update_package is acted on, reloading
     * packages and counts through initLanguage, and other String events such as other_logined are
     * ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventBus(String msg) {
        if ("update_package".equals(msg)) {
            initLanguage();
        }
    }

}
