/*
 * Shows the signed-in user's favorite translators as a paged list, lets them delete an entry from
 * a long-press dialog, and starts a call to a chosen translator. loadData asks for a page from
 * offset, appends it to mLists, and fillAdapter redraws and scrolls; pull-down restarts from zero
 * and pull-up continues from the stored offset. A tap opens a call-type picker, then call() checks
 * for an unpaid order, then checkIsHasPackage checks the current package, and finally gotoDialogue
 * or AvailableSetActivity opens. mdata links the long press to the delete request, and useTime
 * links the package check to the call screen.
 */
package com.brarilin.te.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brarilin.te.AppContext;
import com.brarilin.te.R;
import com.brarilin.te.adapter.CollectAdapter;
import com.brarilin.te.api.ApiClientHelper;
import com.brarilin.te.base.BaseListActivity;
import com.brarilin.te.constant.ActToActExtra;
import com.brarilin.te.constant.LinkedType;
import com.brarilin.te.dialog.DialogUtils;
import com.brarilin.te.dialog.SelectCallTypeDialog;
import com.brarilin.te.http.bean.PackageInfoBean;
import com.brarilin.te.http.bean.UserFavoriteTranslatorBean;
import com.brarilin.te.http.result.ListFavoriteResult;
import com.brarilin.te.http.result.PackageInfoResult;
import com.brarilin.te.http.result.QueryUnpaidCallResult;
import com.brarilin.te.util.TLog;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.framework.widget.RippleView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.te.iol8.telibrary.interf.ApiClientListener;
import com.te.iol8.telibrary.telibrary.IolManager;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

/**
 * List screen built on the swipe layout, recycler view, title bar and empty-state views it
 * inherits from BaseListActivity.
 */
public class CollectActivity extends BaseListActivity {

