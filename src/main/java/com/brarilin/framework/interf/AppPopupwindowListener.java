/*
 * Two callbacks without arguments: one for a timeout, one for dismissal.
 */
package com.brarilin.framework.interf;

public interface AppPopupwindowListener {
    void onTimeOut();

    void onDismiss();
}
