package com.brarilin.iolht.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The language pair a call between Chinese (id "1") and another language is placed under, by the
 * other language's id. Each pair is written Chinese first, whichever way the call goes, so both
 * directions reach the same translators.
 */
public class LangMaps {
    private static Map<String, String[]> map = new HashMap<>();

    static {
        String[] ids = {"2", "3", "4", "5", "6", "7", "10", "11", "12", "13", "20", "30", "31", "32",
                "33", "34", "35", "36", "37", "100", "101", "102", "103", "104", "105", "106", "107",
                "108", "109"};
        for (String id : ids) {
            map.put(id, new String[] {"1", id});
        }
    }

    /**
     * {srcId, tarId} for the other language's id, or null when it has no pair.
     */
    public static String[] getMapLangId(String langId) {
        return map.get(langId);
    }
}
