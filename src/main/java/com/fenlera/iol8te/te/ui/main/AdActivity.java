/*
 * Shows a full-screen ad image and, four seconds later, opens MainActivity unless the ad was
 * tapped. Tapping the image opens DetailWebviewActivity with a JSON extra carrying the link, but
 * only when a link is stored under "url_add"; the skip button opens MainActivity at once. The
 * delayed task checks only the static isClickAdd flag, so a tap must set it before finishing. The
 * Timer is cancelled in onDestroy so the pending jump does not outlive the activity.
 */
package com.fenlera.iol8te.te.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.brarilin.te.R;
import com.jsoft.jfk.utils.JSPUtils;
import com.tendcloud.tenddata.TCAgent;
import com.fenlera.iol8te.te.ui.BaseActivity;
import com.fenlera.iol8te.te.ui.SplashActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AdActivity extends BaseActivity {
    /**
     * 是否点击了广告
     */
    public static boolean isClickAdd = false;
    /**
     * Path of the ad image, read once when the activity is created, so it has to be set before
     * this activity starts.
     */
    public static String filename = "";
    private Button iconlogo;
    private ImageView splash2;
    Timer timer = new Timer();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        splash2.setBackground(null);
        splash2 = null;
        iconlogo = null;
        timer.cancel();
        timer = null;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ad_activity_layout);
        iconlogo = (Button) findViewById(R.id.icon_logo_pass);
        splash2 = (ImageView) findViewById(R.id.icon_splash2);
        splash2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored link the tap does nothing, and the timer still moves on to
                // MainActivity.
                if (!"".equals(JSPUtils.get(AdActivity.this, "url_add", ""))) {
                    // Setting this before finish keeps the delayed task from also opening
                    // MainActivity.
                    isClickAdd = true;
                    TCAgent.onEvent(AdActivity.this, "点击广告页");
                    Intent intent = new Intent(AdActivity.this, DetailWebviewActivity.class);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // The keys match DetailWebviewActivity.WebBean, which reads "content" as
                        // the page address.
                        jsonObject.put("type", "");
                        jsonObject.put("content", JSPUtils.get(AdActivity.this, "url_add", ""));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    intent.putExtra("jsonStr", jsonObject.toString());
                    startActivity(intent);
                    AdActivity.this.finish();
                }
            }
        });
        iconlogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgent.onEvent(AdActivity.this, "跳过广告页");
                Intent intent = new Intent(AdActivity.this, MainActivity.class);
                AdActivity.this.startActivity(intent);
                AdActivity.this.finish();
            }
        });
        isShowActivityAd();
    }

    // 展示开屏海报
    private void isShowActivityAd() {
        splash2.setImageBitmap(SplashActivity.zoom(filename, 2));
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so the start of MainActivity is
                // posted to the main thread; the delay is 1000 * 4 = 4000 ms.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isClickAdd) {
                            Intent intent = new Intent(AdActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
            }
        }, 1000 * 4);
    }
}
