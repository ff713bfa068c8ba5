/*
 * Holds the server's share data; CollectionActivity expands the address with TeUtil.formatUrl and
 * passes all four values to the share dialog.
 */
package com.brarilin.te.business.collection.data.model;

/**
 * 描    述： 分享一条消息（通话中或收藏夹里）的内容：地址、标题、文字和图片
 */
public class ShareBean {

    /*分享页面的地址，相对于服务器*/
    private String shareUrl;
    private String shareTitle;
    private String shareText;
    private String shareImage;

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareText() {
        return shareText;
    }

    public String getShareImage() {
        return shareImage;
    }
}
