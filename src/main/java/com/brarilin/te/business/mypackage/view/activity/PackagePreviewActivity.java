/*
 * Base screen that shows one package's name, status, validity period and a few lines specific to
 * the package type. Subclasses supply the title, the request for the package, how to pull the info
 * out of the reply, and how to fill mTvLine1 to mTvLine3. On creation it reads the id and status
 * from the intent bundle and shows the passed status at once. It then requests the package. On
 * result 1 with info present, it overwrites name, status and period from the reply before calling
 * showLines.
 */
package com.brarilin.te.business.mypackage.view.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.brarilin.framework.base.BaseActivity;
import com.brarilin.framework.base.FlexObserver;
import com.brarilin.framework.utlis.ThreadManager;
import com.brarilin.framework.widget.RippleView;
import com.brarilin.te.R;
import com.brarilin.te.business.mypackage.data.model.PackageInfo;
import com.brarilin.te.business.mypackage.presentation.adapter.PackageTexts;
import com.brarilin.te.common.BaseHttpResultBean;
import com.brarilin.te.common.http.RetrofitUtlis;
import com.dorraria.base.utils.ToastUtil;

import java.util.HashMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 查看一个套餐：名称、状态、有效期，再加上各种套餐自己的几行
 */
public abstract class PackagePreviewActivity<E extends BaseHttpResultBean, I extends PackageInfo> extends BaseActivity {

    private String mPackageId;
    private String mStatus;
    private TextView mTvPackageName;
    private TextView mTvStatus;
    private TextView mTvPeriod;
    /**
     * Package-private so subclasses can fill them in showLines; a line a subclass leaves alone
     * keeps its layout text.
     */
    TextView mTvLine1;
    TextView mTvLine2;
    TextView mTvLine3;

    abstract int titleRes();

    /**
     * 取这个套餐的请求
     */
    abstract Observable<E> item(HashMap<String, String> param);

    /**
     * 回来的套餐，没有时为 null
     */
    abstract I info(E entity);

    /**
     * 套餐自己的几行
     */
    abstract void showLines(I info);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_preview);
        // initData runs before initView, because initView already shows mStatus from the bundle.
        initData();
        initView();
        initDateToView();
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getBundleExtra(BUNDLE);
        // Without a bundle, both fields stay null; the id is then sent as an empty string.
        if (bundle != null) {
            mPackageId = bundle.getString("id");
            mStatus = bundle.getString("status");
        }
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.common_title_tv_title)).setText(titleRes());
        ((RippleView) findViewById(R.id.common_title_rv_left)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
        mTvPackageName = (TextView) findViewById(R.id.preview_tv_package_name);
        mTvStatus = (TextView) findViewById(R.id.preview_tv_status);
        mTvPeriod = (TextView) findViewById(R.id.preview_tv_period);
        mTvLine1 = (TextView) findViewById(R.id.preview_tv_line1);
        mTvLine2 = (TextView) findViewById(R.id.preview_tv_line2);
        mTvLine3 = (TextView) findViewById(R.id.preview_tv_line3);
        // Shows the passed-in status before the request returns, and a successful reply replaces
        // it.
        mTvStatus.setText(PackageTexts.status(this, mStatus));
    }

    @Override
    public void initDateToView() {
        HashMap<String, String> param = RetrofitUtlis.getDefaultParam(getApplicationContext());
        param.put("id", mPackageId == null ? "" : mPackageId);
        item(param)
                .subscribeOn(ThreadManager.getNetWorkScheduler())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlexObserver<E>() {
                    @Override
                    public void onNext(E entity) {
                        I info = info(entity);
                        // info is called before the result check, so it runs on failed replies
                        // too. On failure or missing info, only the server's message is shown and
                        // the passed-in status stays on screen.
                        if (1 != entity.getResult() || info == null) {
                            ToastUtil.showMessage(entity.getMsg());
                            return;
                        }
                        mTvPackageName.setText(info.getPackageName());
                        mTvStatus.setText(PackageTexts.status(PackagePreviewActivity.this, info.getStatus()));
                        mTvPeriod.setText(PackageTexts.period(PackagePreviewActivity.this, info.getStartTime(), info.getEndTime()));
                        showLines(info);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showMessage(R.string.common_net_busy);
                    }
                });
    }
}
