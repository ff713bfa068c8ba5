/*
 * Declares callbacks for a row that holds both the original and the translation. Each callback
 * receives the view that was tapped.
 */
package com.brarilin.te.business.im.inter;

import android.view.View;

/**
 * 原文加译文的消息条目：点原文（request）、点译文（response）、整条单击、双击、长按、分享按钮
 */
public interface IMMultItemClickListener {
    void onSingleClick(View view);

    void onDoubleClick(View view);

    void onLongPress(View view);

    void onSingleClickRequest(View view);

    void onSingleClickResponse(View view);

    void onMult(View view);
}
