/*
 * Abstract base with empty defaults, so a subclass overrides only the events it handles.
 */
package com.brarilin.te.common.inter;

/**
 * app内推送横幅的事件：点了内容、上滑关闭、显示时间到、横幅消失。只需重写关心的几个
 */
public abstract class AppPushListener {

    public void onClickContent() {
    }

    public void onClickClose() {
    }

    public void onTimeOut() {
    }

    public void onDismiss() {
    }
}
