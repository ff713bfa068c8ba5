/*
 * Shows the user's purchased packages: onStart asks the server for the list once, while mList is
 * still null. A successful reply stores the packages in mList and sends a message to the handler,
 * which passes them to initList. initList either fills the recycler list or shows the empty layout
 * with its buy button. Each row is drawn by the inner adapter, which greys out packages whose end
 * time has passed. Tapping a row opens a web page with that package's detail URL and title.
 */
package com.fenlera.iol8te.te.ui.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brarilin.te.R;
import com.jsoft.jfk.annotation.JUIView;
import com.jsoft.jfk.call.JCall;
import com.fenlera.iol8te.te.Conf;
import com.fenlera.iol8te.te.http.HttpCore;
import com.fenlera.iol8te.te.http.bean.PackageBean;
import com.fenlera.iol8te.te.http.result.PackageResult;
import com.fenlera.iol8te.te.ui.BaseActivity;
import com.fenlera.iol8te.te.ui.main.LogoWeb.ShareSucessWebviewActivity;
import com.fenlera.iol8te.te.ui.recharge.BuyPackageActivity;
import com.fenlera.iol8te.te.utils.DialogUtils;
import com.fenlera.iol8te.te.utils.TimeUtils;
import com.fenlera.iol8te.te.widge.listview.JBaseListViewAdapter;
import com.fenlera.iol8te.te.widge.listview.JBaseListViewHolder;
import com.fenlera.iol8te.te.widge.listview.JRecyclerListView;

import java.util.ArrayList;
import java.util.Map;

/**
 * @Fuction 已购套餐
 */
public class PurchasedSetmealActivity extends BaseActivity {

    @JUIView(id = R.id.rlv_purchasedsetmeal_list)
    private JRecyclerListView mRlvList;// 已购套餐列表

    /**
     * Empty-state layout. It is shown instead of the list when the server returns zero packages.
     */
    @JUIView(id = R.id.tv_purchasedsetmeal_empty)
    private LinearLayout mTvPurEmpty;

    @JUIView(id = R.id.purchadedsetmeal_buy_pakage, onClickListener = true)
    Button mBuyPakage; // 空布局猜你想要的套餐

    // 标题
    @JUIView(id = R.id.titlebar_left_btn, onClickListener = true)
    private ImageView mIbtBack; // 返回键

    @JUIView(id = R.id.titlebar_title_tv)
    private TextView mTvTitle;// 头部标题
    /**
     * Built again on every initList call that gets a non-empty list, so it always wraps the latest
     * mList.
     */
    PurchasedAdapter nPurchasedAdapter;
    /**
     * Stays null until a successful response arrives. onStart tests this null to decide whether to
     * fetch, so it also serves as the "already loaded" flag.
     */
    ArrayList<PackageBean> mList = null;

    /**
     * Every message rebuilds the list from the current mList, whatever its what code. onDestroy
     * must clear its queue, because initList uses views that are nulled there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 数据加载完成后刷新列表
            super.handleMessage(msg);
            // Assumes mList is non-null. Only the success branch of the request sends a message,
            // after it has set mList.
            initList(mList);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped before the fields are nulled. A late initList would
        // otherwise dereference the null list view.
        handler.removeCallbacksAndMessages(null);
        mTvTitle = null;
        mRlvList = null;
        mIbtBack = null;
        mTvPurEmpty = null;
        mBuyPakage = null;
        nPurchasedAdapter = null;
        mList = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchasedsetmeal_activity);
        InitView();
    }

    private void InitView() {
        mTvTitle.setText(R.string.purchased_setmeal);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart also runs on return from a detail page, so this guard prevents a refetch. After
        // a failure mList stays null and the next onStart tries again.
        if (mList == null) {
            DialogUtils.createLogoProgress(PurchasedSetmealActivity.this, getString(R.string.loading_tip));
            Map<String, Object> param = HttpCore.getDefaultParam(this);
            // The body is the default parameter map serialized as JSON, and the reply is parsed
            // into PackageResult.
            JCall.JsonResultRequest(1, Conf.Url.GetUrLPath(Conf.Url.HTTPURL_HASBUYPACKAGELIST),
                    JSON.toJSONString(param), PackageResult.class,
                    new Response.Listener<PackageResult>() {
                        @Override
                        public void onResponse(PackageResult result) {
                            DialogUtils.dismiss(PurchasedSetmealActivity.this);
                            // Data is accepted only when result is "1" and both data and its
                            // packages are present. Any other reply shows the server's msg and
                            // leaves mList null.
                            if ("1".equalsIgnoreCase(result.result) && null != result.data && null != result.data.packages) {
                                mList = result.data.packages;
                                // The what value 16 is not read by the handler; any message
                                // triggers the refresh.
                                handler.sendEmptyMessage(16);
                            } else {
                                showShortToast(result.msg);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                            DialogUtils.dismiss(PurchasedSetmealActivity.this);
                            // A network failure only hides the progress dialog and shows a toast.
                            // The list stays unloaded until the next onStart.
                            showShortToast(R.string.net_error);
                        }
                    });
        }

    }

    private void initList(final ArrayList<PackageBean> list) {
        // An empty package list hides the recycler view and shows the empty layout, whose button
        // leads to buying a package.
        if (list.size() > 0) {
            nPurchasedAdapter = new PurchasedAdapter(list);
            nPurchasedAdapter.setOnRecyclerViewListener(new JBaseListViewAdapter.OnRecyclerViewListener() {
                @Override
                public void onItemClick(int position) {
                    // The position indexes the same list the adapter was built from, so rows and
                    // clicked beans stay in step.
                    PackageBean bean = list.get(position);
                    Intent intent = new Intent(PurchasedSetmealActivity.this, ShareSucessWebviewActivity.class);
                    intent.putExtra("url", bean.detailUrl);
                    intent.putExtra("title", bean.title);
                    startActivity(intent);
                }

                @Override
                public boolean onItemLongClick(int position) {
                    // Returning false leaves long presses unconsumed; no long-click action exists.
                    return false;
                }
            });
            mRlvList.setAdapter(nPurchasedAdapter);
            mRlvList.setVisibility(View.VISIBLE);
            mTvPurEmpty.setVisibility(View.GONE);
        } else {
            mRlvList.setVisibility(View.GONE);
            mTvPurEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void viewOnClickListener(View v) {
        super.viewOnClickListener(v);
        // Back finishes the page, and the empty-state button opens the package purchase page.
        switch (v.getId()) {
            case R.id.titlebar_left_btn:
                this.finish();
                break;
            case R.id.purchadedsetmeal_buy_pakage:
                goActivity(BuyPackageActivity.class, false);

                break;


        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }


    /**
     * List适配器
     */
    public class PurchasedAdapter extends JBaseListViewAdapter<PackageBean> {
        /**
         * Holds the given list as its data without copying it here, so the click handler's index
         * into list matches the rows.
         */
        public PurchasedAdapter(ArrayList<PackageBean> list) {
            setData(list);
        }

