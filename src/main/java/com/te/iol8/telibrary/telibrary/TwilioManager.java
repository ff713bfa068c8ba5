/*
 * Wraps the Twilio Client SDK for voice calls. A lazily created singleton initializes the SDK,
 * builds one Device from the token held in IolManager, and registers a PendingIntent so that
 * incoming calls open the given activity. The answer methods take the Connection from that
 * activity's intent, record the caller account, attach the shared connection listener and accept
 * the call. The listener forwards connection events to the IolConnectListener given to answer and
 * keeps IolManager.isCalling current. On any disconnect it posts message 16 to a Handler, which
 * reports the hang-up to the server.
 */
package com.te.iol8.telibrary.telibrary;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.te.iol8.telibrary.interf.ApiClientListener;
import com.te.iol8.telibrary.interf.IolConnectListener;
import com.te.iol8.telibrary.utils.TLog;
import com.twilio.client.Connection;
import com.twilio.client.ConnectionListener;
import com.twilio.client.Device;
import com.twilio.client.DeviceListener;
import com.twilio.client.PresenceEvent;
import com.twilio.client.Twilio;

/**
 * State of the current call lives in instance fields of the one object that getInstant returns,
 * while identifiers such as user id, account, flow id, token and link type are static fields of
 * IolManager.
 */
public class TwilioManager {

    private static final String TOKEN_SERVICE_URL = "http://203.0.113.10:8080/CORE_SERVER/twilioClient/getTwilioToken?clientName=%s";

    private ClientProfile clientProfile;

    public static TwilioManager mTwilioManager;

    /**
     * Created once by createDevice, and later calls only refresh its capability token.
     */
    private Device clientDevice;

    /**
     * Set by answer and cleared by disconnect and by both onDisconnected callbacks, so null means
     * no call is in progress.
     */
    public Connection pendingConnection;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static TwilioManager getInstant(){
        if(mTwilioManager==null){
            mTwilioManager=new TwilioManager();
        }
        return mTwilioManager;
    }

    /**
     * @func 初始化TwilioSDK
     * @param context
     * @param activityClass
     */
    public void initTwilioSDK(Context context,Class activityClass){
        // IolManager.mUserId must already be set, because it is read here each time the SDK is set
        // up.
        clientProfile = new ClientProfile(IolManager.mUserId, /* allowOutgoing */ true, /* allowIncoming */ true);
        initializeTwilioClientSDK(context,activityClass);

    }

    /*
     * Initialize the Twilio Client SDK
     */
    private void initializeTwilioClientSDK(Context context,Class activityClass) {
        Twilio.setLogLevel(Log.DEBUG);
        // If the SDK is already initialized, the token is retrieved directly.
        if (!Twilio.isInitialized()){

            // Initialization is asynchronous, so the Device is created only from onInitialized. On
            // error no Device is made, and the failure is only reported and logged.
            Twilio.initialize(context, new Twilio.InitListener() {
                @Override
                public void onInitialized() {
                    retrieveCapabilityToken(clientProfile,context,activityClass);
                }

                @Override
                public void onError(Exception e) {
                    ApiClientHelper.uploadException("初始化TWilio","Failed to initialize the Twilio Client SDK",IolManager.flowId,null);

                    TLog.log(e.toString()+"   Failed to initialize the Twilio Client SDK");

                }
            });
        } else {
            // On a repeated initTwilioSDK call the SDK is already up, so this goes straight to
            // createDevice, which then only updates the token.
            retrieveCapabilityToken(clientProfile,context,activityClass);
        }
    }


    /*
     * Create the device with the capability token configured in IolManager
     */
    private void retrieveCapabilityToken(ClientProfile newClientProfile, Context context, Class activityClass) {
        //运维直接使用系统配置的字符串
        String token = IolManager.token;
        // Going through getInstant keeps the Device on the singleton.
        getInstant().createDevice(token,context, activityClass);
    }



    /**
     * 挂断
     */
    public void disconnect() {
        if (pendingConnection != null) {
            pendingConnection.disconnect();
            ConnectionManager.getInstance().sendTipsMessage(IolManager.mAccout,IolManager.flowId, ConnectionManager.TipsMessageType.IHungUpTheCall);
            pendingConnection = null;
        }
    }



    /**
     * Replaced on every answer call and dereferenced without a null check in connectionListener,
     * so answer must run before any connection event arrives.
     */
    public IolConnectListener mIolConnectListener;



    /**
     * //接听视频
     *
     * @param intent
     * @param iolconnectionListener
     */
    public void answer(Intent intent, IolConnectListener iolconnectionListener) {
        // Stored before accept so that onConnecting already finds the listener.
        mIolConnectListener = iolconnectionListener;
        if (intent != null) {
            Device device = intent.getParcelableExtra("com.twilio.client.Device");
            Connection connection = intent.getParcelableExtra("com.twilio.client.Connection");
            if (connection != null) {
                // Removing the extras means that calling answer again on the same intent finds no
                // Connection and does not accept twice.
                intent.removeExtra("com.twilio.client.Device");
                intent.removeExtra("com.twilio.client.Connection");
                // The caller's "From" parameter must be present; for example "client:user42"
                // becomes the account "user42".
                IolManager.mAccout = connection.getParameters().get("From").replace("client:", "");
                getInstant().pendingConnection = connection;
                getInstant().pendingConnection.setConnectionListener(connectionListener);
                getInstant().pendingConnection.accept();
            }
        }
    }