    /**
     * List handed to CollectAdapter; every change here is followed by notifyDataSetChanged on the
     * outermost wrapper, scaleInAnimationAdapter.
     */
    ArrayList<UserFavoriteTranslatorBean> mLists = new ArrayList<>();
    CollectAdapter collectAdapter;
    /**
     * Row to request next; set from the endRow of each response and reset to 0 on pull-down.
     */
    public int offset = 0;
    /**
     * Row count reported by the server, compared with offset to tell when pull-up has nothing left
     * to load; being static, it is shared by every instance of this screen.
     */
    public static int Total;
    /**
     * Kept as a string because listFavorite takes its paging arguments as strings.
     */
    public String pageSize = "10";
    ScaleInAnimationAdapter scaleInAnimationAdapter;
    AlphaInAnimationAdapter alphaAdapter;
    Dialog builder;//点击删除dialog
    TextView delect;
    /**
     * Item last long-pressed; the delete button in the dialog acts on whatever this holds.
     */
    UserFavoriteTranslatorBean mdata;
    /**
     * First row of the latest page, used by fillAdapter to scroll to the new rows.
     */
    private Integer startRow;
    /**
     * Minutes-or-times value put into the call bundle: -1 for a Permission package, or the times
     * of a current RechargeTimes package.
     */
    private int useTime;
    private static String ON_LINE = "true";
    /**
     * Compared with the item's trStatus; only the exact string "false" stops a call.
     */
    private static String OFF_LINE = "false";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initDialog runs after super.onCreate so the delete dialog exists before any long press
        // can reach builder.
        super.onCreate(savedInstanceState);
        initDialog();
    }

    @Override
    public void initView() {
        super.initView();
        // Both directions: pulling from the top reloads from scratch, pulling from the bottom
        // loads the next page.
        common_list_SwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        common_title_bar_title.setText(getString(R.string.collect_translator));
        collectAdapter = new CollectAdapter(mLists);
        // CollectAdapter is wrapped in a one-second fade and then a scale animation; only the
        // outermost wrapper is attached to the RecyclerView.
        alphaAdapter = new AlphaInAnimationAdapter(collectAdapter);
        alphaAdapter.setDuration(1000);
        scaleInAnimationAdapter = new ScaleInAnimationAdapter(alphaAdapter);
        common_list_recyclerView.setAdapter(scaleInAnimationAdapter);
        collectAdapter.setCollectAdapterLongClick(new CollectAdapter.CollectAdapterLongClick() {
            @Override
            public void LongClick(UserFavoriteTranslatorBean data) {
                // The item is stored before the dialog opens so the delete click knows its target;
                // the isShowing check stops a second show while it is already open.
                mdata = data;
                if (!builder.isShowing()) {
                    builder.show();
                }
            }
        });
        collectAdapter.setItemCallFinishListener(new CollectAdapter.ItemCallFinishListener() {
            @Override
            public void itemCall(View v, final UserFavoriteTranslatorBean data) {
                // Blocks repeat taps while the call is being set up; the two
                // connected/not-connected branches below make it clickable again.
                v.setClickable(false);
                // A null or any other trStatus value lets the call go ahead; only "false" is
                // skipped.
                if(!OFF_LINE.equals(data.trStatus)) {
                    // Both a live connection and a login in IolManager are needed to pick a call
                    // type.
                    if (IolManager.getInstance().isConnected() && IolManager.getInstance().isLogin()) {
                        final SelectCallTypeDialog selectCallTypeDialog = new SelectCallTypeDialog(CollectActivity.this);
                        selectCallTypeDialog.setSeletctItemListener(new SelectCallTypeDialog.SeletctCallTypeListener() {
                            @Override
                            public void selectType(SelectCallTypeDialog.CallType callType) {
                                call(callType, data);
                            }
                        });
                        selectCallTypeDialog.show();
                        v.setClickable(true);
                    } else {
                        v.setClickable(true);
                        // Starts a new login with the user's id and shows a busy message; the user
                        // has to tap again once it succeeds, and the result is only logged by
                        // mApiClientListener.
                        IolManager.getInstance().iolLogin(AppContext.getInstance().user.userId, null, null, null, mApiClientListener);
                        ToastUtil.showMessage(R.string.net_busy);
                    }
                }
            }
        });
        registerListen();
    }

    /**
     * Checks for an unpaid call first; only with no open order does the package check run,
     * otherwise the user is sent to pay before calling.
     */
    private void call(final SelectCallTypeDialog.CallType callType, final UserFavoriteTranslatorBean data) {
        ApiClientHelper.queryUnpaidCall(this, new com.brarilin.te.interf.ApiClientListener() {
            @Override
            public void successDo(String result, int statusCode) {
                Gson gson = new Gson();
                QueryUnpaidCallResult queryUnpaidCallResult = gson.fromJson(result, QueryUnpaidCallResult.class);
                // The order id is written into the app-wide queryUnpaidCallBean, which the pay
                // page later receives as "hangCallBean".
                AppContext.getInstance().queryUnpaidCallBean.serviceOrderId = queryUnpaidCallResult.data.serviceOrderId;
                // A null or empty order id means no debt, so the flow moves on to checking the
                // current package.
                if (AppContext.getInstance().queryUnpaidCallBean.serviceOrderId == null ||
                        TextUtils.isEmpty(AppContext.getInstance().queryUnpaidCallBean.serviceOrderId)) {
                    TLog.error("开始获取译员状态");
                    checkIsHasPackage(CollectActivity.this, new com.brarilin.te.interf.ApiClientListener() {
                        @Override
                        public void successDo(String result, int statusCode) {
                            gotoDialogue(callType, CollectActivity.this, data);
                        }

                        @Override
                        public void errorDo() {
                            // No usable package: the translator id and call type go to
                            // AvailableSetActivity with the specify-translator link type instead
                            // of starting the call.
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(ActToActExtra.LINKED_TYPE, LinkedType.SPECIFYTRANSLATOR);
                            bundle.putSerializable(ActToActExtra.CALL_TYPE, callType);
                            bundle.putString(ActToActExtra.TRANSLATOR_ID, data.translatorId);
                            goActivity(AvailableSetActivity.class, bundle, true);
                        }
                    });
                } else {
                    DialogUtils.createDialogBox3(CollectActivity.this, getString(R.string.tips), getString(R.string.arrearage_tips), getString(R.string.cancel), getString(R.string.go_pay), new DialogUtils.DialogOnClick() {
                        @Override
                        public void leftOnClick() {

                        }

                        @Override
                        public void rightOnClick() {
                            // Passes a debt marker and the unpaid-call bean so the web page can
                            // settle the open order.
                            Bundle bundle = new Bundle();
                            bundle.putString(ActToActExtra.HAVE_DEBT, "have_debt");
                            bundle.putSerializable("hangCallBean", AppContext.getInstance().queryUnpaidCallBean);
                            goActivity(EndServiceWebActivity.class, bundle, true);
                        }
                    });
                }
            }

            @Override
            public void errorDo() {
                // A failed unpaid-call query only shows a message; no call screen opens.
                ToastUtil.showMessage(R.string.net_error);
            }
        });
    }

    public void registerListen() {
        common_list_SwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // The direction enum is matched by its name, so only TOP and BOTTOM do anything.
                if ("TOP".equals(direction.name())) {
                    // The list is cleared and shown empty before offset goes back to 0, so the
                    // reload starts at the first row and does not append to old items.
                    mLists.clear();
                    scaleInAnimationAdapter.notifyDataSetChanged();
                    offset = 0;
                    loadData();
                } else if ("BOTTOM".equals(direction.name())) {
                    // With count "23" and pages of 10, three loads leave offset at endRow 23,
                    // which equals Total, so the fourth pull-up sends no request; the spinner has
                    // to be stopped here by hand.
                    if (offset == Total) {
                        common_list_SwipeRefreshLayout.setRefreshing(false);
                        ToastUtil.showMessage(R.string.no_more_data);
                    } else {
                        loadData();
                    }
                }
            }
        });
        common_title_bar_back_rl.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        loadData();
    }

    /**
     * Requests pageSize rows from offset; the reply sets Total, offset and startRow and appends
     * its rows to mLists.
     */
    private void loadData() {
        ApiClientHelper.listFavorite(getApplicationContext(), offset + "", pageSize, new com.brarilin.te.interf.ApiClientListener() {
            @Override
            public void successDo(String result, int statusCode) {
                // The spinner stops before parsing so it ends whatever the reply holds.
                common_list_SwipeRefreshLayout.setRefreshing(false);
                Gson gson = new Gson();
                ListFavoriteResult listFavoriteResult = gson.fromJson(result, ListFavoriteResult.class);
                Total = Integer.parseInt(listFavoriteResult.data.count);
                // Moving offset to endRow is what makes the next pull-up continue after this page.
                offset = Integer.valueOf(listFavoriteResult.data.endRow);
                startRow = Integer.valueOf(listFavoriteResult.data.startRow);
                // A null list leaves mLists as it was, but the paging counters above are still
                // updated.
                if (listFavoriteResult.data.userFavoriteTranslatorList != null) {
                    mLists.addAll(listFavoriteResult.data.userFavoriteTranslatorList);
                }
                fillAdapter();
            }

            @Override
            public void errorDo() {
                // offset is not changed on failure, so the next pull asks for the same page again.
                ToastUtil.showMessage(R.string.net_busy);
                common_list_SwipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    public void initDialog() {
        // Built once per screen and reused for every long press; only the item held in mdata
        // changes.
        builder = new Dialog(this, R.style.progress_dialog_);//对话框
        View view = LinearLayout.inflate(this, R.layout.item_delect, null);
        builder.setContentView(view);
        Window dialogWindow = builder.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int width = getResources().getDimensionPixelOffset(R.dimen.activity_item_height_200);
        int height = getResources().getDimensionPixelOffset(R.dimen.activity_title_height_50);
        // A color of 0 gives the window a fully transparent background.
        ColorDrawable color = new ColorDrawable(0);
        lp.width = width;
        lp.height = height;
        dialogWindow.setBackgroundDrawable(color);
        dialogWindow.setAttributes(lp);
        delect = (TextView) view.findViewById(R.id.item_delect);
        delect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes at once, before the server answers the delete request.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (builder.isShowing()) {
                            builder.dismiss();
                        }
                    }
                });
                // Deletes by the id of the long-pressed item.
                ApiClientHelper.deleteFavorite(CollectActivity.this, mdata.id, new com.brarilin.te.interf.ApiClientListener() {
                    @Override
                    public void successDo(String result, int statusCode) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // remove takes out the first element equal to mdata; checkData
                                // then swaps in the empty view if the list is now empty.
                                mLists.remove(mdata);
                                scaleInAnimationAdapter.notifyDataSetChanged();
                                checkData();
                            }
                        });
                    }

                    @Override
                    public void errorDo() {

                    }
                });
            }
        });
    }

    /**
     * Shows or hides the empty view, redraws the list, and scrolls to the new page.
     */
    private void fillAdapter() {
        checkData();
        scaleInAnimationAdapter.notifyDataSetChanged();
        // For a startRow of 11 it scrolls to adapter position 10; a startRow of 0 or below means
        // no scroll.
        if (startRow > 0) {
            common_list_recyclerView.linearLayoutManager.scrollToPosition(startRow - 1);
        }
    }

    /**
     * Visibility is only changed when the list becomes non-empty while hidden, or when it is
     * empty.
     */
    public void checkData() {
        if (mLists.size() > 0) {
            if (common_list_SwipeRefreshLayout.getVisibility() == View.GONE) {
                common_list_SwipeRefreshLayout.setVisibility(View.VISIBLE);
                common_list_linearlayout.setVisibility(View.GONE);
            }
        } else {
            common_list_SwipeRefreshLayout.setVisibility(View.GONE);
            common_list_linearlayout.setVisibility(View.VISIBLE);
            common_list_imageview.setImageResource(R.mipmap.no_chat_record);
        }
    }

    /**
     * Uses the package list cached in AppContext, or fetches it when none is cached, and reports
     * through the given listener.
     */
    private void checkIsHasPackage(final Context mContext, final com.brarilin.te.interf.ApiClientListener apiClientListener) {
        final ArrayList<PackageInfoBean> mPackageInfoBeans = AppContext.getInstance().mPackageInfoBeans;
        if (mPackageInfoBeans != null) {
            for (PackageInfoBean mPackageInfoBean : mPackageInfoBeans) {
                // Only packages marked "1" as current count; with no current package the listener
                // is never called, and each current one may call it again.
                if ("1".equals(mPackageInfoBean.isCurrent)) {
                    if ("Permission".equals(mPackageInfoBean.type)) {
                        useTime = -1;
                        apiClientListener.successDo("", 200);
                    } else if ("RechargeTimes".equals(mPackageInfoBean.type)) {
                        // hasNotEffective is read from the element at index 1 of the list, not
                        // from the loop item, so the list must hold at least two entries when a
                        // current RechargeTimes package is met.
                        if ("0".equals(mPackageInfoBeans.get(1).hasNotEffective)) {
                            useTime = mPackageInfoBean.times;
                            apiClientListener.successDo("", 200);
                        } else {
                            apiClientListener.errorDo();
                        }
                    } else if ("PresentTimes".equals(mPackageInfoBean.type)) {
                        // A current PresentTimes package is treated as unusable for this call.
                        apiClientListener.errorDo();
                    }
                }
            }
        } else {
            // The fetched list is not saved to AppContext here, so each call without a cache
            // fetches it again.
            ApiClientHelper.getMyPackageInfo(mContext, new com.brarilin.te.interf.ApiClientListener() {
                @Override
                public void successDo(String result, int statusCode) {
                    Gson gson = new Gson();
                    PackageInfoResult mPackageInfoResult = gson.fromJson(result, PackageInfoResult.class);
                    ArrayList<PackageInfoBean> mPackageInfoBeans = mPackageInfoResult.data.list;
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
                    // A failed fetch shows a message and calls neither branch of the listener, so
                    // nothing opens.
                    ToastUtil.showMessage(R.string.net_error);
                }
            });


        }

    }

    /**
     * Listener type from the IolManager library, unlike the app's own ApiClientListener used
     * elsewhere; it only logs the login result.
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
     * Null data does nothing; otherwise the bundle carries the link type, useTime, translator id
     * and both language ids.
     */
    private void gotoDialogue(final SelectCallTypeDialog.CallType callType, Context mcontext, UserFavoriteTranslatorBean data) {
        if (data != null) {
            String translatorId = data.translatorId;
            Bundle bundle = new Bundle();
            bundle.putSerializable(ActToActExtra.LINKED_TYPE, LinkedType.SPECIFYTRANSLATOR);
            bundle.putInt(ActToActExtra.ABLE_USER_TIME, useTime);
            bundle.putString(ActToActExtra.TRANSLATOR_ID, translatorId);
            bundle.putString("srclan_id", data.srcLangId);
            bundle.putString("tarlan_id", data.tarLangId);
            // VOICE opens DialogueActivity and TEXT opens PictureDialogueActivity; any other call
            // type opens nothing.
            switch (callType) {
                case VOICE:
                    goActivity(DialogueActivity.class, bundle, true);
                    break;
                case TEXT:
                    goActivity(PictureDialogueActivity.class, bundle, true);
                    break;
            }
        }
    }
}
