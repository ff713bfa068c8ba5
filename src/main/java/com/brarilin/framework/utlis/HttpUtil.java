/*
 * Builds a query string from a map of parameters, joining the entries in the map's iteration order
 * with '&'. Each value is URL-encoded as UTF-8, and each key is appended as it is.
 */
package com.brarilin.framework.utlis;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求参数
 */
public class HttpUtil {

    /**
     * 参数拼成"key=value&key=value"，值做UTF-8的URL编码；没有参数时为""
     */
    public static String getParams(HashMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The '&' goes before every entry except the first, so a single entry {a=1} gives
            // "a=1" and an empty map gives "".
            if (sb.length() > 0) {
                sb.append('&');
            }
            // A null value is written as an empty value, giving "key=".
            String value = entry.getValue() == null ? "" : entry.getValue();
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            sb.append(entry.getKey()).append('=').append(value);
        }
        return sb.toString();
    }
}
