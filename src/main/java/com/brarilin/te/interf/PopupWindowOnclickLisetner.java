/*
 * Language ids are passed as strings, and dismissal is reported without any selected values.
 */
package com.brarilin.te.interf;

/**
 * 选择语言的弹窗的回调：选好源语言和目标语言时 completeSetLan，弹窗关闭时 popupWindowDismiss
 */
public interface PopupWindowOnclickLisetner {
    void completeSetLan(String srcId, String tarId);

    void popupWindowDismiss();
}
