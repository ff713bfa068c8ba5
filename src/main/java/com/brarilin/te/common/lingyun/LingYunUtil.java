/*
 * Turns text into a saved MP3 through two network calls. getVoiceData checks the text, asks the
 * app server through getContentBelongLanguage for a language id, maps that id to a voice, then
 * posts the text with dated, hashed headers to the speech synthesis endpoint. The reply is an XML
 * ResponseInfo header followed by audio bytes: parserXML reads the header, and on success the
 * remaining bytes are written under AppConfig.VOICE_PATH, named by the text's MD5. Results from
 * the synthesis call reach the caller's listener on the main thread through mHandler, while early
 * rejections call the listener directly. getInstance supplies the shared instance.
 */
package com.brarilin.te.common.lingyun;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.util.Xml;


import com.brarilin.framework.netutils.OkHttpUtils;
import com.brarilin.framework.utlis.FileUtil;
import com.brarilin.framework.utlis.TLog;
import com.brarilin.framework.utlis.Utils;
import com.brarilin.te.config.AppConfig;
import com.brarilin.te.common.bean.LingYunResultBean;
import com.brarilin.te.common.bean.TextBelongLanguageResult;
import com.brarilin.te.common.http.RetrofitUtlis;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 灵云语音的封装类
 */

public class LingYunUtil {


    private static final String APP_KEY = "YOUR_APP_KEY"; // 分配的应用key
    private static final String DEV_KEY = "YOUR_DEV_KEY"; // 分配的应用devKey
    /**
     * Marks where the XML header ends; every byte after it is audio.
     */
    private static final String SPLIT_DATA_KEY = "</ResponseInfo>";
    private static final String NING_YUN_HOST = "http://api.hcicloud.com:8880/tts/SynthText";
    /**
     * Filled with the voice name, so "tts.cloud.kyoko" gives
     * "capkey=tts.cloud.kyoko,audioformat=mp3".
     */
    private static final String LINGYUN_CONFIG = "capkey=%s,audioformat=mp3";

    /**
     * Distinct what codes that tell mHandler whether a message reports success or failure.
     */
    private static final int LINGYUN_SUCCESS = 0X31;
    private static final int LINGYUN_FAIL = 0X32;


    private static LingYunUtil mLingYunUtil;

    private LingYunUtil() {

    }

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both saw null from each creating one.
     */
    public static LingYunUtil getInstance() {

        if (mLingYunUtil == null) {
            synchronized (LingYunUtil.class) {
                if (mLingYunUtil == null) {
                    mLingYunUtil = new LingYunUtil();
                }
            }
        }
        return mLingYunUtil;
    }


    public interface ChangeTextToVoiceListener {

        void onSuccess(String filePath);

        void onFail(int errorCode);
    }

    /**
     * Written by getVoiceData, but inside that method the parameter of the same name shadows it,
     * so the network callbacks always answer the listener passed to that call, not this field.
     */
    private ChangeTextToVoiceListener mChangeTextToVoiceListener;

    /**
     * Bound to the main looper so listener calls made from network threads run on the UI thread. A
     * success message carries a Pair of listener and file path; a failure message carries only the
     * listener, and since arg1 is never set by the senders shown, onFail gets 0 here.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LINGYUN_SUCCESS:
                    Pair<ChangeTextToVoiceListener, String> result = (Pair<ChangeTextToVoiceListener, String>) msg.obj;
                    result.first.onSuccess(result.second);
                    break;
                case LINGYUN_FAIL:
                    ((ChangeTextToVoiceListener) msg.obj).onFail(msg.arg1);
                    break;
            }
        }
    };

    /**
     * 根据内容获取其所属语种，再根据其所属语种，增加合适的朗读者播放
     *
     * @param ttsTextContent 需要内容
     */