    /**
     * //接听视频
     *
     * @param context
     * @param iolconnectionListener
     */
    public void answer(Activity context, IolConnectListener iolconnectionListener) {
        // Same steps as the Intent overload, but it reads the intent that launched the activity.
        mIolConnectListener = iolconnectionListener;
        Intent intent = context.getIntent();
        if (intent != null) {
            Device device = intent.getParcelableExtra("com.twilio.client.Device");
            Connection connection = intent.getParcelableExtra("com.twilio.client.Connection");
            if (connection != null) {
                intent.removeExtra("com.twilio.client.Device");
                intent.removeExtra("com.twilio.client.Connection");
                IolManager.mAccout = connection.getParameters().get("From").replace("client:", "");
                getInstant().pendingConnection = connection;
                getInstant().pendingConnection.setConnectionListener(connectionListener);
                getInstant().pendingConnection.accept();
            }
        }
    }


    /*
     * Create a Device to connect to Twilio, or update the token of the existing one.
     */
    public void createDevice(String capabilityToken, Context context, Class activityClass) {
        // Failures in creating or updating are only logged; if creation throws, clientDevice stays
        // null and the next call tries to create it again.
        try {
            if(clientDevice == null) {
                clientDevice = Twilio.createDevice(capabilityToken, new DeviceListener() {
                    @Override
                    public void onStartListening(Device device) {
                        TLog.log("Device has started listening for incoming connections");
                    }

                    @Override
                    public void onStopListening(Device device) {
                        TLog.log("Device has stopped listening for incoming connections");
                    }

                    @Override
                    public void onStopListening(Device device, int errorCode, String error) {
                        TLog.log(String.format("Device has encountered an error and has stopped listening for incoming connections: %s", error));
                    }

                    @Override
                    public boolean receivePresenceEvents(Device device) {
                        // Presence events are declined, so nothing is expected in
                        // onPresenceChanged.
                        return false;
                    }

                    @Override
                    public void onPresenceChanged(Device device, PresenceEvent presenceEvent) {

                    }
                });

                //创建PendingIntent
                Intent intent = new Intent(context, activityClass);
                // Request code 0 with FLAG_UPDATE_CURRENT makes a matching existing PendingIntent
                // take this intent's extras instead of a second one being created.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                clientDevice.setIncomingIntent(pendingIntent);
            } else {
                clientDevice.updateCapabilityToken(capabilityToken);
            }
        } catch (Exception e) {
            TLog.log("An error has occured updating or creating a Device: \n"+e.toString());
        }
    }





    /**
     * One listener instance is attached to every answered connection and shares the fields of this
     * object.
     */
    ConnectionListener connectionListener = new ConnectionListener() {
        @Override
        public void onConnecting(Connection connection) {
            TLog.log("Attempting to connect");
            mIolConnectListener.onConnecting(connection);
        }

        @Override
        public void onConnected(Connection connection) {

            TLog.log("Connected");

            // isCalling becomes true only once the call is connected, not while it is still
            // connecting.
            IolManager.isCalling=true;
            mIolConnectListener.onConnected(connection);
            // Only for the "ChatWithTwilio" link type is the server told to switch the call mode
            // for the current flow.
            if("ChatWithTwilio".equals(IolManager.linkType)){
                //切换双流状态
                ApiClientHelper.switchCallMode(IolManager.flowId,null);

            }
        }

        @Override
        public void onDisconnected(Connection connection) {

            IolManager.isCalling=false;
            // This passes the callback argument, so it is set even if disconnect() cleared
            // pendingConnection first.
            mIolConnectListener.onDisconnected(connection);
            pendingConnection = null;
            TLog.log("Disconnect");
            //挂断电话
            handler.sendEmptyMessage(16);
        }

        // Error path with the same cleanup as a normal disconnect, but the listener is told first
        // and the error text is logged.
        @Override
        public void onDisconnected(Connection connection, int errorCode, String error) {
            mIolConnectListener.onDisconnected(connection,errorCode,error);
            pendingConnection = null;

            TLog.log(String.format("Connection error: %s", error));
            IolManager.isCalling=false;
            //挂断电话
            handler.sendEmptyMessage(16);
        }
    };

    /**
     * A Handler built without a Looper binds to the thread that constructs this object, so the
     * singleton must first be created on a thread that has a Looper.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 16: hang up the call
            if(msg.what== 16){
                //调用挂断接口
                ApiClientHelper.hangCall(IolManager.flowId, new ApiClientListener() {
                    // The server response is only logged, and a failed hang-up request is not
                    // retried.
                    @Override
                    public void successDo(String response, int statusCode) {
                        TLog.log("callTag", "挂断 = "+response);
                    }

                    @Override
                    public void errorDo() {
                        TLog.log("callTag", "挂断 = errorDo");
                    }
                });
            }
        }
    };

}
