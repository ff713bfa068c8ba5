/*
 * Converts between two-letter language codes and the numeric string ids used for languages. It
 * does this through two static maps, filled once at class load, that are exact inverses of each
 * other.
 */
package com.brarilin.iolht.utils;

import java.util.HashMap;
import java.util.Map;

public class LangCodeUtils {
    /**
     * Maps code to id, for example ja to 3. Ids are strings and are not consecutive, so 8 and 9
     * have no entry.
     */
    private static Map<String, String> map = new HashMap<>();

    static {
        map.put("zh", "1");
        map.put("en", "2");
        map.put("ja", "3");
        map.put("fr", "4");
        map.put("de", "5");
        map.put("ru", "6");
        map.put("ko", "7");
        map.put("it", "10");
        map.put("es", "11");
        map.put("pt", "12");
        map.put("ar", "13");
        map.put("th", "20");
        map.put("ca", "30");
        map.put("da", "31");
        map.put("fi", "32");
        map.put("hi", "33");
        map.put("nb", "34");
        map.put("nl", "35");
        map.put("pl", "36");
        map.put("sv", "37");
        map.put("my", "100");
        map.put("lo", "101");
        map.put("vi", "102");
        map.put("km", "103");
        map.put("id", "104");
        map.put("ms", "105");
        map.put("bs", "106");
        map.put("ur", "107");
        map.put("ps", "108");
        map.put("ku", "109");
    }
    /**
     * Maps id to code, mirroring map entry for entry. Adding a language to one map without the
     * other breaks the round trip.
     */
    private static Map<String, String> idMap = new HashMap<>();

    static {
        idMap.put("1", "zh");
        idMap.put("2", "en");
        idMap.put("3", "ja");
        idMap.put("4", "fr");
        idMap.put("5", "de");
        idMap.put("6", "ru");
        idMap.put("7", "ko");
        idMap.put("10", "it");
        idMap.put("11", "es");
        idMap.put("12", "pt");
        idMap.put("13", "ar");
        idMap.put("20", "th");
        idMap.put("30", "ca");
        idMap.put("31", "da");
        idMap.put("32", "fi");
        idMap.put("33", "hi");
        idMap.put("34", "nb");
        idMap.put("35", "nl");
        idMap.put("36", "pl");
        idMap.put("37", "sv");
        idMap.put("100", "my");
        idMap.put("101", "lo");
        idMap.put("102", "vi");
        idMap.put("103", "km");
        idMap.put("104", "id");
        idMap.put("105", "ms");
        idMap.put("106", "bs");
        idMap.put("107", "ur");
        idMap.put("108", "ps");
        idMap.put("109", "ku");
    }

    /**
     * Returns null for an unknown code or for null. A code must match exactly, so ZH or zh-CN
     * yields null; since no stored value is null, the check then get acts as a plain get.
     */
    public static String getLangId(String langCode) {
        if (map.containsKey(langCode)) {
            return map.get(langCode);

        }else {
            return null;
        }
    }

    /**
     * Despite the parameter name, this takes an id: getLangCode("104") gives id, and an unknown id
     * gives null.
     */
    public static String getLangCode(String langCode) {
        if (idMap.containsKey(langCode)) {
            return idMap.get(langCode);

        }else {
            return null;
        }
    }
}