    public void getVoiceData(Context context, final String ttsTextContent, final ChangeTextToVoiceListener mChangeTextToVoiceListener) {
        // Null or empty text fails at once with code 0, on the caller's thread.
        if (TextUtils.isEmpty(ttsTextContent)) {
            mChangeTextToVoiceListener.onFail(0);
            return;
        }
        this.mChangeTextToVoiceListener = mChangeTextToVoiceListener;
        try {
            // Text over 1000 UTF-8 bytes fails with -1; for example, 400 Chinese characters at 3
            // bytes each come to 1200 and are rejected, while 300 come to 900 and pass. If the
            // encoding lookup throws, the check is skipped.
            if (ttsTextContent.getBytes("UTF-8").length > 1000) {
                this.mChangeTextToVoiceListener.onFail(-1);
                return;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        getContentBelongLanguage(context, ttsTextContent, new ContentBelongLanguageListener() {
            @Override
            public void onSuccess(int languageId) {
                // 朗读者ID
                String voiceName = "";
                // Each language id maps to one voice, and ids 1 and 2 share the same voice; any id
                // not listed, such as 8 or 9, leaves the name empty and fails with -2.
                switch (languageId) {
                    case 1:
                        voiceName = "tts.cloud.xiaokun";
                        break;
                    case 2:
                        voiceName = "tts.cloud.xiaokun";
                        break;
                    case 3:
                        voiceName = "tts.cloud.kyoko";
                        break;
                    case 4:
                        voiceName = "tts.cloud.thomas";
                        break;
                    case 5:
                        voiceName = "tts.cloud.yannick";
                        break;
                    case 6:
                        voiceName = "tts.cloud.milena";
                        break;
                    case 7:
                        voiceName = "tts.cloud.narae";
                        break;
                    case 10:
                        voiceName = "tts.cloud.alice-ml";
                        break;
                    case 11:
                        voiceName = "tts.cloud.diego";
                        break;
                    case 12:
                        voiceName = "tts.cloud.joana";
                        break;
                    case 13:
                        voiceName = "tts.cloud.maged";
                        break;
                    case 20:
                        voiceName = "tts.cloud.narisa";
                        break;
                }

                if (TextUtils.isEmpty(voiceName)) {
                    mChangeTextToVoiceListener.onFail(-2);
                    return;
                }

                //请求服务
                long currentTime = System.currentTimeMillis();
                Date date = new Date(currentTime);
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Formatted to the second in the device's default time zone; the same string goes
                // into the date header and into the session key, so the two always match.
                String dateString = df.format(date);

                // 计算会话密钥
                String sessionKey = Utils.getMD5String(dateString + DEV_KEY);

                // 使用的在线合成能力
                String taskConfig = String.format(LINGYUN_CONFIG, voiceName);

                HashMap<String, String> headers = new HashMap<>();
                headers.put("x-app-key", APP_KEY);
                headers.put("x-sdk-version", "3.6");
                headers.put("x-request-date", dateString);
                headers.put("x-task-config", taskConfig);
                headers.put("x-session-key", sessionKey);
                headers.put("x-udid", "101:1234567890");

                // The raw text is the request body. This callback runs off the main thread, which
                // is why each result is passed through mHandler.
                OkHttpUtils.getOkHttp().postAddHeader(NING_YUN_HOST, null, headers, ttsTextContent, new okhttp3.Callback() {
                    @Override
                    public void onFailure(okhttp3.Call call, IOException exception) {
                        // A transport failure reaches the listener as onFail(0).
                        mHandler.obtainMessage(LINGYUN_FAIL, mChangeTextToVoiceListener).sendToTarget();
                    }

                    @Override
                    public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                        if (response.code() == 200) {
                            try {
                                byte[] bytes = (response.body()).bytes();
                                // Decoding as ASCII yields one char per byte, so the header's char
                                // length equals its byte length, and that length is later used as
                                // the offset of the audio data.
                                String data = new String(bytes, "ASCII");
                                TLog.e("onSuccess     " + data.getBytes("ASCII").length);
                                TLog.e("onSuccess     " + data);

                                // Keeps everything up to and including the marker; if the marker
                                // starts at index 200, indexAfterSplit is 215 and the header is
                                // chars 0 to 214. If the marker is missing, indexOf gives -1 and
                                // only the first 14 chars are kept.
                                int indexSplit = data.indexOf(SPLIT_DATA_KEY);
                                int indexAfterSplit = indexSplit + SPLIT_DATA_KEY.length();
                                String resultInfo = data.substring(0, indexAfterSplit);
                                LingYunResultBean lingYunResultBean = parserXML(resultInfo);

                                // Succeeds only when ResCode and ResMessage are both exactly
                                // "Success"; a null bean, meaning no ResponseInfo tag was seen,
                                // also fails.
                                if (lingYunResultBean == null || !"Success".equals(lingYunResultBean.getResCode()) ||
                                        !"Success".equals(lingYunResultBean.getResMessage())) {
                                    mHandler.obtainMessage(LINGYUN_FAIL, mChangeTextToVoiceListener).sendToTarget();
                                } else {
                                    // 响应头之后的字节为语音数据
                                    byte[] byteSplit = resultInfo.getBytes();
                                    // For a 1215-byte reply with a 215-byte header, the 1000 bytes
                                    // from offset 215 onward are copied as audio.
                                    byte[] voiceByte = new byte[bytes.length - byteSplit.length];
                                    for (int i = byteSplit.length, j = 0; i < bytes.length; i++, j++) {
                                        voiceByte[j] = bytes[i];
                                    }

                                    String content = ttsTextContent;
                                    // Naming the file by the MD5 of the text means the same text
                                    // always maps to the same path, so a repeat request writes
                                    // over the earlier file.
                                    String md5 = Utils.getMD5String(content);
                                    String filePath = AppConfig.VOICE_PATH + md5 + ".mp3";
                                    if (voiceByte.length > 0) {
                                        FileUtil.saveFile(filePath, voiceByte);
                                        mHandler.obtainMessage(LINGYUN_SUCCESS, Pair.create(mChangeTextToVoiceListener, filePath)).sendToTarget();
                                    } else {
                                        // An empty audio tail is still reported as success, but
                                        // with an empty path, so callers must handle "".
                                        mHandler.obtainMessage(LINGYUN_SUCCESS, Pair.create(mChangeTextToVoiceListener, "")).sendToTarget();
                                    }
                                }
                            } catch (UnsupportedEncodingException e) {
                                // Only the exception is printed here; the listener gets no call on
                                // this path.
                                e.printStackTrace();
                            }
                        } else {
                            mHandler.obtainMessage(LINGYUN_FAIL, mChangeTextToVoiceListener).sendToTarget();
                        }
                    }
                });
            }

            @Override
            public void onFail() {
                // A failed language lookup is reported directly as onFail(0), not through
                // mHandler.
                mChangeTextToVoiceListener.onFail(0);
            }
        });
    }

    /**
     * xml数据解析
     *
     * @param xml xml源数据
     * @return 解析后数据
     */
    private LingYunResultBean parserXML(String xml) {

        // The header is encoded with the platform default charset but declared as UTF-8 to the
        // parser.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(xml.getBytes());

        XmlPullParser parser = Xml.newPullParser();

        LingYunResultBean resultBean = null;
        try {
            parser.setInput(inputStream, "UTF-8");

            int type;

            type = parser.getEventType();


            // Pull loop: a ResponseInfo start tag creates the bean, and for each known child tag,
            // next() moves onto its text, which getText() stores. Child tags seen before
            // ResponseInfo are skipped. If an exception stops parsing, whatever was filled in so
            // far is returned.
            while (type != XmlPullParser.END_DOCUMENT) {
                String tagName;
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:

                        tagName = parser.getName();
                        if (tagName.equals("ResponseInfo")) {
                            resultBean = new LingYunResultBean();
                        } else if (tagName.equals("ResCode")) {
                            parser.next();
                            if (resultBean != null) {
                                resultBean.setResCode(parser.getText());
                            }
                        } else if (tagName.equals("ResMessage")) {
                            parser.next();
                            if (resultBean != null) {
                                resultBean.setResMessage(parser.getText());
                            }
                        } else if (tagName.equals("ErrorNo")) {
                            parser.next();
                            if (resultBean != null) {
                                resultBean.setErrorNo(parser.getText());
                            }
                        } else if (tagName.equals("Result_token")) {
                            parser.next();
                            if (resultBean != null) {
                                resultBean.setResult_token(parser.getText());
                            }
                        } else if (tagName.equals("Data_Len")) {
                            parser.next();
                            if (resultBean != null) {
                                resultBean.setData_Len(parser.getText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        tagName = parser.getName();
                        if (tagName.equals("ResponseInfo")) {
                        }

                        break;
                }

                // When a branch above has already stepped onto a tag's text, this advances past it
                // to that tag's end.
                type = parser.next();


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultBean;
    }


    /**
     * Reports the language id found for a text, or that none was found.
     */
    private interface ContentBelongLanguageListener {

        void onSuccess(int langId);

        void onFail();
    }

    /**
     * 获取文本内容的语种
     *
     * @param text 需要朗读的内容
     */

    private void getContentBelongLanguage(Context context, String text, final ContentBelongLanguageListener contentBelongLanguageListener) {
        // Sends the default request parameters plus the text; enqueue runs the call asynchronously
        // and answers through the callback below.
        Map params = RetrofitUtlis.getDefaultParam(context);
        params.put("text", text);
        RetrofitUtlis.getInstance().getTeServceRetrofit().textBelongLanguage(params).
                enqueue(new Callback<TextBelongLanguageResult>() {
                    @Override
                    public void onResponse(Call<TextBelongLanguageResult> call, Response<TextBelongLanguageResult> response) {
                        // Only HTTP 200 with a result field of 1 yields a language id; any other
                        // status, any other result value, or a call failure goes to onFail.
                        if (response.code() == 200) {
                            TextBelongLanguageResult textBelongLanguageResult = response.body();
                            if (1 == textBelongLanguageResult.getResult()) {
                                contentBelongLanguageListener.onSuccess(textBelongLanguageResult.data.langId);
                            } else {
                                contentBelongLanguageListener.onFail();
                            }
                        } else {
                            contentBelongLanguageListener.onFail();
                        }

                    }

                    @Override
                    public void onFailure(Call<TextBelongLanguageResult> call, Throwable t) {
                        contentBelongLanguageListener.onFail();
                    }
                });
    }
}
