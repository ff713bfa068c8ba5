/*
 * Registers this app with JPush push messaging under an alias and one environment tag:
 * "TestAndroid" for Debug and Test, "Android" for Product. A single lazily created instance keeps
 * the context, user id and tag set in fields. The user-id paths post a message to a Handler, which
 * reads those fields only when it runs, so a later call can change what an earlier queued message
 * sends. The JPush calls here all report to one callback, which logs the result and on code 6002
 * schedules a retry on the same handler.
 */
package com.brarilin.te;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.te.iol8.telibrary.APIConfig;
import com.brarilin.framework.utlis.DeviceInfo;
import com.brarilin.te.util.TLog;

import java.util.HashSet;
import java.util.Set;

public class JPushConf
{

    private String userId;
    private Set<String> sets;
    private static JPushConf
            instance =
            null;

    /**
     * The Handler field is built with the instance, so the no-argument Handler constructor binds
     * it to the Looper of whichever thread makes this first call, and that thread must have a
     * Looper.
     */
    public static JPushConf getInstance()
    {

        if (instance == null)
        {
            instance = new JPushConf();
        }

        return instance;
    }


    private JPushConf()
    {

    }

    /**
     * Registers the user id as the alias, plus the tag for the current environment. The actual
     * JPush call runs later, when the handler processes message WHAT_TYPE_ALIAS_TAGS.
     */
    public void initAliasAndTags(Context context, String userId)
    {

        // resumePush runs every time here, while initTags calls it only after isPushStopped
        // reports a stopped service.
        JPushInterface.resumePush(context);
        JPushInterface.init(context);
        Set<String>
                sets =
                new HashSet<String>();

        // Only these three environment values add a tag; Debug and Test add the same one.
        switch (APIConfig.ConfEnvType)
        {
            case Debug:
                sets.add("TestAndroid");
                break;

            case Test:
                sets.add("TestAndroid");
                break;

            case Product:
                sets.add("Android");
                break;
        }

        // Storing these before sending the message lets the handler read them when it runs.
        this.context = context;
        this.userId = userId;
        this.sets = sets;
        mHandler.sendMessage(mHandler.obtainMessage(WHAT_TYPE_ALIAS_TAGS));

    }

    public void initTags(Context context)
    {
        //判断推送是否是停止状态
        if (JPushInterface.isPushStopped(context))
        {
            JPushInterface.resumePush(context);

        }

        Set<String>
                sets =
                new HashSet<String>();

        switch (APIConfig.ConfEnvType)
        {
            case Debug:
                JPushInterface.setDebugMode(true);
                sets.add("TestAndroid");
                break;

            case Test:
                JPushInterface.setDebugMode(true);
                sets.add("TestAndroid");
                break;

            case Product:
                JPushInterface.setDebugMode(false);
                sets.add("Android");
                break;
        }


        if (APIConfig.ConfEnvType != APIConfig.EnvType.Product)
        {

            //设置推送组件的调试模式，设置调试模式之后，可以在该应用的LOG当中看见debug信息输出，正式发布应用的时候记得把调试模式去掉。
            JPushInterface.setDebugMode(true);
        }

        JPushInterface.init(context);

        // userId is left as it was, so a later WHAT_TYPE_ALIAS message still sends the id stored
        // by setAlias or initAliasAndTags.
        this.context = context;
        this.sets = sets;

        // This path calls JPush directly instead of going through the handler, and uses the device
        // unique number as the alias.
        JPushInterface.setAliasAndTags(context, DeviceInfo.getUniqueNumber(context), sets, tagAliasCallback);
    }

    /**
     * The handler passes the context field as it stands when the message runs, so an earlier
     * initAliasAndTags or initTags call must have set it.
     */
    public void setAlias(String userId)
    {

        this.userId = userId;
        mHandler.sendMessage(mHandler.obtainMessage(WHAT_TYPE_ALIAS));

    }

    private static final int WHAT_TYPE_ALIAS_TAGS = 1001;
    private static final int WHAT_TYPE_TAGS = 1002;
    private static final int WHAT_TYPE_ALIAS = 1003;

    private Context context;


    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Each case sends the fields as they are now, which may differ from their values when
            // the message was posted.
            switch (msg.what)
            {
                case WHAT_TYPE_ALIAS_TAGS:
                    TLog.log("JPush : Set tags alias in handler WHAT_TYPE_ALIAS_TAGS");

                    JPushInterface.setAliasAndTags(context, userId, sets, tagAliasCallback);

                    break;

                case WHAT_TYPE_TAGS:
                    TLog.log("JPush : Set tags alias in handler WHAT_TYPE_TAGS");
                    JPushInterface.setTags(context, sets, tagAliasCallback);
                    break;
                case WHAT_TYPE_ALIAS:
                    TLog.log("JPush : Set tags alias in handler WHAT_TYPE_ALIAS");
                    JPushInterface.setAlias(context, userId, tagAliasCallback);
                    break;
            }
        }
    };

    private
    TagAliasCallback
            tagAliasCallback =
            new cn.jpush.android.api.TagAliasCallback()
            {

                @Override
                public void gotResult(int code, String alias, Set<String> tags)
                {
                    // Code 0 means success; any code other than 0 or 6002 is only logged and never
                    // retried.
                    switch (code)
                    {

                        case 0:

                            TLog.error("JPush: Set tag and alias success. alias->" + alias + "   tags->");
                            break;
                        // A timeout retries the same alias with the current tags after 60 s.
                        case 6002:
                            TLog.error("Failed to set alias and tags due to timeout. Try again after 60s.");
                            // The retry passes the same callback, so each further timeout
                            // schedules another attempt after 60 * 1000 ms. It uses the alias
                            // JPush returned and whatever the sets field holds at that moment.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    JPushInterface.setAliasAndTags(context, alias, sets, tagAliasCallback);
                                }
                            }, 60 * 1000);
                            break;
                        default:
                            TLog.error("JPush Failed with errorCode = " + code);
                    }

                }
            };

}
