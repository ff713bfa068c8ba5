/*
 * Wraps the share content for a chat message as a ShareBean.
 */
package com.brarilin.te.business.im.bean;

import com.brarilin.te.business.collection.data.model.ShareBean;
import com.brarilin.te.common.BaseHttpResultBean;

/**
 * 分享一条聊天消息：data 是分享的链接、标题、文字和图片
 */
public class ShareImMessageResultBean extends BaseHttpResultBean {
    private ShareBean data;

    public ShareBean getData() {
        return data;
    }
}
