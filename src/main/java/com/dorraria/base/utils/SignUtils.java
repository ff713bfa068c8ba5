/*
 * Builds request signatures. Parameters are stripped of empty values, sorted by key and joined as
 * key=value pairs with &, then passed to Utils.getMD5String, in some methods with an appSecret
 * entry added first. sign separately produces a Base64 SHA1withRSA signature from a Base64 PKCS#8
 * RSA private key.
 */
package com.dorraria.base.utils;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.brarilin.iolht.http.IolHtConfig;
import com.brarilin.iolht.utils.Base64;
import com.brarilin.framework.utlis.Utils;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SignUtils {

    public static long getUTCTimeStamp() {
        // Epoch milliseconds are the same in every time zone, so choosing the UTC calendar does
        // not change the returned value.
        return Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();
    }

    public static String signByMD5(Map<String, String> param) {
        return Utils.getMD5String(createLinkString(paraFilter(param)));
    }

    @Nullable
    public static String signByMD5(@NotNull ArrayMap<String, Object> param) {
        // Each value is converted with toString, so a null value throws NullPointerException.
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : param.entrySet()) {//添加加密参数
            map.put(entry.getKey(), entry.getValue().toString());
        }
        // Added before filtering and sorting, so appSecret takes its place in key order like any
        // other parameter.
        map.put("appSecret", "YOUR_APP_SECRET");
        return signByMD5(map);
    }

    public static String signWithSecretByMD5(Map<String, String> param) {
        // Here the secret is added after filtering, so paraFilter can never drop it.
        Map<String, String> map = paraFilter(param);
        map.put("appSecret", IolHtConfig.appSecret);
        return Utils.getMD5String(createLinkString(map));
    }


    /**
     * 过滤掉值为空的参数
     *
     * @param sPara 要过滤的参数
     * @return 过滤后的参数
     */
    public static Map<String, String> paraFilter(Map<String, String> sPara) {
        Map<String, String> result = new HashMap<>();
        // Null or empty input yields an empty map, which createLinkString turns into an empty
        // string.
        if (sPara == null || sPara.size() <= 0) {
            return result;
        }
        String value;
        String key;
        for (Iterator<String> it = sPara.keySet().iterator(); it.hasNext(); ) {
            key = it.next();
            value = sPara.get(key);
            // Both null and empty values are skipped, so their keys are absent from the signed
            // text.
            if (TextUtils.isEmpty(value)) {//空先给过滤掉
                continue;
            }
            value = value.replace("\\s*", "");
            value = value.replaceAll("\n", "");//去掉换行符
            result.put(key, value);
        }
        return result;
    }

    /**
     * 把数组所有元素排序，并按照“参数=参数值”的模式用“&”字符拼接成字符串
     *
     * @param params 需要排序并参与字符拼接的参数组
     * @return 拼接后字符串
     */
    public static String createLinkString(Map<String, String> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        // Natural String order is case-sensitive, so uppercase sorts before lowercase: {b=2, a=1,
        // C=3} gives "C=3&a=1&b=2".
        Collections.sort(keys);
        String prestr = "";
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key);

            if (i == keys.size() - 1) {//拼接时，不包括最后一个&字符
                prestr = prestr + key + "=" + value;
            } else {
                prestr = prestr + key + "=" + value + "&";
            }
        }

        return prestr;
    }

    private static final String ALGORITHM = "RSA";
    /**
     * 签名算法
     */
    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * RSA私钥签名
     *
     * @param plainText  待签名的字符串
     * @param privateKey Base64编码的私钥
     * @return Base64编码的签名，失败时为null
     */
    public static String sign(String plainText, String privateKey) {
        try {
            // The key string is Base64-decoded into PKCS#8 bytes before the RSA KeyFactory parses
            // it.
            PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey));
            KeyFactory keyf = KeyFactory.getInstance(ALGORITHM);
            PrivateKey priKey = keyf.generatePrivate(pkcs8EncodedKeySpec);

            java.security.Signature signature = java.security.Signature.getInstance(SIGN_ALGORITHMS);

            signature.initSign(priKey);
            // Encoding the text as UTF-8 keeps the signed bytes independent of the platform
            // default charset.
            signature.update(plainText.getBytes(DEFAULT_CHARSET));

            byte[] signed = signature.sign();

            return Base64.encode(signed);
        } catch (Exception e) {
            // A bad key encoding or a failed algorithm lookup ends here; the stack trace is
            // printed and null is returned.
            e.printStackTrace();
        }

        return null;
    }

}
