package com.brarilin.iolht.bean;

import java.util.Map;

/**
 * Online status of the asked translators, by translator id: "online", "busy" or "offline".
 */
public class TranslatorStatusBean {

    private Map<String, String> statusMap;

    public Map<String, String> getStatusMap() {
        return statusMap;
    }
}
