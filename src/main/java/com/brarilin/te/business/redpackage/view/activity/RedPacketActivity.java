/*
 * Shows how many red packets the user can still send to friends and how many coins each one
 * brings. The share button opens the share screen. The screen starts from the packet bean passed
 * in the bundle, then refetches from the server on every resume and redraws when the reply
 * succeeds. The bean and the main_call flag are passed on unchanged to the share screen.
 */
package com.brarilin.te.business.redpackage.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarilin.framework.base.BaseActivity;
import com.brarilin.framework.base.FlexObserver;
import com.brarilin.framework.utlis.ThreadManager;
import com.brarilin.te.R;
import com.brarilin.te.business.redpackage.data.model.RedPacketEntity;
import com.brarilin.te.business.usercenter.view.activity.ShareActivity;
import com.brarilin.te.common.http.RetrofitUtlis;
import com.brarilin.te.constant.UrlConstant;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 红包页面：还有几个红包可以发给好友，"发红包"去分享页面，分享页面返回时红包没发完就回到这里。
 * bundle 里 red_packet 是红包，main_call 是否首页发起的通话
 */
public class RedPacketActivity extends BaseActivity {

    /**
     * Starts as the bundle's copy and is replaced by each successful server reply. It is null
     * while neither has supplied one.
     */
    private RedPacketEntity.RedPacketBean mRedPacketBean;
    private boolean mIsMainCall;
    private TextView mTvNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet);
        initData();
        // initView ends by drawing the count, so initData must have read the bundle first.
        initView();
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getBundleExtra(BUNDLE);
        if (bundle != null) {
            mRedPacketBean = (RedPacketEntity.RedPacketBean) bundle.getSerializable("red_packet");
            mIsMainCall = bundle.getBoolean("main_call");
        }
    }

    @Override
    public void initView() {
        mTvNum = (TextView) findViewById(R.id.red_packet_tv_num);
        findViewById(R.id.red_packet_tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("red_packet", mRedPacketBean);
                bundle.putBoolean("main_call", mIsMainCall);
                // Passes the current bean, which may already be the refreshed one rather than the
                // bundle's original.
                goActivity(ShareActivity.class, bundle, true);
            }
        });
        findViewById(R.id.red_packet_iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showRedPacket();
    }

    @Override
    public void initDateToView() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 分享后红包个数在服务器上变了，每次回来都重新取
        RetrofitUtlis.getInstance().getTeServceRetrofit()
                .getRedPacket(UrlConstant.HTTPURL_GET_RED_PACKAGE, RetrofitUtlis.getDefaultParam(getApplicationContext()))
                .subscribeOn(ThreadManager.getNetWorkScheduler())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlexObserver<RedPacketEntity>() {
                    @Override
                    public void onNext(RedPacketEntity redPacketEntity) {
                        // A failed reply leaves the last shown count in place.
                        if (1 == redPacketEntity.getResult() && redPacketEntity.getData() != null) {
                            mRedPacketBean = redPacketEntity.getData();
                            showRedPacket();
                        }
                    }
                });
    }

    private void showRedPacket() {
        // Three cases. No bean gives empty text. A num of 3 with coin 5 formats the count string
        // with 3 and 5. A num of 0 or less shows the none message.
        if (mRedPacketBean == null) {
            mTvNum.setText("");
        } else if (mRedPacketBean.getNum() > 0) {
            mTvNum.setText(getString(R.string.red_packet_num, mRedPacketBean.getNum(), mRedPacketBean.getCoin()));
        } else {
            mTvNum.setText(R.string.red_packet_none);
        }
    }
}
