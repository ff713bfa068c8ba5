/*
 * Hosts the app's three tab fragments behind a radio group and runs the start-up chores around
 * them. onCreate binds views, then init starts an update check (registering a download-complete
 * receiver once a download id arrives) and may show a one-time guide overlay and a registration
 * prompt. initData builds the fragment list and acts on notification launch extras. initView then
 * selects the translator tab, and that selection performs the first fragment swap. Tabs map to
 * fragments by their position in IDS, so IDS and the fragment list must keep the same order.
 * onStart shows any pending reward and asks the server for one; onDestroy unregisters the
 * receivers.
 */
package com.brarilin.te;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.BindView;

import com.adhoc.adhocsdk.AdhocTracker;
import com.google.gson.Gson;
import com.brarilin.te.api.ApiClientHelper;
import com.brarilin.te.base.BaseActivity;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.te.constant.SPContant;
import com.brarilin.te.dialog.DialogUtils;
import com.brarilin.te.fragment.FindFragment;
import com.brarilin.te.fragment.MainFragment;
import com.brarilin.te.fragment.MeFragment;
import com.brarilin.te.http.result.HasPresentResult;
import com.brarilin.te.interf.ApiClientListener;
import com.brarilin.te.logic.AppLogic;
import com.brarilin.te.receiver.NotificationReceiver;
import com.brarilin.te.ui.DoubleClickExitHelper;
import com.brarilin.te.ui.EmailRegistActivity;
import com.brarilin.te.ui.LoginActivity;
import com.brarilin.te.ui.PhoneRegistActivity;
import com.brarilin.te.ui.ShowAddWebViewActivity;
import com.brarilin.te.ui.ShowWebViewActivity;
import com.brarilin.te.util.CheckApkUitls;
import com.brarilin.framework.utlis.SystemUtil;
import com.brarilin.te.util.TLog;
import com.brarilin.te.util.Utils;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.multiwindow.SMultiWindow;
import com.te.iol8.telibrary.telibrary.IolManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 主界面
 * @see FindFragment 发现
 * @see MainFragment 翻译
 * @see MeFragment 我的
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    @BindView(R.id.main_fl)
    FrameLayout mainFl;
    @BindView(R.id.main_rg)
    RadioGroup mainRg;
    private ArrayList<Fragment> fragments;
    private FragmentManager mFragmentManager;
    private Fragment baseFragment;
    private DoubleClickExitHelper mDoubleClickExit;
    @BindView(R.id.main_iv_frist_bg)
    ImageView mainIvFristBg;
    @BindView(R.id.main_ll_frist_bg)
    LinearLayout mainLlFristBg;
    private long mDownId;
    /**
     * Radio button ids in the same order as the fragments added in initData (find, translator,
     * me); indexOf on this list gives the fragment position and the child index recoloured by
     * changeTextClor.
     */
    private List<Integer> IDS = Arrays.asList(R.id.main_rb_find, R.id.main_rb_translator, R.id.main_rb_me);
    private MainFragment mainFragment;
    /**
     * Set to true only when the me tab is checked, and false for the other two tabs.
     */
    public boolean isMeFragment = true;
    private BroadcastReceiver mBroadcastReceiver;
    private SMultiWindow mMultiWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // init must run before initData and initView; initData must run before initView, because
        // checking a tab in initView uses fragments and mFragmentManager at once.
        init();
        initData();
        initView();
        // 注册广播 接受网络 变化
        registerListener();
    }

    private void init() {
        // The callback delivers the id of the update download; listener() is registered only at
        // that point, so mBroadcastReceiver stays null when no download starts.
        CheckApkUitls.checkApk(this, false, new CheckApkUitls.UpdateListner() {
            @Override
            public void updataId(long Id) {
                mDownId = Id;
                listener();
            }
        });
        // 多窗口
        mMultiWindow = new SMultiWindow();
        // If the multi-window SDK reports it is unsupported, the exception is printed and start-up
        // carries on.
        try {
            mMultiWindow.initialize(this);
        } catch (SsdkUnsupportedException e) {
            e.printStackTrace();
        }
        // 首次进入显示引导图
        if (!PreferenceHelper.readBoolean(getApplicationContext(), SPContant.FILENAME, SPContant.FRIST_ENTRE)) {
            // The guide overlay shows only while the FRIST_ENTRE flag is not true. Clicking hides
            // it and writes true, so later launches skip it. mainFragment is created in initData
            // after init returns, so the null check guards that timing.
            mainLlFristBg.setVisibility(View.VISIBLE);
            mainLlFristBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainLlFristBg.setVisibility(View.GONE);
                    PreferenceHelper.write(getApplicationContext(), SPContant.FILENAME,
                            SPContant.FRIST_ENTRE, true);
                    if (mainFragment != null)
                        mainFragment.setCallBtVisiable();
                }
            });

            // Matching is by substring in the order zh, en, ko, ja, and the first match wins; any
            // other language leaves the image view with its layout image.
            if (AppContext.getInstance().systemLanguage.contains("zh")) {
                mainIvFristBg.setImageResource(R.mipmap.main_tips_bg_zh);
            } else if (AppContext.getInstance().systemLanguage.contains("en")) {
                mainIvFristBg.setImageResource(R.mipmap.main_tips_bg_en);
            } else if (AppContext.getInstance().systemLanguage.contains("ko")) {
                mainIvFristBg.setImageResource(R.mipmap.main_tips_bg_ko);
            } else if (AppContext.getInstance().systemLanguage.contains("ja")) {
                mainIvFristBg.setImageResource(R.mipmap.main_tips_bg_jp);
            }
        }
        // The registration prompt is considered only for users not logged in; a missing flag reads
        // as false.
        boolean isLogined = PreferenceHelper.readBoolean(getApplicationContext(), SPContant.FILENAME, SPContant.IS_LOGINED, false);
        if (!isLogined) {
            // Experiment flag with default 0; only the value 1 leads to a dialog in
            // showGuidanceRegisterDialog.
            int mIntegerFlag = AdhocTracker.getExperimentFlags(getApplicationContext()).getIntegerFlag(
                    "guidance_user_register_flag", 0);
            TLog.error("setABTest" + mIntegerFlag);

            // The prompt needs a non-empty PhoneRegister reward time from the loaded config,
            // because that text is formatted into the dialog message.
            if (AppContext.getInstance().allConfigBean != null &&
                    AppContext.getInstance().allConfigBean.missionTimes != null &&
                    !TextUtils.isEmpty(AppContext.getInstance().allConfigBean.missionTimes.PhoneRegister)) {
                showGuidanceRegisterDialog(mIntegerFlag, AppContext.getInstance().allConfigBean.missionTimes.PhoneRegister);
            }
        }
    }

    private void listener() {
        // 注册广播
        IntentFilter intentFilter = new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        mBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,
                        -1);
                // The download-complete broadcast is sent for every download, so events for ids
                // other than the update's are ignored.
                if (id != mDownId) {
                    return;
                }
                // While a call is in progress this broadcast is dropped and no install is started
                // for it.
                if (IolManager.isCalling) {
                    return;
                }

                String action = intent.getAction();
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) { //下载完成
                    //获取下载文件路径
                    DownloadManager dm = (DownloadManager) context
                            .getSystemService(DOWNLOAD_SERVICE);
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(id);
                    // Looks up the finished download by id; the local file name column gives the
                    // path that installApk receives.
                    Cursor c = dm.query(query);
                    if (c != null && c.moveToFirst()) {
                        String fileUri = c
                                .getString(c
                                        .getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                        if (fileUri != null) {
                            SystemUtil.installApk(getApplicationContext(), fileUri);
                        }
                    }
                }
            }
        };
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void showGuidanceRegisterDialog(int mIntegerFlag, String phoneRegisterTime) {
        // Shows only when the flag is 1 and the system language contains zh. The reward time fills
        // the gift_user_time format string. The left button counts a stat and opens phone or email
        // registration based on SystemUtil's locale check; the right button only closes.
        if (1 == mIntegerFlag) {
            if (AppContext.getInstance().systemLanguage.contains("zh")) {
                // 中文 显示手机注册奖励
                DialogUtils.createPresentDialogBox1(this, String.format(getResources().getString(R.string.gift_user_time), phoneRegisterTime),
                        getResources().getString(R.string.receive_prize),
                        new DialogUtils.DialogOnClick() {

                            @Override
                            public void leftOnClick() {
                                AdhocTracker.incrementStat(getApplicationContext()
                                        , "click_goto_register_num"
                                        , 1);
                                if (SystemUtil.judgeSystemLocaleOfChinese(MainActivity.this)) {
                                    goActivity(PhoneRegistActivity.class, false);
                                } else {
                                    goActivity(EmailRegistActivity.class, false);
                                }
                            }

                            @Override
                            public void rightOnClick() {

                            }
                        });
            }
        }
    }

    @Override
    public void initView() {
        mainRg.setOnCheckedChangeListener(this);
        // The listener is set first so that this check() fires onCheckedChanged, which performs
        // the first fragment swap.
        mainRg.check(R.id.main_rb_translator);
    }

    @Override
    public void initData() {
        // The add order here is the tab order assumed by IDS: index 0 find, 1 translator
        // (mainFragment, kept for the guide overlay), 2 me.
        fragments = new ArrayList<Fragment>();
        FindFragment findFragment = new FindFragment();
        mainFragment = new MainFragment();
        fragments.add(findFragment);
        fragments.add(mainFragment);
        fragments.add(new MeFragment());
        mFragmentManager = getSupportFragmentManager();
        mDoubleClickExit = new DoubleClickExitHelper(this);
        // 处理推送跳转
        jpushAnalyse();
    }

    /**
     * Handles a launch from a notification. The bundle comes from the launching intent, but the
     * branch is picked by the static NotificationReceiver.MSGTYPE, not by a value inside the
     * bundle.
     */
    private void jpushAnalyse() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra(NotificationReceiver.BUNDLE);
        if (bundle != null) {
            String contentAndroidData = bundle.getString(APIConfig.Constant.VALUE);
            if (NotificationReceiver.NUM_0.equals(NotificationReceiver.MSGTYPE)) {
                // 不处理
            } else if (NotificationReceiver.NUM_10.equals(NotificationReceiver.MSGTYPE)) {
                // 跳转到指定Acitvity
                if (!TextUtils.isEmpty(contentAndroidData) && !contentAndroidData.contains("MainActivity")) {
                    try {
                        if (AppLogic.isLogin(this)) {
                            Intent i = new Intent(this, Class.forName(contentAndroidData));
                            startActivity(i);
                        }else{
                            // A logged-out user goes to login instead, carrying the original
                            // bundle along.
                            Intent i = new Intent(this, LoginActivity.class);
                            i.putExtra(APIConfig.Constant.BUNDLE,bundle);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        }

                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }else if (NotificationReceiver.NUM_20.equals(NotificationReceiver.MSGTYPE)) {
                // 小webview
                Intent i = new Intent(this, ShowAddWebViewActivity.class);
                i.putExtra(APIConfig.Constant.BUNDLE,bundle);
                startActivity(i);
            }else if (NotificationReceiver.NUM_30.equals(NotificationReceiver.MSGTYPE)) {
                // 大webview
                Intent i = new Intent(this, ShowWebViewActivity.class);
                i.putExtra(APIConfig.Constant.BUNDLE,bundle);
                startActivity(i);
            }
        }
    }

    /**
     * 注册监听网络的广播
     */
    private void registerListener() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // This receiver is registered on every create and unregistered in onDestroy, so the two
        // calls stay paired.
        registerReceiver(mNetworkStateReceiver, filter);
    }

    /**
     * 监听网络是否变化的广播
     */
    private BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };


    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible, so both reward checks repeat on
        // every return to this screen.
        showPresent();
        // 获取是否有奖励
        getHasPresent();
    }

    /**
     * 显示获取的奖励
     */
    private void showPresent() {
        // A reward dialog is shown only when the user object carries both non-empty times and
        // present text; present is the dialog message.
        if (AppContext.getInstance().user != null && !TextUtils.isEmpty(AppContext.getInstance().user.times) && !TextUtils.isEmpty(AppContext.getInstance().user.present)) {
            // 用户注册领取奖励
            DialogUtils.createPresentDialogBox1(this, AppContext.getInstance().user.present, getResources().getString(R.string.sure),
                    new DialogUtils.DialogOnClick() {
                        @Override
                        public void leftOnClick() {
                        }

                        @Override
                        public void rightOnClick() {
                        }
                    });

            // 使用完毕置空
            AppContext.getInstance().user.times = null;
            AppContext.getInstance().user.present = null;
        }
    }

    /**
     * 获取是否有奖品
     */
    private void getHasPresent() {
        // Only logged-in users query the server; the request passes an empty string argument.
        if (AppLogic.isLogin(getApplicationContext())) {
            ApiClientHelper.getHasPresent(getApplicationContext(), "", new ApiClientListener() {
                @Override
                public void successDo(String result, int statusCode) {
                    Gson gson = new Gson();
                    final HasPresentResult hasPresentResult = gson.fromJson(result, HasPresentResult.class);
                    // 1表示有
                    if ("1".equals(hasPresentResult.data.hasPresent)) {
                        DialogUtils.createPresentDialogBox(MainActivity.this, hasPresentResult.data.presentDesc,
                                new DialogUtils.DialogOnClick() {
                                    @Override
                                    public void leftOnClick() {
                                        // The left button claims the reward; the right button just
                                        // closes.
                                        receivePresent();
                                    }

                                    @Override
                                    public void rightOnClick() {

                                    }
                                });
                    }
                }

                @Override
                public void errorDo() {

                }
            });
        }
    }

    /**
     * 发送奖品领取
     */
    private void receivePresent() {
        // A progress dialog is shown and then dismissed on both success and error.
        DialogUtils.createIOLLogoProgress(MainActivity.this, "", false);
        ApiClientHelper.getReceivePresent(getApplicationContext(), "", new ApiClientListener() {
            @Override
            public void successDo(String result, int statusCode) {
                DialogUtils.dismiss(MainActivity.this);
                // Posts the string "update_package" on the default EventBus so that subscribers
                // can refresh after the claim.
                EventBus.getDefault().post("update_package");
            }

            @Override
            public void errorDo() {
                DialogUtils.dismiss(MainActivity.this);
                DialogUtils.createShakeResultDialogBox(MainActivity.this, "", false, true,
                        new DialogUtils.DialogOnClick() {

                            @Override
                            public void leftOnClick() {
                                // Retrying calls receivePresent again, showing a fresh progress
                                // dialog and sending a new request.
                                receivePresent();
                            }

                            @Override
                            public void rightOnClick() {
                            }
                        });
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab sets isMeFragment and sends its own analytics event before the fragment swap.
        switch (checkedId) {
            case R.id.main_rb_find:
                isMeFragment = false;
                Utils.sendDataToSensors(getApplicationContext(), "user_find", null, true);
                break;
            case R.id.main_rb_translator:
                isMeFragment = false;
                Utils.sendDataToSensors(getApplicationContext(), "user_service", null, true);
                break;
            case R.id.main_rb_me:
                isMeFragment = true;
                Utils.sendDataToSensors(getApplicationContext(), "user_personal", null, true);
                break;
        }
        // Example: checking main_rb_me gives position 2, which turns child 2 blue and shows the
        // MeFragment.
        int position = IDS.indexOf(checkedId);
        changeTextClor(group, position);
        switchFragment(position);
    }

    /**
     * Colours by child index: the child at position turns blue and all others grey, so the group's
     * children must be RadioButtons in IDS order.
     */
    private void changeTextClor(RadioGroup group, int position) {
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (i == position) {
                ((RadioButton) group.getChildAt(i)).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.blue));
            } else {
                ((RadioButton) group.getChildAt(i)).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.grey));
            }
        }
    }

    private void switchFragment(int position) {
        Fragment fragment = fragments.get(position);
        // The first swap has nothing to hide, so it replaces the container content. Later swaps
        // use hide/show, which keeps each fragment's views and state.
        if (baseFragment == null) {
            baseFragment = fragment;
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            mFragmentManager.popBackStack();
            transaction.replace(R.id.main_fl, fragment);
            transaction.commit();
        } else {
            switchFragment(baseFragment, fragment);
        }
    }

    public void switchFragment(Fragment from, Fragment to) {
        // Null arguments or the same fragment do nothing. A fragment not yet added is added on its
        // first visit and shown on later ones. baseFragment tracks the fragment now visible.
        if (from != null && to != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (from != to) {
                if (!to.isAdded()) { // 先判断是否被add过
                    transaction.hide(from).add(R.id.main_fl, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
                } else {
                    transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
                }
                baseFragment = to;
            }
        }
    }

    /**
     * The empty override means onBackPressed does nothing; the back key is handled in onKeyDown
     * below.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logs out of IolManager whenever this activity is destroyed. mBroadcastReceiver exists
        // only if an update download id was delivered.
        IolManager.getInstance().logout();
        unregisterReceiver(mNetworkStateReceiver);
        if (mBroadcastReceiver != null)
            unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * 监听返回键的点击事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the KEY_DOUBLE_CLICK_EXIT setting on (default true), back presses go to
        // DoubleClickExitHelper; otherwise the key follows the normal path.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && AppContext.get("KEY_DOUBLE_CLICK_EXIT", true)) {
            // 双击退出
            return mDoubleClickExit.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

}
