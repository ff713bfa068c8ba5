/*
 * Static helpers for an Android app: MD5 hex digests, password-visibility toggling, locale
 * switching, analytics events, dp/px conversion, and day-based checks on stored timestamps.
 * initDataToSDCard first reads cached ad JSON and hands its content URL to saveADPicture. It then
 * copies two audio assets and a placeholder image to configured directories on a background thread
 * and records the outcome in the INIT_DATA preference. The category and recommendation read/write
 * pairs pick a per-language preference file from a substring of AppContext's systemLanguage, so a
 * read only finds what a write stored under the same language.
 */
package com.brarilin.te.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.EditText;

import com.brarilin.framework.utlis.BitmapUtil;
import com.brarilin.framework.utlis.DeviceInfo;
import com.brarilin.framework.utlis.FileUtil;
import com.google.gson.Gson;
import com.brarilin.te.config.AppConfig;
import com.brarilin.te.AppContext;
import com.brarilin.te.R;
import com.brarilin.te.constant.SPContant;
import com.brarilin.te.http.result.ADContentResult;
import com.brarilin.te.logic.AppLogic;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.utils.PreferenceHelper;

public class Utils {

    /**
     * Uppercase hex digits indexed by a 4-bit value in 0..15. Both MD5 overloads lowercase their
     * result, while toHexString keeps uppercase, so toMD5 and MD5 return the same digits in
     * different case.
     */
    private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
     * characters. Any exception, including a NullPointerException from a null argument, is caught
     * and yields null.
     */
    public static final String MD5(String s) {
        try {
            byte[] btInput = s.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            int j = md.length;
            // Each digest byte becomes two characters, so the 16-byte MD5 digest gives a
            // 32-character string.
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended to int before shifting, and the 0xf mask trims it back
                // to one nibble. For example, 0xAB is -85, which becomes 0xFFFFFFAB; shifting by 4
                // gives 0x0FFFFFFA, and masking gives 0xA, so the character is 'A'.
                str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
                // The low nibble needs no shift: 0xAB & 0xf is 0xB, so the pair becomes "AB"
                // before lowercasing.
                str[k++] = HEX_DIGITS[byte0 & 0xf];
            }
            // The table is uppercase, so lowercasing here is what makes this overload return "ab"
            // rather than "AB".
            return new String(str).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same hex conversion as the String overload, applied to raw bytes, so no charset is involved.
     * Any exception is caught and yields null.
     */
    public static final String MD5(byte[] btInput) {
        try {
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
                str[k++] = HEX_DIGITS[byte0 & 0xf];
            }
            return new String(str).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Masks with 0xf0 before shifting, so sign extension never reaches the index. For example,
     * byte 0xAB gives "AB". An empty array gives an empty string.
     */
    private static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Returns uppercase hex, and returns an empty string rather than null when MD5 is unavailable.
     * Only NoSuchAlgorithmException is caught, so a null key throws out of this method.
     */
    public static String toMD5(String key) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(key.getBytes());
            byte[] messageDigest = md.digest();
            result = toHexString(messageDigest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * 设置密码显示还是不显示
     */
    public static void EditPwdShow_Switch(EditText nEditText, boolean isChecked) {
        // true shows the text in plain form; false masks it with the password transformation.
        if (isChecked) {
            // 显示
            nEditText.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        } else {
            // 隐藏
            nEditText.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        }
        // After the transformation changes, the caret is placed after the last character.
        // setSelection is skipped for empty text.
        int len = nEditText.getText().toString().length();
        if (len != 0) {
            nEditText.setSelection(len);
        }

    }

    /***
     * 修改语言
     *
     * @param context
     */
    public static void switchLanguage(Context context) {
        // 获取应用程序资源
        Resources resources = context.getResources();
        // 获得res资源对象
        Configuration config = resources.getConfiguration();
        // 获得屏幕参数：主要是分辨率，像素等。
        DisplayMetrics dm = resources.getDisplayMetrics();
        // An explicit language setting takes precedence; the stored system locale is only
        // consulted when the setting is empty.
        String settingLan = PreferenceHelper.readString(context, SPContant.FILENAME,
                SPContant.SETTING_LANGUAGE, "");
        if (TextUtils.isEmpty(settingLan)) {
            String systemLocale = PreferenceHelper.readString(context, SPContant.FILENAME,
                    SPContant.SYSTEM_LOCALE_LANGUAGE, "");
            if (TextUtils.isEmpty(systemLocale)) {
                // With neither value stored, the method returns before updateConfiguration,
                // leaving the current resources untouched.
                return;
            }
            // Any value containing "zh", such as "zh_TW", is collapsed to zh_CN, so every Chinese
            // variant ends up simplified Chinese.
            if (systemLocale.contains("zh")) {
                systemLocale = "zh_CN";
            }
            // The -1 limit keeps trailing empty parts. "en_US" gives language en and country US;
            // "fr" gives only language fr; "en_" gives en with an empty country.
            String[] localeParts = systemLocale.split("_", -1);
            Locale locale = localeParts.length > 1 ? new Locale(localeParts[0], localeParts[1])
                    : new Locale(localeParts[0]);
            config.locale = locale;

        } else {
            // Only these four codes are recognised, ignoring case. Any other setting leaves
            // config.locale unchanged, yet updateConfiguration still runs below.
            if ("zh_CN".equalsIgnoreCase(settingLan)) { // 中文
                config.locale = Locale.SIMPLIFIED_CHINESE;
            } else if ("en_US".equalsIgnoreCase(settingLan)) { // 英文
                config.locale = Locale.US;
            } else if ("ja_JP".equalsIgnoreCase(settingLan)) {
                config.locale = Locale.JAPAN;
            } else if ("ko_KR".equalsIgnoreCase(settingLan)) {
                config.locale = Locale.KOREA;
            }
        }
        // 更新配置
        resources.updateConfiguration(config, dm);

    }

    /**
     * 非法操作上传数据
     */
    public static void sendErrorToTCAgent(Context mContext, String eventId, String userId, String flowId) {
        // The map keys are fixed Chinese labels meaning user id and order flow id; changing them
        // changes the property names that reach TCAgent.
        Map<String, String> params = new HashMap<String, String>();
        params.put("用户id", userId);
        params.put("订单flowid", flowId);
        // The event label is passed as an empty string, so the event is distinguished only by
        // eventId and these two properties.
        TCAgent.onEvent(mContext, eventId, "", params);
    }

    /**
     * 将必须初始化数据写入SD卡
     */
    public static void initDataToSDCard(final Context mContext) {
        // The ad JSON under AD_CONTENT is read first; when present, its data.content is used as
        // the image URL for saveADPicture.
        String mADContentResultData = PreferenceHelper.readString(mContext, SPContant.FILENAME,
                SPContant.AD_CONTENT);
        if (!TextUtils.isEmpty(mADContentResultData)) {
            Gson gson = new Gson();
            // Gson maps the stored JSON onto ADContentResult. The next line assumes that data and
            // data.content are present.
            ADContentResult mADContentResult = gson
                    .fromJson(mADContentResultData, ADContentResult.class);
            Utils.saveADPicture(mContext, mADContentResult.data.content);
        }

        // Final so the anonymous Runnable below can capture it.
        final AssetManager assetManager = mContext.getResources().getAssets();
        // Only the connecting sound is checked. When it is missing, the ring sound and the
        // placeholder image are written again along with it.
        File voiceFile = new File((AppConfig.VOICE_PATH) + "avchat_connecting.mp3");
        if (!voiceFile.exists()) {
            // All file I/O runs on a new thread, so this method returns before the copies finish.
            // INIT_DATA is therefore written some time after the call.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        File file = new File(AppConfig.VOICE_PATH);
                        // The photo directory is created only together with a missing voice
                        // directory; an existing voice directory skips both mkdirs calls.
                        if (!file.exists()) {
                            file.mkdirs();
                            File photoFile = new File(AppConfig.COMPRESS_PHOTO_PATH);
                            photoFile.mkdirs();
                        }

                        InputStream open = assetManager.open("avchat_connecting.mp3");
                        FileOutputStream fileOutputStream = new FileOutputStream(
                                (AppConfig.VOICE_PATH) + "avchat_connecting.mp3");
                        // Copies in 1024-byte chunks. Only tempbyte bytes are written, because the
                        // last read usually fills part of the buffer; a 2500-byte asset takes
                        // reads of 1024, 1024 and 452.
                        byte temp[] = new byte[1024]; // temporary buffer
                        int tempbyte;
                        while (true) {
                            tempbyte = open.read(temp);
                            if (tempbyte == -1) {
                                break;
                            }
                            fileOutputStream.write(temp, 0, tempbyte);
                            // Logs the size of each chunk copied.
                            TLog.error("" + tempbyte);
                        }
                        open.close();
                        fileOutputStream.close();

                        // Same chunked copy for the ring sound, into the same voice directory.
                        InputStream openRing = assetManager.open("avchat_ring.mp3");
                        FileOutputStream fileOutputStreamRing = new FileOutputStream(
                                (AppConfig.VOICE_PATH) + "avchat_ring.mp3");
                        byte tempRing[] = new byte[1024]; // temporary buffer
                        int tempbyteRing;
                        while (true) {
                            tempbyteRing = openRing.read(tempRing);
                            if (tempbyteRing == -1) {
                                break;
                            }
                            fileOutputStreamRing.write(tempRing, 0, tempbyteRing);
                            TLog.error("" + tempbyteRing);
                        }
                        openRing.close();
                        fileOutputStreamRing.close();

                        // Decodes the empty_photo drawable and saves it as empty_photo.png under
                        // the compressed-photo path.
                        BitmapUtil.saveBitmapToLocal((AppConfig.COMPRESS_PHOTO_PATH)
                                        + "/empty_photo.png",
                                BitmapFactory.decodeResource(mContext.getResources(),
                                        R.drawable.empty_photo));
                        // INIT_DATA becomes true only after all three files are written. An
                        // IOException at any step sets it to false instead; other exception types
                        // escape the try and leave it unwritten.
                        PreferenceHelper.write(mContext, SPContant.FILENAME, SPContant.INIT_DATA,
                                true);
                    } catch (IOException e) {
                        TLog.error("初始化铃音到本地失败");
                        e.printStackTrace();
                        PreferenceHelper.write(mContext, SPContant.FILENAME, SPContant.INIT_DATA,
                                false);
                    }
                }
            }).start();
        }
    }

    /**
     * 将dp转换成px
     *
     * @param context
     * @param dpValue dp
     * @return px
     */
    public static int intqx(Context context, float dpValue) {
        // Rounds to the nearest pixel for positive values. For example, 16dp at density 3.0 gives
        // 48.0 + 0.5, which truncates to 48.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 将px转换成dp
     *
     * @param context
     * @param pxValue px
     * @return dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of intqx: 100px at density 3.0 gives 33.33 + 0.5, which truncates to 33dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 本地没有缓存时下载广告图片到SD卡
     *
     * @param url
     */
    public static void saveADPicture(Context context, String url) {
        // The cache file is named from the URL, so two URLs yielding the same file name share one
        // cached image.
        String fileName = FileUtil.getFileName(url);
        KJBitmap kjBitmap = new KJBitmap();

        File file = new File(AppContext.getInstance().sdCardImageCachePath + File.separator
                + fileName);

        // Downloads when the file is missing or zero bytes, so a previous empty or failed write is
        // retried.
        if (!file.exists() || file.length() <= 0) {
            // SD卡的全路径名字
            String StoredFullPathName = AppContext.getInstance().sdCardImageCachePath
                    + File.separator + fileName;
            // KJBitmap fetches the URL and stores it at the full path built above.
            kjBitmap.saveImage(context, url, StoredFullPathName);
        }
    }


    /**
     * 发送自定义属性到sensor
     */
    public static void sendDataToSensors(Context mContext, String eventName, Map<String, String> datas, boolean trackTimer) {
        try {
            // Every event carries uuid, channelName and userId before any caller-supplied
            // properties are added.
            JSONObject properties = new JSONObject();
            // 添加设备唯一标识
            properties.put("uuid", DeviceInfo.getUniqueNumber(mContext));
            properties.put("channelName", DeviceInfo.getMeta(mContext, "TD_CHANNEL_ID"));
            // 登录用户id
            if (AppLogic.isLogin(mContext)) {
                // A logged-out user is reported with an empty userId rather than omitting the key.
                properties.put("userId", AppContext.getInstance().user.userId);
            } else {
                properties.put("userId", "");
            }

            // Caller entries are added after the base keys, so a caller key such as "userId"
            // replaces the value set above. A null value fails at toString; the catch below then
            // drops the whole event.
            if (datas != null) {
                Iterator<Map.Entry<String, String>> iter = datas.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = iter.next();
                    properties.put(entry.getKey().toString(), entry.getValue().toString());
                }
            }
            // With trackTimer true, the call only starts a timer for eventName in seconds. The
            // properties built above are sent only on the track branch.
            if (trackTimer) {
                SensorsDataAPI.sharedInstance(mContext).trackTimer(eventName, TimeUnit.SECONDS);
            } else {
                SensorsDataAPI.sharedInstance(mContext).track(eventName, properties);
            }
        } catch (Exception e) {
            // Any failure, whether building the JSON or calling SensorsDataAPI, is printed and
            // swallowed, so callers never see an error.
            e.printStackTrace();
        }
    }

    /**
     * Picks the preference file by the first substring that matches, in the order zh, en, ko, ja,
     * and picks the key by recommendType "All" or "Index" (case-sensitive). Any other language or
     * type returns an empty string.
     */
    public static String readCategoryList(Context context, String recommendType) {
        String systemLanguage = AppContext.getInstance().systemLanguage;
        if (systemLanguage.contains("zh")) {
            if ("All".equals(recommendType)) {
                return PreferenceHelper.readString(context, SPContant.FIND_DATA_ZH,
                        SPContant.FIND_DATA_CATEGORYTYPE_ALL);
            }
            if ("Index".equals(recommendType)) {
                return PreferenceHelper.readString(context, SPContant.FIND_DATA_ZH,
                        SPContant.FIND_DATA_CATEGORYTYPE_INDEX);
            }
        } else if (systemLanguage.contains("en")) {
            if ("All".equals(recommendType)) {
                return PreferenceHelper.readString(context, SPContant.FIND_DATA_EN,
                        SPContant.FIND_DATA_CATEGORYTYPE_ALL);
            }
            if ("Index".equals(recommendType)) {
                return PreferenceHelper.readString(context, SPContant.FIND_DATA_EN,
                        SPContant.FIND_DATA_CATEGORYTYPE_INDEX);
            }
        } else if (systemLanguage.contains("ko")) {
            if ("All".equals(recommendType)) {
                return PreferenceHelper.readString(context, SPContant.FIND_DATA_KO,
                        SPContant.FIND_DATA_CATEGORYTYPE_ALL);
            }
            if ("Index".equals(recommendType)) {
                return PreferenceHelper.readString(context, SPContant.FIND_DATA_KO,
                        SPContant.FIND_DATA_CATEGORYTYPE_INDEX);
            }
        } else if (systemLanguage.contains("ja")) {
            if ("All".equals(recommendType)) {
                return PreferenceHelper.readString(context, SPContant.FIND_DATA_JA,
                        SPContant.FIND_DATA_CATEGORYTYPE_ALL);
            }
            if ("Index".equals(recommendType)) {
                return PreferenceHelper.readString(context, SPContant.FIND_DATA_JA,
                        SPContant.FIND_DATA_CATEGORYTYPE_INDEX);
            }
        }
        return "";
    }

    /**
     * Mirrors readCategoryList file for file and key for key. A language or type it does not match
     * writes nothing, so the matching read then returns whatever was stored before.
     */
    public static void writeCategoryList(Context context, String recommendType, String mCategoryListContent) {
        String systemLanguage = AppContext.getInstance().systemLanguage;
        if (systemLanguage.contains("zh")) {
            if ("All".equals(recommendType)) {
                PreferenceHelper.write(context, SPContant.FIND_DATA_ZH,
                        SPContant.FIND_DATA_CATEGORYTYPE_ALL, mCategoryListContent);
            }
            if ("Index".equals(recommendType)) {
                PreferenceHelper.write(context, SPContant.FIND_DATA_ZH,
                        SPContant.FIND_DATA_CATEGORYTYPE_INDEX, mCategoryListContent);
            }
        } else if (systemLanguage.contains("en")) {
            if ("All".equals(recommendType)) {
                PreferenceHelper.write(context, SPContant.FIND_DATA_EN,
                        SPContant.FIND_DATA_CATEGORYTYPE_ALL, mCategoryListContent);
            }
            if ("Index".equals(recommendType)) {
                PreferenceHelper.write(context, SPContant.FIND_DATA_EN,
                        SPContant.FIND_DATA_CATEGORYTYPE_INDEX, mCategoryListContent);
            }
        } else if (systemLanguage.contains("ko")) {
            if ("All".equals(recommendType)) {
                PreferenceHelper.write(context, SPContant.FIND_DATA_KO,
                        SPContant.FIND_DATA_CATEGORYTYPE_ALL, mCategoryListContent);
            }
            if ("Index".equals(recommendType)) {
                PreferenceHelper.write(context, SPContant.FIND_DATA_KO,
                        SPContant.FIND_DATA_CATEGORYTYPE_INDEX, mCategoryListContent);
            }
        } else if (systemLanguage.contains("ja")) {
            if ("All".equals(recommendType)) {
                PreferenceHelper.write(context, SPContant.FIND_DATA_JA,
                        SPContant.FIND_DATA_CATEGORYTYPE_ALL, mCategoryListContent);
            }
            if ("Index".equals(recommendType)) {
                PreferenceHelper.write(context, SPContant.FIND_DATA_JA,
                        SPContant.FIND_DATA_CATEGORYTYPE_INDEX, mCategoryListContent);
            }
        }
    }

    /**
     * One recommendation list per language file, chosen by the same zh, en, ko, ja order. Other
     * languages get an empty string.
     */
    public static String readRecommendationList(Context context) {
        String systemLanguage = AppContext.getInstance().systemLanguage;
        if (systemLanguage.contains("zh")) {
            return PreferenceHelper.readString(context, SPContant.FIND_DATA_ZH,
                    SPContant.FIND_DATA_RECOMMENDATIONLIST_CONTENT);
        } else if (systemLanguage.contains("en")) {
            return PreferenceHelper.readString(context, SPContant.FIND_DATA_EN,
                    SPContant.FIND_DATA_RECOMMENDATIONLIST_CONTENT);
        } else if (systemLanguage.contains("ko")) {
            return PreferenceHelper.readString(context, SPContant.FIND_DATA_KO,
                    SPContant.FIND_DATA_RECOMMENDATIONLIST_CONTENT);
        } else if (systemLanguage.contains("ja")) {
            return PreferenceHelper.readString(context, SPContant.FIND_DATA_JA,
                    SPContant.FIND_DATA_RECOMMENDATIONLIST_CONTENT);
        }
        return "";
    }

    /**
     * Writes where readRecommendationList reads for the same systemLanguage. An unmatched language
     * stores nothing.
     */
    public static void writeRecommendationList(Context context, String mRecommendationListContent) {
        String systemLanguage = AppContext.getInstance().systemLanguage;
        if (systemLanguage.contains("zh")) {
            PreferenceHelper.write(context, SPContant.FIND_DATA_ZH,
                    SPContant.FIND_DATA_RECOMMENDATIONLIST_CONTENT, mRecommendationListContent);
        } else if (systemLanguage.contains("en")) {
            PreferenceHelper.write(context, SPContant.FIND_DATA_EN,
                    SPContant.FIND_DATA_RECOMMENDATIONLIST_CONTENT, mRecommendationListContent);
        } else if (systemLanguage.contains("ko")) {
            PreferenceHelper.write(context, SPContant.FIND_DATA_KO,
                    SPContant.FIND_DATA_RECOMMENDATIONLIST_CONTENT, mRecommendationListContent);
        } else if (systemLanguage.contains("ja")) {
            PreferenceHelper.write(context, SPContant.FIND_DATA_JA,
                    SPContant.FIND_DATA_RECOMMENDATIONLIST_CONTENT, mRecommendationListContent);
        }
    }


    // 判断是否需要显示摇一摇提示
    public static boolean judgeShowShakeTip(Context context) {
        // True while the stored SHAKE_TIME is not positive. Once any positive time is written, the
        // tip stays hidden regardless of date.
        long shakeTime = PreferenceHelper.readLong(context, SPContant.FILENAME, SPContant.SHAKE_TIME);

        return shakeTime <= 0;
    }

    // 判断当天是否已经检查是否更新
    public static boolean judgeUpdateTips(Context context) {
        // Returns true unless a positive UPDATA_TPIS time falls on today's calendar date in the
        // default time zone. For example, a save at 23:50 checked at 00:10 the next day differs by
        // day and returns true.
        long shakeTime = PreferenceHelper.readLong(context, SPContant.FILENAME, SPContant.UPDATA_TPIS);

        boolean showOrHide = true;
        if (shakeTime > 0) {
            Date saveDate = new Date(shakeTime);

            // getYear counts from 1900 and getMonth from 0. Only equality is compared, so these
            // offsets never affect the result.
            int saveDay = saveDate.getDate();
            int saveMonth = saveDate.getMonth();
            int saveYear = saveDate.getYear();

            long currentTimeMillis = System.currentTimeMillis();

            Date currentDate = new Date(currentTimeMillis);
            int currentDay = currentDate.getDate();
            int currentMonth = currentDate.getMonth();
            int currentYear = currentDate.getYear();

            // All three fields must match to return false. For example, the same day number in a
            // different month or year returns true.
            if (currentYear == saveYear) {
                if (currentMonth == saveMonth) {
                    if (currentDay != saveDay) {
                        showOrHide = true;
                    } else {
                        showOrHide = false;
                    }
                } else {
                    showOrHide = true;
                }

            } else {
                showOrHide = true;
            }
        }

        return showOrHide;
    }

    //判断当天是否还需要获取当前位置
    public static boolean judgeGetCurrentLocal(Context context) {
        // Same calendar-day comparison as judgeUpdateTips, applied to SAVE_CURRENT_LOCAL_TIME:
        // true means no location was saved today.
        long shakeTime = PreferenceHelper.readLong(context, SPContant.FILENAME, SPContant.SAVE_CURRENT_LOCAL_TIME);

        boolean showOrHide = true;
        if (shakeTime > 0) {
            Date saveDate = new Date(shakeTime);

            int saveDay = saveDate.getDate();
            int saveMonth = saveDate.getMonth();
            int saveYear = saveDate.getYear();

            long currentTimeMillis = System.currentTimeMillis();

            Date currentDate = new Date(currentTimeMillis);
            int currentDay = currentDate.getDate();
            int currentMonth = currentDate.getMonth();
            int currentYear = currentDate.getYear();

            if (currentYear == saveYear) {
                if (currentMonth == saveMonth) {
                    if (currentDay != saveDay) {
                        showOrHide = true;
                    } else {
                        showOrHide = false;
                    }
                } else {
                    showOrHide = true;
                }

            } else {
                showOrHide = true;
            }
        }

        return showOrHide;
    }

    /**
     * 获取DisplayMetrics
     *
     * @param context
     * @return
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        // Fills a fresh DisplayMetrics from the default display of the window service, so each
        // call returns a new object the caller may modify.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(displaymetrics);
        return displaymetrics;
    }

}
