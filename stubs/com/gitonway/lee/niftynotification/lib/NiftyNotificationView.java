// Stand-in for NiftyNotification (com.gitonway.lee.niftynotification.lib, an in-app notification banner), which Maven Central does not serve.
package com.gitonway.lee.niftynotification.lib;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A banner (icon and text) added at the top of a view group of the activity: show() slides it in
 * over the animation duration, and it is removed once the display duration has passed.
 */
public class NiftyNotificationView {

    private final Activity activity;
    private final ViewGroup parent;
    private final Configuration cfg;
    private final LinearLayout banner;
    private final ImageView icon;

    /**
     * effect is not used in this stub: the banner always slides down from above by its own height,
     * whereas the library animates it with the chosen Effects.
     */
    private NiftyNotificationView(Activity activity, CharSequence text, Effects effect, int viewGroupResId,
                                  Configuration cfg) {
        this.activity = activity;
        this.parent = (ViewGroup) activity.findViewById(viewGroupResId);
        this.cfg = cfg;
        int height = dp(cfg.viewHeight);
        banner = new LinearLayout(activity);
        banner.setOrientation(LinearLayout.HORIZONTAL);
        banner.setBackgroundColor(Color.parseColor(cfg.backgroundColor));
        icon = new ImageView(activity);
        icon.setBackgroundColor(Color.parseColor(cfg.iconBackgroundColor));
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        icon.setVisibility(View.GONE);
        banner.addView(icon, new LinearLayout.LayoutParams(height, height));
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextColor(Color.parseColor(cfg.textColor));
        tv.setMaxLines(cfg.textLines);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setGravity(cfg.textGravity);
        int pad = dp(cfg.textPadding);
        tv.setPadding(pad, pad, pad, pad);
        banner.addView(tv, new LinearLayout.LayoutParams(0, height, 1f));
    }

    public static NiftyNotificationView build(Activity activity, CharSequence text, Effects effect,
                                              int viewGroupResId, Configuration cfg) {
        return new NiftyNotificationView(activity, text, effect, viewGroupResId, cfg);
    }

    public NiftyNotificationView setIcon(int resId) {
        icon.setImageResource(resId);
        icon.setVisibility(View.VISIBLE);
        return this;
    }

    public NiftyNotificationView setOnClickListener(View.OnClickListener listener) {
        banner.setOnClickListener(listener);
        return this;
    }

    public void show() {
        if (banner.getParent() != null) {
            return;
        }
        int height = dp(cfg.viewHeight);
        parent.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        TranslateAnimation in = new TranslateAnimation(0, 0, -height, 0);
        in.setDuration(cfg.animDuration);
        banner.startAnimation(in);
        banner.postDelayed(new Runnable() {
            @Override
            public void run() {
                parent.removeView(banner);
            }
        }, cfg.animDuration + cfg.displayDuration);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }
}
