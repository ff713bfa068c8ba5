/*
 * Read-only holder for one recommended translator: four string fields, each exposed by a getter
 * and never assigned inside the class.
 */
package com.brarilin.iolht.bean;

/**
 * A translator the service recommends for a language pair.
 */
public class CommendTranslatorBean {

    private String translatorId;
    private String userName;
    private String image;
    /**
     * Kept as a raw string; this class checks no set of allowed values.
     */
    private String status;

    public String getTranslatorId() {
        return translatorId;
    }

    public String getUserName() {
        return userName;
    }

    public String getImage() {
        return image;
    }

    public String getStatus() {
        return status;
    }
}