        @Override
        public JBaseListViewHolder<PackageBean> onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated without a parent, so it is not attached here.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.purchasedsetmeallist_item, null);
            return new JBaseListViewHolder<PackageBean>(view) {
                // Fills one row from the bean: title, language name (shown twice), note, remaining
                // counts, T code and date range. The row's colours depend on whether endTime has
                // passed.
                @Override
                public void onBind(PackageBean data, View v) {
                    RelativeLayout top = (RelativeLayout) v.findViewById(R.id.purchasedsetmeallist_item_top);
                    RelativeLayout bottom = (RelativeLayout) v.findViewById(R.id.purchasedsetmeallist_item_bottom);
                    LinearLayout T_code_Layout = (LinearLayout) v.findViewById(R.id.tv_purchasedsetmeallistitem_tcode_ll);
                    // 标题
                    TextView nTvTitle = (TextView) v.findViewById(R.id.tv_purchasedsetmeallistitem_title);
                    nTvTitle.setText(data.title);
                    // 语言
                    Button nLan = (Button) v.findViewById(R.id.tv_purchasedsetmeallistitem_image);
                    nLan.setText(data.langName);
                    // 语言2
                    TextView nTvLan = (TextView) v.findViewById(R.id.tv_purchasedsetmeallistitem_lan);
                    nTvLan.setText(data.langName);
                    //时长
                    TextView nTvTime = (TextView) v.findViewById(R.id.tv_purchasedsetmeallistitem_time);
                    nTvTime.setText(data.note);
                    //剩余次数
                    TextView leftTime = (TextView) v.findViewById(R.id.tv_purchasedsetmeallistitem_left);
                    // With picTimes 3 and imTimes 5 this reads "<picture_surplus_one> 3<times>
                    // <picture_surplus_two> 5<times>".
                    leftTime.setText(getString(R.string.picture_surplus_one) + " " + data.picTimes + getString(R.string.times) + " "
                            + getString(R.string.picture_surplus_two) + " " + data.imTimes + getString(R.string.times));

                    // T CODE
                    TextView nTvTcode = (TextView) v.findViewById(R.id.tv_purchasedsetmeallistitem_tcode);
                    // endTime is parsed with the pattern "yyyy-MM-dd HH:mm:ss". Once now is past
                    // it, the "past" backgrounds and grey language text are used; otherwise the
                    // normal backgrounds and red text.
                    if (System.currentTimeMillis() > TimeUtils.getDateFromString(data.endTime, "yyyy-MM-dd HH:mm:ss").getTime()) {
                        top.setBackgroundResource(R.mipmap.taocan_top_past);
                        bottom.setBackgroundResource(R.mipmap.taocan_bottom_past);
                        nLan.setTextColor(getResources().getColor(R.color.taocan_grey));
                    } else {
                        top.setBackgroundResource(R.mipmap.taocan_top);
                        bottom.setBackgroundResource(R.mipmap.taocan_bottom);
                        nLan.setTextColor(getResources().getColor(R.color.taocan_red));
                    }
                    // A null or empty code shows the placeholder text for having no T code.
                    // Otherwise the code itself is shown, and the code row is visible in both
                    // cases.
                    if (("").equals(data.Tcode) || null == data.Tcode) {
                        T_code_Layout.setVisibility(View.VISIBLE);
                        nTvTcode.setText(R.string.activate_no_t_code);
                    } else {
                        T_code_Layout.setVisibility(View.VISIBLE);
                        nTvTcode.setText(data.Tcode);
                    }

                    //截止日期
                    TextView nTvDeanLine = (TextView) v.findViewById(R.id.tv_purchasedsetmeallistitem_deadline);
                    int index = data.endTime.split(" ")[1].lastIndexOf(":");
                    data.endTime.split(" ")[1].substring(0, index);
                    // Uses only the date part before the space of each time. For example
                    // "2020-01-01 00:00:00" and "2020-02-01 00:00:00" give "2020-01-01 到
                    // 2020-02-01".
                    SpannableStringBuilder style = new SpannableStringBuilder(
                            data.beginTime.split(" ")[0] + " 到 " + data.endTime.split(" ")[0]);
                    // A begin date in yyyy-MM-dd form is 10 characters long, so characters 10 to
                    // 12 are " 到 ". This colours just the separator grey (153,153,153).
                    style.setSpan(new ForegroundColorSpan(Color.rgb(153, 153, 153)), 10, 13,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    nTvDeanLine.setText(style);
                }

            };
        }
    }
}
