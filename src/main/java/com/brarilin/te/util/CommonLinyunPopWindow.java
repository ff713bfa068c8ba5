/*
 * Builds a small popup with three actions on a message: copy, read aloud and delete. Each click
 * forwards the text and/or list position given at creation to one listener held in a static field,
 * then reports the click to Sensors auto-tracking. The listener and the three row views are
 * static, so every popup built through this class shares them: setPopupWindowItemClick must have
 * been called before any row is clicked, and each new popup replaces the stored view references.
 */
package com.brarilin.te.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.brarilin.te.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/***
 *灵韵 对话框： 复制、朗读、删除
 **/

public class CommonLinyunPopWindow {

    private int mposition;
    private String mtext;
    /**
     * Static, so each call to initCommonLinyunPopWindow overwrites these with the rows of the
     * newest popup.
     */
    private static RelativeLayout re_copy_picture;
    private static RelativeLayout re_reading_aloud;
    private static RelativeLayout re_delete_msg;
    /**
     * One listener shared by every popup; it stays set until it is replaced and must be set before
     * a click reaches it.
     */
    private static PopupWindowItemClickListener mPopupWindow;



    /**
     * 设置监听事件
     */
       public static void setPopupWindowItemClick(PopupWindowItemClickListener mPopupWindowss) {

           // Replaces any listener set earlier, for all popups at once.
           mPopupWindow = mPopupWindowss;
    }

    //监听事件（侦听回掉）

    public interface PopupWindowItemClickListener {

        /**
         * Receives the text passed in when the popup was created.
         */
        void onOneClick(String textview);  //对话框1复制

        /**
         * Receives both the text and the list position captured when the popup was built.
         */
        void onTwoClickRequest(String mtext ,int position);  //对话框2朗读（有请求）

        /**
         * Only the position is passed on; the text is not.
         */
        void onThreeClickRequest(int position);//对话框3删除（有请求）

    }

    /**
     * 初始化弹框
     */
    public static PopupWindow initCommonLinyunPopWindow(final Context context, final int position, final String copeText) {
        // The layout is inflated without a parent, so the popup content is sized by the
        // PopupWindow's WRAP_CONTENT parameters below.
        View popviews = LayoutInflater.from(context).inflate(R.layout.pop_lingyun, null);
        re_copy_picture = (RelativeLayout) popviews.findViewById(R.id.re_copy_picture);
        re_reading_aloud = (RelativeLayout) popviews.findViewById(R.id.re_reading_aloud);
        re_delete_msg = (RelativeLayout) popviews.findViewById(R.id.re_delete_msg);

        re_copy_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
               // Reads the static listener when the click happens, not when the popup is built, so
               // the listener set most recently is the one notified.
               mPopupWindow.onOneClick(copeText);
               SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });
        re_reading_aloud.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
              mPopupWindow.onTwoClickRequest(copeText,position);
              SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });
        re_delete_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
               mPopupWindow.onThreeClickRequest(position);
               SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Being focusable and touchable outside, with a transparent background drawable set, lets
        // the popup close when the user touches outside it.
        PopupWindow returnPopWindow = new PopupWindow(popviews, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        returnPopWindow.setFocusable(true);
        returnPopWindow.setOutsideTouchable(true);
        returnPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        return returnPopWindow;
    }
}
