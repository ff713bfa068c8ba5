/*
 * Lets the user start using a driving package by entering the driver's name, phone number and
 * licence number. On creation it reads the package id from the intent bundle, wires the title bar
 * and the submit button, and fetches the package to show its name. Submitting checks the inputs
 * locally, then sends them with the package id to the use-package endpoint. The screen closes only
 * when the server returns result 1. Both requests run on the network scheduler and report back on
 * the main thread, showing the server message or a busy-network toast.
 */
package com.brarilin.te.business.mypackage.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarilin.framework.base.BaseActivity;
import com.brarilin.framework.base.FlexObserver;
import com.brarilin.framework.utlis.StringUtils;
import com.brarilin.framework.utlis.ThreadManager;
import com.brarilin.framework.widget.RippleView;
import com.brarilin.te.R;
import com.brarilin.te.business.mypackage.data.model.DrivingEntity;
import com.brarilin.te.common.BaseHttpResultBean;
import com.brarilin.te.common.http.RetrofitUtlis;
import com.brarilin.te.constant.UrlConstant;
import com.dorraria.base.utils.ToastUtil;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 使用司机套餐：填驾驶人的姓名、手机号和驾照号码，提交后套餐开始使用
 */
public class DrivingEditActivity extends BaseActivity {

    /**
     * Read once in initData and sent as id by both the detail request and the submit request.
     */
    private String mPackageId;
    private TextView mTvPackageName;
    private EditText mEtName;
    private EditText mEtPhone;
    private EditText mEtLicense;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driving_edit);
        // initData runs first so mPackageId is set before initDateToView sends it. initView must
        // also come before initDateToView, because the request callback writes to mTvPackageName.
        initData();
        initView();
        initDateToView();
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getBundleExtra(BUNDLE);
        // Without a bundle, the id becomes an empty string rather than null.
        mPackageId = bundle == null ? "" : bundle.getString("id");
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.common_title_tv_title)).setText(R.string.driving_edit_title);
        ((RippleView) findViewById(R.id.common_title_rv_left)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // The back arrow closes the screen without submitting anything.
                finish();
            }
        });
        mTvPackageName = (TextView) findViewById(R.id.driving_tv_package_name);
        mEtName = (EditText) findViewById(R.id.driving_et_name);
        mEtPhone = (EditText) findViewById(R.id.driving_et_phone);
        mEtLicense = (EditText) findViewById(R.id.driving_et_license);
        findViewById(R.id.driving_tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    public void initDateToView() {
        // Fetches the package only to show its name. The form does not depend on this reply, so
        // submit still works if the request fails.
        HashMap<String, String> param = RetrofitUtlis.getDefaultParam(getApplicationContext());
        param.put("id", mPackageId);
        RetrofitUtlis.getInstance().getTeServceRetrofit().getDrivingItem(param)
                .subscribeOn(ThreadManager.getNetWorkScheduler())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlexObserver<DrivingEntity.DrivingItemEntity>() {
                    @Override
                    public void onNext(DrivingEntity.DrivingItemEntity entity) {
                        // The name is shown only when the result is 1 and data is present. Any
                        // other reply shows the server's message instead.
                        if (1 == entity.getResult() && entity.getData() != null) {
                            mTvPackageName.setText(entity.getData().getPackageName());
                        } else {
                            ToastUtil.showMessage(entity.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport errors get a generic busy message rather than a server
                        // message.
                        ToastUtil.showMessage(R.string.common_net_busy);
                    }
                });
    }

    private void submit() {
        // All inputs are trimmed, so an entry of only spaces counts as empty.
        String name = mEtName.getText().toString().trim();
        String phone = mEtPhone.getText().toString().trim();
        String license = mEtLicense.getText().toString().trim();
        // Name and licence are only checked for emptiness, and both share one tip.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(license)) {
            ToastUtil.showMessage(R.string.driving_edit_input_tip);
            return;
        }
        // Phone format rules come from StringUtils.isPhone, and a failing phone gets its own tip.
        if (!StringUtils.isPhone(phone)) {
            ToastUtil.showMessage(R.string.setting_phone_tip);
            return;
        }
        HashMap<String, String> param = RetrofitUtlis.getDefaultParam(getApplicationContext());
        param.put("id", mPackageId);
        param.put("name", name);
        param.put("phone", phone);
        param.put("licenseNo", license);
        // Unlike the detail request, this call passes the endpoint constant as its first argument.
        RetrofitUtlis.getInstance().getTeServceRetrofit().useDrivingPackage(UrlConstant.HTTPURL_USE_DRIVING_PACKAGE, param)
                .subscribeOn(ThreadManager.getNetWorkScheduler())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlexObserver<BaseHttpResultBean>() {
                    @Override
                    public void onNext(BaseHttpResultBean bean) {
                        // Only result 1 closes the screen. Otherwise the form stays filled, so the
                        // user can correct it and submit again.
                        if (1 == bean.getResult()) {
                            ToastUtil.showMessage(R.string.driving_edit_success);
                            finish();
                        } else {
                            ToastUtil.showMessage(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showMessage(R.string.common_net_busy);
                    }
                });
    }
}
