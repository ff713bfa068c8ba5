/*
 * Declares callbacks for a machine translation row. The top callback gets both the text and the
 * view, while the bottom one gets only the text.
 */
package com.brarilin.te.business.im.inter;

import android.view.View;

/**
 * 机器翻译条目：点上半部分（原文）弹出复制、朗读、删除的菜单，点下半部分（译文）朗读译文
 */
public interface IMTopDownItemClickListener {
    void onTopClick(String text, View view);

    void onDownClickRequest(String text);
}
