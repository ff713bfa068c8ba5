/*
 * Shows a purchase page in a web view whose URL is APIConfig.API_URL formatted with the bundle's
 * VALUE extra, followed by a query string of HttpCore's default request parameters. onCreate loads
 * that URL first. onResume hides the keyboard, passes the addPay JavaScript call to the inherited
 * reloadUrl(String), and then rebuilds and reloads the same URL through the no-argument reloadUrl.
 * onStart makes the back button close the screen only when the value equals
 * APIConfig.Constant.T_CODE.
 */
package com.brarilin.te.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.brarilin.te.R;
import com.brarilin.te.api.HttpCore;
import com.brarilin.te.base.BaseWebViewActivity;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.te.util.TLog;
import com.brarilin.framework.widget.RippleView;

import java.util.Map;

public class BuyPackageActivity extends BaseWebViewActivity{
    /**
     * Read from the launching intent's bundle in onCreate and again in reloadUrl; onStart compares
     * it with T_CODE.
     */
    private String argValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_webview_layout);
        String urlParams = "";
        initWebView();
        //拼接参数
        Map<String, String> params = HttpCore.getDefaultParam(this);
        // Each pair is followed by an ampersand, so parameters a=1 and b=2 give a=1&b=2& and the
        // query string ends with a trailing separator.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            urlParams += entry.getKey() + "=" + entry.getValue() + "&";
        }
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra(APIConfig.Constant.BUNDLE);
        argValue = bundle.getString(APIConfig.Constant.VALUE);
        //目标url
        loadUrl(String.format(APIConfig.API_URL, argValue)+"?" + urlParams);
        TLog.error(String.format(APIConfig.API_URL, argValue)+"?" + urlParams);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // argValue is already set here because onCreate runs before onStart.
        if (APIConfig.Constant.T_CODE.equals(argValue)) {
            mBackView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    BuyPackageActivity.this.finish();
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mTitle.getWindowToken(), 0);
    }

    /**
     * 刷新url
     */
    @Override
    public void reloadUrl() {
        String urlParams = "";
        // 拼接参数
        Map<String, String> params = HttpCore.getDefaultParam(this);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            urlParams += entry.getKey() + "=" + entry.getValue() + "&";
        }

        //获取intent的值
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra(APIConfig.Constant.BUNDLE);
        argValue = bundle.getString(APIConfig.Constant.VALUE);
        //目标url
        loadUrl(String.format(APIConfig.API_URL, argValue)+"?" + urlParams);

    }

    @Override
    protected void onResume() {
        super.onResume();
        hideKeyboard();
        //调用h5的addPay
        reloadUrl("javascript:addPay()");
        reloadUrl();
    }
}
