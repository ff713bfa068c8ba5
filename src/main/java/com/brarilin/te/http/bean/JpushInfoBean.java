/*
 * Plain holder for share-related strings: a callback, a picture, text, a title, the share URL and
 * a success URL, with a toString that prints all six in declaration order.
 */
package com.brarilin.te.http.bean;

public class JpushInfoBean {

    public String callback, sharePic, shareSuccessUrl, shareText, shareTitle, shareUrl;

    @Override
    public String toString() {
        return "JpushInfoBean{" +
                "callback='" + callback + '\'' +
                ", sharePic='" + sharePic + '\'' +
                ", shareSuccessUrl='" + shareSuccessUrl + '\'' +
                ", shareText='" + shareText + '\'' +
                ", shareTitle='" + shareTitle + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                '}';
    }
}
