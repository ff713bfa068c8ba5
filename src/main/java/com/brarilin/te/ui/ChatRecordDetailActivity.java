/*
 * Shows the stored chat history with one translator and lets the user start a new call to that
 * translator. After binding views, initData reads the translator details from the launching
 * bundle, paints an online or offline header, asks the server for the current state to repaint it,
 * and loads the first page of messages from the local database. Each pull on the swipe layout
 * loads another page, bounded by the creation time of a message kept from the previous full page.
 * A tap on the call icon opens a call-type dialog, and the chosen type passes an unpaid-bill check
 * and a package check before a voice, text, package or payment screen opens.
 */
package com.brarilin.te.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.brarilin.te.AppContext;
import com.brarilin.te.R;
import com.brarilin.te.adapter.DialogueAdapter;
import com.brarilin.te.api.ApiClientHelper;
import com.brarilin.te.base.BaseActivity;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.te.constant.ActToActExtra;
import com.brarilin.te.constant.LinkedType;
import com.brarilin.te.dao.entity.ImMessage;
import com.brarilin.te.dao.manage.GreenDaoManager;
import com.brarilin.te.dialog.DialogUtils;
import com.brarilin.te.dialog.SelectCallTypeDialog;
import com.brarilin.te.http.bean.PackageInfoBean;
import com.brarilin.te.http.result.PackageInfoResult;
import com.brarilin.te.http.result.PermissionToActivateResult;
import com.brarilin.te.http.result.QueryUnpaidCallResult;
import com.brarilin.te.http.result.TranslatorStateResult;
import com.brarilin.te.util.TLog;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.framework.widget.DividerItemDecoration;
import com.brarilin.te.widget.RecyclerListView;
import com.brarilin.framework.widget.RippleView;
import com.brarilin.framework.widget.SwipeRefreshView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.te.iol8.telibrary.bean.IolIMMessage;
import com.te.iol8.telibrary.interf.ApiClientListener;
import com.te.iol8.telibrary.telibrary.IolManager;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;

