package com.brarilin.iolht.bean;

/**
 * Where the text file of a conversation can be downloaded.
 */
public class ChatBean {

    private String downloadUrl;

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
