/*
 * Supplies the common request parameters: credentials, timestamp, SDK version, app and device
 * details taken from the SDK context, and the UI language. A userId is added when a stored token
 * bean carries one, and an MD5 sign is computed over everything.
 */
package com.brarilin.iolht.http;

import android.os.Build;
import android.text.TextUtils;

import com.brarilin.iolht.IolInfo;
import com.brarilin.iolht.bean.TwilioTokenBean;
import com.brarilin.iolht.core.IolHt;
import com.brarilin.framework.utlis.DeviceInfo;
import com.dorraria.base.utils.SignUtils;

import java.util.HashMap;

public class PublicRequestHeadersInterceptor extends PublicRequestParamsInterceptor {

    @Override
    public void fillParams(HashMap<String, String> headParams) {
        headParams.put("appKey", IolHtConfig.appKey);
        headParams.put("appSecret", IolHtConfig.appSecret);
        headParams.put("timeStamp", String.valueOf(SignUtils.getUTCTimeStamp()));
        headParams.put("SDKVersion", IolHtConfig.sdkVersion);

       //-------Android需要的字段-------
        headParams.put("appVersion", DeviceInfo.getVersionName(IolHt.getInstance().mContext));//App当前版本名
        headParams.put("sysVersion", Build.VERSION.RELEASE);//系统版本号
        headParams.put("clientVersion",DeviceInfo.getVersionCode(IolHt.getInstance().mContext)+"");//App当前版本号码
        headParams.put("deviceModel", Build.MODEL);//设备型号
        headParams.put("udid", DeviceInfo.getUniqueNumMd5(IolHt.getInstance().mContext));//统一唯一标识符
        headParams.put("system", "2");//2:Android系统

        // Language only, such as en or zh, without the country. These are the same two-letter
        // codes that LangCodeUtils maps to ids.
        String locale = IolHt.getInstance().mContext.getResources().getConfiguration().locale.getLanguage();
        headParams.put("locale", locale);

        TwilioTokenBean twilioTokenBean = IolInfo.getInstance().getmTwilioTokenBean();
        // userId is optional. It is omitted when no token bean is stored or its id is empty, so
        // the set of signed fields varies.
        if(twilioTokenBean != null && !TextUtils.isEmpty(twilioTokenBean.getUserId())){
            headParams.put("userId", twilioTokenBean.getUserId());
        }
        // Must stay last, since the sign covers only what is already in the map.
        headParams.put("sign", SignUtils.signByMD5(headParams));
    }
}
