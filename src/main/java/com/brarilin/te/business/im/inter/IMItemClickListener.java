/*
 * Declares callbacks for a single-content message row. Each gets the tapped view, and
 * onmMultViewClick also gets a website id.
 */
package com.brarilin.te.business.im.inter;

import android.view.View;

/**
 * 单内容消息条目的点击：单击、双击、长按、点发送失败的图标、点多图文章里的第几项
 */
public interface IMItemClickListener {
    void onSingleClick(View view);

    void onDoubleClick(View view);

    void onLongPress(View view);

    void onSendError(View view);

    void onmMultViewClick(View view, int websiteId);
}
