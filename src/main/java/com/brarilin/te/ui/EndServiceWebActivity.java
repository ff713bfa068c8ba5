/*
 * Opens the end-of-service payment page in a web view for the service order passed in the launch
 * bundle. onCreate builds a query string from HttpCore's default parameters plus serviceOrderId,
 * then picks one of two pay pages depending on the HAVE_DEBT extra. onResume then calls the page's
 * addPay script each time the screen resumes.
 */
package com.brarilin.te.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.brarilin.te.R;
import com.brarilin.te.api.HttpCore;
import com.brarilin.te.base.BaseWebViewActivity;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.te.constant.ActToActExtra;
import com.brarilin.te.http.bean.HangCallBean;
import com.brarilin.te.util.TLog;

import java.util.Map;

public class EndServiceWebActivity extends BaseWebViewActivity {

    private HangCallBean hangCallBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_webview_layout);

        String params = "";

        initWebView();
        Intent intent = getIntent();
        // The intent must carry a bundle under APIConfig.Constant.BUNDLE holding a HangCallBean as
        // "hangCallBean"; without either, the dereferences below throw.
        Bundle bundle = intent.getBundleExtra(APIConfig.Constant.BUNDLE);
        hangCallBean = (HangCallBean) bundle.getSerializable("hangCallBean");
        String haveDebt = bundle.getString(ActToActExtra.HAVE_DEBT);

        Map<String, String> map = HttpCore.getDefaultParam(EndServiceWebActivity.this);
        map.put("serviceOrderId", hangCallBean.serviceOrderId);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Each pair is followed by '&', so {a=1, b=2} gives "a=1&b=2&" with a trailing
            // separator; pair order follows the map's iteration order.
            params = params + entry.getKey() + "=" + entry.getValue() + "&";
        }

        // Calling equals on the literal means a missing HAVE_DEBT extra (null) selects the second
        // page instead of throwing.
        if("have_debt".equals(haveDebt)) {
            TLog.error(String.format(APIConfig.API_URL, "static/model/package/pay.html") + "?" + params);
            loadUrl(String.format(APIConfig.API_URL, "static/model/package/pay.html") + "?" + params);
        } else {
            TLog.error(String.format(APIConfig.API_URL, "static/model/package/pay_V06B05.html") + "?" + params);
            loadUrl(String.format(APIConfig.API_URL, "static/model/package/pay_V06B05.html") + "?" + params);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // addPay is invoked on every resume, including the first one right after onCreate.
        reloadUrl("javascript:addPay()");
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            EditText et = new EditText(this);
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