public class ChatRecordDetailActivity extends BaseActivity {
    /**
     * Fields marked BindView are filled by the generated binder during ButterKnife.bind and are
     * null before that call and after unbind.
     */
    @BindView(R.id.chat_record_detail_title_bar_back_iv)
    ImageView chatRecordDetailTitleBarBackIv;
    @BindView(R.id.chat_record_detail_title_bar_back_rl)
    RippleView chatRecordDetailTitleBarBackRl;
    @BindView(R.id.chat_record_detail_title_bar_name_tv)
    TextView chatRecordDetailTitleBarNameTv;
    @BindView(R.id.chat_record_detail_title_bar_state_tv)
    TextView chatRecordDetailTitleBarStateTv;
    @BindView(R.id.chat_record_detail_title_bar_call_iv)
    ImageView chatRecordDetailTitleBarCallIv;
    @BindView(R.id.chat_record_detai_recyclerView)
    RecyclerListView chatRecordDetaiRecyclerView;
    @BindView(R.id.chat_record_detai_SwipeRefreshLayout)
    SwipeRefreshView chatRecordDetaiSwipeRefreshLayout;
    @BindView(R.id.chat_record_imageview)
    ImageView chatRecordImageview;
    @BindView(R.id.chat_record_detai_rl)
    RelativeLayout chatRecordDetaiRl;
    private AlphaInAnimationAdapter alphaAdapter;
    private DialogueAdapter dialogueAdapter;
    private AppContext appContext;
    private Bundle bundleExtra;
    private String translatorUUID;
    /**
     * Page size for database reads; a page that comes back exactly this full is taken to mean
     * older messages may remain.
     */
    private int limit = 50;
    /**
     * Anchor for the next pull-to-refresh page: the first entry of the last full page, or null
     * after a short page, which ends paging.
     */
    private ImMessage lastImMessage;
    private GreenDaoManager instance;
    /**
     * Call allowance put into the launch bundle: -1 for a Permission package or the package's
     * times for RechargeTimes, set by checkIsHasPackage just before its success callback.
     */
    private int useTime;
    private Resources resources;
    /**
     * Given to DialogueAdapter at construction; refushData checks its size to decide whether the
     * list replaces the placeholder layout.
     */
    private ArrayList<IolIMMessage> allDialogueMessages = new ArrayList<>();
    private String translatorName;
    private PermissionToActivateResult permissionToActivateResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_record_detail);
        // Binding must come before initData, which writes to the header views and list at once;
        // registerListen runs last because its refresh handler uses instance and lastImMessage set
        // in initData.
        ButterKnife.bind(this);
        initData();
        initView();
        registerListen();
    }

    @Override
    public void initData() {
        appContext = AppContext.getInstance();
        resources = getResources();
        // 获取传过来的译员UUID和译员名称
        Intent intent = getIntent();
        // getBundleExtra returns null when the launcher sent no bundle, and the next getString
        // would then throw a NullPointerException, so the launching screen must always supply it.
        bundleExtra = intent.getBundleExtra(APIConfig.Constant.BUNDLE);
        translatorUUID = bundleExtra.getString(ActToActExtra.TRANSLATOR_ID);
        translatorName = bundleExtra.getString("translator_name");
        String translatorState = bundleExtra.getString(ActToActExtra.TRANSLATOR_STATE);

        // Only the exact string TR_ONLINE counts as online; any other value, including null, shows
        // offline text and the disabled call icon.
        if ("TR_ONLINE".equals(translatorState)) {
            chatRecordDetailTitleBarCallIv.setClickable(true);
            chatRecordDetailTitleBarStateTv.setText(R.string.online);
            chatRecordDetailTitleBarStateTv.setTextColor(getResources().getColor(R.color.translator_online_text_color));
            chatRecordDetailTitleBarCallIv.setImageResource(R.drawable.call_select);
        } else {
            chatRecordDetailTitleBarCallIv.setClickable(false);
            chatRecordDetailTitleBarStateTv.setText(R.string.Offline);
            chatRecordDetailTitleBarStateTv.setTextColor(getResources().getColor(R.color.translator_offline_text_color));
            chatRecordDetailTitleBarCallIv.setImageResource(R.mipmap.unable_call);
        }

        String translatorType = bundleExtra.getString("translator_type");
        chatRecordDetailTitleBarNameTv.setText(translatorName);

        // The server answer repaints the same header later and overrides the passed-in state; on
        // failure the passed-in state stays on screen.
        ApiClientHelper.getTranslatorState(ChatRecordDetailActivity.this, translatorUUID, translatorType, new com.brarilin.te.interf.ApiClientListener() {

            @Override
            public void successDo(String result, int statusCode) {
                Gson gson = new Gson();
                TranslatorStateResult translatorStateResult = gson.fromJson(result, TranslatorStateResult.class);
                // Concatenation with an empty string turns the field into text, so only a value
                // that prints as true shows online and anything else shows offline.
                String translatorStatus = translatorStateResult.data.translatorStatus + "";
                TLog.error("译员状态" + translatorStatus);
                if ("true".equals(translatorStatus)) {
                    chatRecordDetailTitleBarCallIv.setClickable(true);
                    chatRecordDetailTitleBarStateTv.setText(R.string.online);
                    chatRecordDetailTitleBarStateTv.setTextColor(getResources().getColor(R.color.translator_online_text_color));
                    chatRecordDetailTitleBarCallIv.setImageResource(R.drawable.call_select);
                } else {
                    chatRecordDetailTitleBarCallIv.setClickable(false);
                    chatRecordDetailTitleBarStateTv.setText(R.string.Offline);
                    chatRecordDetailTitleBarStateTv.setTextColor(getResources().getColor(R.color.translator_offline_text_color));
                    chatRecordDetailTitleBarCallIv.setImageResource(R.mipmap.unable_call);
                }
            }

            @Override
            public void errorDo() {
                TLog.error("译员状态失败");

            }
        });

        dialogueAdapter = new DialogueAdapter(allDialogueMessages, this);
        alphaAdapter = new AlphaInAnimationAdapter(dialogueAdapter);
        alphaAdapter.setDuration(1000);
        //设置布局的分割线
        float scale = getResources().getDisplayMetrics().density;
        chatRecordDetaiRecyclerView.addItemDecoration(new DividerItemDecoration((int) (20 * scale + 0.5f)));
        chatRecordDetaiRecyclerView.setAdapter(dialogueAdapter);

        instance = GreenDaoManager.getInstance(getApplicationContext());
        // The first read passes the current time as its time bound; the refresh handler repeats
        // the same call with an anchor message's creation time instead.
        List<ImMessage> userMessage = instance.getUserMessage(translatorUUID, limit, System.currentTimeMillis());
        changeMessage(userMessage);

    }

    /**
     * Converts database rows into the messaging library's message type, sets the paging anchor,
     * then hands the page to refushData; send state is fixed at 1 for every message rather than
     * taken from the stored row.
     */
    private void changeMessage(List<ImMessage> userMessage) {
        ArrayList<IolIMMessage> imMessages = new ArrayList<>();
        for (ImMessage imMessage : userMessage) {
            IolIMMessage iolIMMessage = new IolIMMessage();

            iolIMMessage.setMsgRec(imMessage.getMsgRec());
            iolIMMessage.setImageName(imMessage.getImageName());
            iolIMMessage.setImageUrl(imMessage.getImageUrl());
            iolIMMessage.setLocalImageUrl(imMessage.getLocalImageUrl());
            iolIMMessage.setLocalVoiceUrl(imMessage.getLocalVoiceUrl());
            iolIMMessage.setMessagecontent(imMessage.getMessagecontent());
            iolIMMessage.setMessageType(imMessage.getMessageType());
            iolIMMessage.setSendState(1);
            iolIMMessage.setUserId(imMessage.getUserId());
            iolIMMessage.setUuid(imMessage.getUuid());
            imMessages.add(iolIMMessage);
        }
        // Example: with limit 50, a 50-row page keeps userMessage.get(0) as the anchor for the
        // next pull, while a 37-row page sets null and the next pull only stops the spinner.
        if (imMessages.size() == limit) {
            lastImMessage = userMessage.get(0);
        } else {
            lastImMessage = null;
        }
        refushData(imMessages);

    }

    /**
     * An empty page leaves the adapter untouched; a non-empty one goes to updateDataALL and the
     * list scrolls to the page's last index, so 50 items scroll to position 49.
     */
    private void refushData(ArrayList<IolIMMessage> imMessages) {
        TLog.error("拿到问聊天记录数量:" + imMessages.size());

        if (imMessages.size() > 0) {
            dialogueAdapter.updateDataALL(imMessages);
            chatRecordDetaiRecyclerView.linearLayoutManager.scrollToPosition(imMessages.size() - 1);
        }
        // The list replaces the placeholder layout only once allDialogueMessages holds items;
        // otherwise the placeholder stays visible.
        if (allDialogueMessages.size() > 0) {
            chatRecordDetaiSwipeRefreshLayout.setVisibility(View.VISIBLE);
            chatRecordDetaiRl.setVisibility(View.GONE);
        }
        // Runs on every path, so the spinner stops even after an empty page.
        chatRecordDetaiSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void initView() {
        // Back navigation finishes the screen only when the ripple animation completes, not on the
        // raw tap.
        chatRecordDetailTitleBarBackRl.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
    }

    /**
     * 监听
     */
    public void registerListen() {
        // Swipes in any direction load a page; with no anchor there is nothing more to fetch, so
        // only the spinner is stopped.
        chatRecordDetaiSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (lastImMessage != null) {
                    List<ImMessage> userMessage = instance.getUserMessage(translatorUUID, limit, lastImMessage.getCreatTime());
                    changeMessage(userMessage);
                } else {
                    chatRecordDetaiSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }


    /**
     * Of the bound ids only the call icon has behaviour; every other id reaches the default branch
     * and does nothing.
     */
    @OnClick({R.id.chat_record_detail_title_bar_back_iv, R.id.chat_record_detail_title_bar_back_rl,
            R.id.chat_record_detail_title_bar_name_tv, R.id.chat_record_detail_title_bar_state_tv
            , R.id.chat_record_detail_title_bar_call_iv, R.id.chat_record_detai_recyclerView, R.id.chat_record_detai_SwipeRefreshLayout

    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chat_record_detail_title_bar_call_iv:
                // The icon is disabled during handling to block a second tap, and both branches
                // enable it again before returning.
                chatRecordDetailTitleBarCallIv.setClickable(false);
                // A call needs a connected, logged-in messaging session; otherwise a login starts
                // in the background and the user sees a busy message, so a later tap can succeed
                // once login completes.
                if (IolManager.getInstance().isConnected() && IolManager.getInstance().isLogin()) {
                    SelectCallTypeDialog selectCallTypeDialog = new SelectCallTypeDialog(ChatRecordDetailActivity.this);
                    selectCallTypeDialog.setSeletctItemListener(new SelectCallTypeDialog.SeletctCallTypeListener() {
                        @Override
                        public void selectType(final SelectCallTypeDialog.CallType callType) {
                            call(callType);
                        }
                    });
                    selectCallTypeDialog.show();
                    chatRecordDetailTitleBarCallIv.setClickable(true);
                } else {
                    chatRecordDetailTitleBarCallIv.setClickable(true);
                    IolManager.getInstance().iolLogin(appContext.user.userId, null, null, null, mApiClientListener);
                    ToastUtil.showMessage(R.string.net_busy);
                }
                break;
            default:
                break;
        }

    }

    /**
     * The login outcome is only logged; the screen changes no state on success or failure.
     */
    private ApiClientListener mApiClientListener = new ApiClientListener() {
        @Override
        public void successDo(String result, int statusCode) {
            TLog.error("小尾巴登录成功" + result);
        }

        @Override
        public void errorDo() {
            TLog.error("小尾巴登录失败");

        }
    };

    /**
     * Checks for an unpaid order first: a null or empty serviceOrderId means no debt and the
     * package check runs, otherwise a dialog offers payment. The order id is stored on the shared
     * AppContext bean, so the payment screen gets it through the serialized bean.
     */
    private void call(final SelectCallTypeDialog.CallType callType) {
        ApiClientHelper.queryUnpaidCall(ChatRecordDetailActivity.this, new com.brarilin.te.interf.ApiClientListener() {

            @Override
            public void successDo(String result, int statusCode) {
                Gson gson = new Gson();
                QueryUnpaidCallResult queryUnpaidCallResult = gson.fromJson(result, QueryUnpaidCallResult.class);
                AppContext.getInstance().queryUnpaidCallBean.serviceOrderId = queryUnpaidCallResult.data.serviceOrderId;

                // 为空则表示没有欠款
                if (AppContext.getInstance().queryUnpaidCallBean.serviceOrderId == null || TextUtils.isEmpty(AppContext.getInstance().queryUnpaidCallBean.serviceOrderId)) {
                    // 查询是否有权限可以发起通话
                    checkIsHasPackage(new com.brarilin.te.interf.ApiClientListener() {
                        @Override
                        public void successDo(String result, int statusCode) {
                            // On success the bundle gains the link type and the useTime allowance;
                            // VOICE opens the voice dialogue screen and TEXT the picture dialogue
                            // screen, while other types open nothing.
                            if (bundleExtra != null) {
                                bundleExtra.putSerializable(ActToActExtra.LINKED_TYPE, LinkedType.SPECIFYTRANSLATOR);
                                bundleExtra.putInt(ActToActExtra.ABLE_USER_TIME, useTime);
                            }
                            switch (callType) {
                                case VOICE:
                                    goActivity(DialogueActivity.class, bundleExtra, true);
                                    break;
                                case TEXT:
                                    goActivity(PictureDialogueActivity.class, bundleExtra, true);
                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void errorDo() {
                            // Without a usable package the call type is kept in the bundle so the
                            // package screen can carry on with the same call; nothing opens if
                            // bundleExtra is null.
                            if (bundleExtra != null) {
                                bundleExtra.putSerializable(ActToActExtra.LINKED_TYPE, LinkedType.SPECIFYTRANSLATOR);
                                bundleExtra.putSerializable(ActToActExtra.CALL_TYPE, callType);
                                goActivity(AvailableSetActivity.class, bundleExtra, true);
                            }
                        }
                    });

                } else {
                    DialogUtils.createDialogBox3(ChatRecordDetailActivity.this, getString(R.string.tips), getString(R.string.arrearage_tips),
                            getString(R.string.cancel), getString(R.string.go_pay), new DialogUtils.DialogOnClick() {
                                @Override
                                public void leftOnClick() {
                                }

                                @Override
                                public void rightOnClick() {
                                    Bundle bundle = new Bundle();
                                    // The debt marker and the unpaid-call bean travel in a fresh
                                    // bundle, not in bundleExtra, so translator details are not
                                    // passed to the payment screen.
                                    bundle.putString(ActToActExtra.HAVE_DEBT, "have_debt");
                                    bundle.putSerializable("hangCallBean", AppContext.getInstance().queryUnpaidCallBean);
                                    goActivity(EndServiceWebActivity.class, bundle, false);
                                }
                            });
                }
            }

            @Override
            public void errorDo() {
                // A failed debt query only shows a network error toast; no dialog or screen opens.
                ToastUtil.showMessage(R.string.net_error);
            }
        });
    }

    /**
     * 检查是否有相关权限拨打电话
     */
    public void checkIsHasPackage(final com.brarilin.te.interf.ApiClientListener apiClientListener) {
        ArrayList<PackageInfoBean> mPackageInfoBeans = AppContext.getInstance().mPackageInfoBeans;
        if (mPackageInfoBeans != null) {
            for (PackageInfoBean mPackageInfoBean : mPackageInfoBeans) {
                if ("1".equals(mPackageInfoBean.isCurrent)) {
                    if ("Permission".equals(mPackageInfoBean.type)) {
                        useTime = -1;
                        apiClientListener.successDo("", 200);
                    } else if ("RechargeTimes".equals(mPackageInfoBean.type)) {
                        if ("0".equals(mPackageInfoBeans.get(1).hasNotEffective)) {
                            useTime = mPackageInfoBean.times;
                            apiClientListener.successDo("", 200);
                        } else {
                            apiClientListener.errorDo();
                        }

                    } else if ("PresentTimes".equals(mPackageInfoBean.type)) {
                        apiClientListener.errorDo();
                    }
                }

            }
        } else {
            // On a fetch error the user sees a network error toast and apiClientListener is never
            // called, so no screen opens.
            ApiClientHelper.getMyPackageInfo(this, new com.brarilin.te.interf.ApiClientListener() {

                @Override
                public void successDo(String result, int statusCode) {
                    Gson gson = new Gson();
                    PackageInfoResult mPackageInfoResult = gson.fromJson(result, PackageInfoResult.class);
                    ArrayList<PackageInfoBean> mPackageInfoBeans = mPackageInfoResult.data.list;
                    // The freshly parsed list goes through the same selection rules as the cached
                    // branch.
                    for (PackageInfoBean mPackageInfoBean : mPackageInfoBeans) {
                        if ("1".equals(mPackageInfoBean.isCurrent)) {
                            if ("Permission".equals(mPackageInfoBean.type)) {
                                useTime = -1;
                                apiClientListener.successDo("", 200);
                            } else if ("RechargeTimes".equals(mPackageInfoBean.type)) {
                                if ("0".equals(mPackageInfoBeans.get(1).hasNotEffective)) {
                                    useTime = mPackageInfoBean.times;
                                    apiClientListener.successDo("", 200);
                                } else {
                                    apiClientListener.errorDo();
                                }
                            } else if ("PresentTimes".equals(mPackageInfoBean.type)) {
                                apiClientListener.errorDo();
                            }
                        }
                    }
                }

                @Override
                public void errorDo() {
                    ToastUtil.showMessage(R.string.net_error);
                }
            });
        }

    }

}
