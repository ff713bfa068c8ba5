/*
 * Shows a single photo or text full screen, picked by the "type" extra: "7001" shows the photo
 * box, "7002" the scrolling text, and any other value leaves both layouts as inflated. Every touch
 * on the shown area is fed to a GestureDetector whose single-tap callback closes the activity. For
 * text, the font size is picked from the text's length. After the first layout, the text view's
 * height is compared with the bottom of the visible window, and a 30sp copy is swapped in when the
 * text view is taller.
 */
package com.fenlera.iol8te.te.ui.main;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brarilin.te.R;
import com.jsoft.jfk.annotation.JUIView;
import com.jsoft.jfk.call.JCall;
import com.jsoft.jfk.utils.JBitmapUtils;
import com.jsoft.jfk.utils.JStringUtils;
import com.fenlera.iol8te.te.ui.BaseActivity;

public class DetailActivity extends BaseActivity {
    @JUIView(id = R.id.view_photo_ll)
    private LinearLayout photoViewLl;
    @JUIView(id = R.id.view_photo)
    private ImageView photoView;
    @JUIView(id = R.id.view_text_scroll)
    private ScrollView textScroll;
    @JUIView(id = R.id.view_text)
    private TextView textView;
    private TextView tv;
    private GestureDetector gestureDetector;
    public static final String DETAIL_TYPE_PHOTO = "7001";
    public static final String DETAIL_TYPE_TEXT = "7002";
    private String photoUrl;
    private String textString;
    private String type;
    /**
     * Measured height of textView, filled in by the one-time layout listener.
     */
    private int tvHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_activity);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        if (DETAIL_TYPE_PHOTO.equalsIgnoreCase(type)) {
            photoViewLl.setVisibility(View.VISIBLE);
            textScroll.setVisibility(View.GONE);
            photoUrl = intent.getStringExtra("photoUrl");
            // Addresses starting with "http" are fetched through JCall, with R.mipmap.load_sucess
            // passed for both image slots; anything else is treated as a local file path.
            if (photoUrl.startsWith("http")) {
                JCall.loadImage(photoUrl, photoView, R.mipmap.load_sucess, R.mipmap.load_sucess);
            } else {
                photoView.setImageBitmap(JBitmapUtils.rotate(photoUrl, 0));
            }
            photoViewLl.setOnTouchListener(onTouchListener);
        } else if (DETAIL_TYPE_TEXT.equalsIgnoreCase(type)) {
            photoViewLl.setVisibility(View.GONE);
            textScroll.setVisibility(View.VISIBLE);
            textString = intent.getStringExtra("textString");
            textView.setText(textString);
            // tv is a spare 30sp copy of the text, added to the scroll view only if textView
            // proves taller than the visible window.
            tv = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(params);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(30.0f);
            tv.setText(textString);
            // Size steps by length: 8 characters give 70sp, 25 give 60sp and 45 give 40sp; over 60
            // characters, or an empty or null text, keeps the size from the layout.
            if (!JStringUtils.isEmpty(textString) && textString.length() <= 10) {
                textView.setTextSize(70.0f);
            } else if (!JStringUtils.isEmpty(textString) && textString.length() <= 30) {
                textView.setTextSize(60.0f);
            } else if (!JStringUtils.isEmpty(textString) && textString.length() <= 60) {
                textView.setTextSize(40.0f);
            }
            textScroll.setOnTouchListener(onTouchListener);
        }
        gestureDetector = new GestureDetector(this, new GestureListener());
        Rect rect = new Rect();
        // rect.bottom, the lower edge of the visible window area in pixels, is the height limit
        // used after layout.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        final int height = rect.bottom;
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                tvHeight = textView.getHeight();
                // Removing the listener at once makes the height check and the swap happen only on
                // the first layout pass.
                textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // For example, a textView of 2400px against a bottom edge of 1920px is replaced by
                // tv.
                if (tvHeight > height) {
                    textScroll.removeAllViews();
                    textScroll.addView(tv);
                }
            }
        });
    }

    /**
     * Returning true for photos consumes the down event, so the rest of the tap reaches this
     * listener and the detector; returning false for text lets the ScrollView still scroll.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            gestureDetector.onTouchEvent(motionEvent);
            if (DETAIL_TYPE_TEXT.equalsIgnoreCase(type)) {
                return false;
            } else {
                return true;
            }
        }
    };

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Only onSingleTapUp acts; the other callbacks return false and do nothing.
     */
    private class GestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            if (DETAIL_TYPE_TEXT.equalsIgnoreCase(type)) {
                // The detector passes the event that ended the tap, so this branch normally runs:
                // it lets the scroll view's parents intercept touches again and closes the
                // activity.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    textScroll.requestDisallowInterceptTouchEvent(false);
                    finish();
                } else {
                    textScroll.requestDisallowInterceptTouchEvent(true);
                }
            } else {
                finish();
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v,
                               float v2) {
            return false;
        }
    }
}
