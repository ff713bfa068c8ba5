/*
 * Shows the About screen: the title, about text carrying the app version, a QR image and social
 * links chosen by locale, and a share entry. Views are bound with ButterKnife before initView and
 * initData run, because both use the bound fields. Tapping the share layout opens the share sheet.
 * Its callbacks show a toast for each outcome, and a successful share is also reported to the
 * server.
 */
package com.brarilin.te.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.BindView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.brarilin.te.R;
import com.brarilin.te.api.ApiClientHelper;
import com.brarilin.te.base.BaseActivity;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.te.util.ShareSDKUtils;
import com.brarilin.framework.utlis.SystemUtil;
import com.brarilin.framework.utlis.DeviceInfo;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.framework.widget.RippleView;

import java.util.HashMap;

public class AboutActivity extends BaseActivity {
    @BindView(R.id.common_title_bar_back_rl)
    RippleView mIbtBack;
    @BindView(R.id.common_title_bar_title)
    TextView mTvTitle;
    @BindView(R.id.tv_about_context)
    TextView mTvContext;
    @BindView(R.id.tv_about_share)
    TextView mTvShare;
    @BindView(R.id.about_other_message)
    LinearLayout aboutOther;
    @BindView(R.id.about_weibo)
    TextView aboutWeiBo;
    @BindView(R.id.about_qq)
    TextView aboutQQ;
    @BindView(R.id.about_weixin)
    TextView aboutWeiXin;
    @BindView(R.id.about_activity_erweima)
    ImageView erweima;
    @BindView(R.id.about_activity_share_layout)
    LinearLayout aboutShareLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        // The binding must happen after setContentView and before initView/initData; otherwise the
        // @BindView fields are still null when those methods use them.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public void initData() {
        // With a Chinese system locale, the extra contact block and the default QR image are
        // shown. With any other locale, the block is removed from the layout (GONE) and the
        // English QR image is used.
        if (SystemUtil.judgeSystemLocaleOfChinese(this)) {
            aboutOther.setVisibility(View.VISIBLE);
            erweima.setImageResource(R.mipmap.erweima);
        } else {
            aboutOther.setVisibility(View.GONE);
            erweima.setImageResource(R.mipmap.erweima_en);
        }

        // The back control finishes only once the ripple animation has completed, not on the raw
        // touch.
        mIbtBack.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });

        aboutShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is API_URL with its "%s" placeholder removed, so a template of the form
                // base + "%s" gives just the base. The image address is the same template with
                // ShareIconUrl substituted into it.
                ShareSDKUtils.showShare(AboutActivity.this, getResources().getString(R.string.about_share_title), APIConfig.API_URL.replace("%s",""), getResources().getString(R.string.app_share_context), String.format(APIConfig.API_URL, APIConfig.Constant.ShareIconUrl), true, null, false,new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        // Only the success path reports the share to the server, passing an empty
                        // string as the second argument.
                        ToastUtil.showMessage(R.string.ssdk_oks_share_completed);
                        //分享成功的回调
                        ApiClientHelper.saveShare(AboutActivity.this, "");
                    }

                    // Every share error, whatever its cause, shows the same please-install-the-app
                    // message.
                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        //分享失败的回调
                        ToastUtil.showMessage(R.string.please_install_app);
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        //分享取消的回调
                        ToastUtil.showMessage(R.string.ssdk_oks_share_canceled);
                    }
                });
            }
        });
    }

    @Override
    public void initView() {
        mTvTitle.setText(R.string.about);
        // The version name fills the format slot in the about string. The result is then parsed as
        // HTML, so markup in the string resource renders as styled text.
        mTvContext.setText(Html.fromHtml(String.format(getResources().getString(R.string.abput_context3), DeviceInfo.getVersionName(this))));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
