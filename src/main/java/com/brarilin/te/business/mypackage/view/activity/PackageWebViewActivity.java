package com.brarilin.te.business.mypackage.view.activity;

import com.brarilin.te.business.commonweb.CommonWebViewActivity;
import com.brarilin.te.util.TeUtil;

/**
 * 套餐商城（服务器上的 H5 页面，地址在 bundle 的 web_url）。
 * 在商城里买了套餐后余额会变，所以关闭时重新取用户的统计数据
 */
public class PackageWebViewActivity extends CommonWebViewActivity {

    @Override
    protected void onDestroy() {
        if (TeUtil.isLogin(getApplicationContext())) {
            TeUtil.getUserStaticsData(getApplicationContext(), null);
        }
        super.onDestroy();
    }
}
