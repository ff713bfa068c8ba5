package com.brarilin.te.business.shake.view;

import com.brarilin.te.business.commonweb.CommonWebViewActivity;

/**
 * 转盘抽奖活动（商城里的 H5 页面 turntableActivity，地址在 bundle 的 web_url）
 */
public class TurntabletaActivity extends CommonWebViewActivity {
}
