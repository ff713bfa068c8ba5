/*
 * Manages one XMPP connection over TCP, using Smack, for the whole process and takes it through
 * configure, connect and login. createXmppObservable copies server and account data from a token
 * bean. On each subscription it then rebuilds the connection, connects and logs in on an I/O
 * scheduler, emitting ConnectStatus steps as it goes. connectStatus is shared between those steps
 * and the Smack connection listener callbacks, which overwrite it on connect, authentication,
 * close, reconnect attempts and failures. The incoming stanza listener gets the tips and
 * incoming-message listeners set here, and a stream conflict close calls the kick-out listener.
 */
package com.brarilin.iolht.core;

import android.text.TextUtils;

import com.brarilin.iolht.CallCode;
import com.brarilin.iolht.bean.TwilioTokenBean;
import com.brarilin.iolht.core.enums.ConnectStatus;
import com.brarilin.iolht.core.message.IolInComingMessageListener;
import com.brarilin.iolht.utils.log.LogUtils;
import com.brarilin.iolht.utils.log.UploadLogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.sasl.provided.SASLPlainMechanism;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.stringprep.XmppStringprepException;

public final class ConnectionManager {
    /**
     * Filled by initCoreData; configXmpp builds no connection while host, domain, username or
     * password is empty.
     */
    private String HOST;
    private String DOMAIN;
    /**
     * Resource part used both in the connection configuration and at login.
     */
    private String CORE = "CORE";
    /**
     * Default only; initCoreData replaces it with the port parsed from the bean.
     */
    private int PORT = 7788;
    private String USERNAME;
    private String PASSWORD;

    private XMPPTCPConnection mXmppConnection;

    /**
     * Created lazily by getInstance with double-checked locking.
     */
    private static ConnectionManager sConnectionManager;
    private ReconnectionManager reconnectionManager;

    private AcceptStanzaFilter stanzaFilter;
    private AcceptStanzaListener stanzaListener;
    private ConnectionListener connectionListener;

    /**
     * Written both by connect/login and by the connection listener callbacks, so it holds
     * whichever of them wrote last.
     */
    private ConnectStatus connectStatus = ConnectStatus.None;
    private IolKitOutListener iolKitOutListener;
    private TipsMessageInterface tipsMessageInterface;
    private IolInComingMessageListener iolInComingMessageListener;

    void setIolKitOutListener(IolKitOutListener iolKitOutListener) {
        this.iolKitOutListener = iolKitOutListener;
    }


    void setTipsMessageInterface(TipsMessageInterface tipsMessageInterface) {
        this.tipsMessageInterface = tipsMessageInterface;
        // Forwarded to an existing stanza listener, and setAsyncStanzaListener also copies it into
        // each new one, so it can be set before or after configuring.
        if (stanzaListener != null) {
            stanzaListener.setTipsMessageInterface(tipsMessageInterface);
        }
    }

    void setIolInComingMessageListener(IolInComingMessageListener callMessageInterface) {
        this.iolInComingMessageListener = callMessageInterface;
        if (stanzaListener != null) {
            stanzaListener.setIolInComingMessageListener(callMessageInterface);
        }
    }


    XMPPTCPConnection getXmppConnection() {
        return mXmppConnection;
    }

    ConnectStatus getConnectStatus() {
        return connectStatus;
    }

    static ConnectionManager getInstance() {
        if (sConnectionManager == null) {
            synchronized (ConnectionManager.class) {
                if (sConnectionManager == null) {
                    sConnectionManager = new ConnectionManager();
                }
            }
        }
        return sConnectionManager;
    }

    /**
     * False until configXmpp has built a connection.
     */
    synchronized boolean isConnected() {
        if (mXmppConnection != null) {
            return mXmppConnection.isConnected();
        }
        return false;
    }

    synchronized boolean isLogin() {
        if (mXmppConnection != null) {
            return mXmppConnection.isAuthenticated();
        }
        return false;
    }

    /**
     * initCoreData runs as soon as this is called, so a non-numeric port makes Integer.parseInt
     * throw to the caller rather than through the stream; configuring, connecting and logging in
     * run again on every subscription.
     */
    Observable<ConnectStatus> createXmppObservable(final TwilioTokenBean bean) {

        initCoreData(bean);
        return Observable.create(new ObservableOnSubscribe<ConnectStatus>() {
            @Override
            public void subscribe(ObservableEmitter<ConnectStatus> observableEmitter) throws Exception {

                //config xmpp
                configXmpp();
                // Emitted even when configXmpp returned early or logged an error, because
                // configXmpp reports problems only through the log.
                observableEmitter.onNext(ConnectStatus.Configed);

                observableEmitter.onNext(ConnectStatus.Connecting);
                try {
                    //connect xmpp
                    if (connect()) {
                        observableEmitter.onNext(ConnectStatus.Connected);

                        //login xmpp
                        if (login()) {
                            observableEmitter.onComplete();
                        } else {
                            observableEmitter.onError(new NullPointerException("mXmppConnection is null"));
                        }
                    } else {
                        observableEmitter.onError(new NullPointerException("mXmppConnection is null"));
                    }
                } catch (Exception e) {
                    observableEmitter.onError(e);
                }

            }
        }).subscribeOn(Schedulers.io());
    }


    /**
     * Automatic reconnection is turned off before disconnecting so the reconnection manager does
     * not reopen the connection being closed; listeners are removed afterwards, so
     * connectionClosed may still fire during disconnect. The connection object itself is kept.
     */
    synchronized void disConnect() {
        if (mXmppConnection != null) {
            if (reconnectionManager != null) {
                reconnectionManager.disableAutomaticReconnection();
            }
            mXmppConnection.disconnect();
            connectStatus = ConnectStatus.None;
            if (connectionListener != null) {
                mXmppConnection.removeConnectionListener(connectionListener);
            }
            if (stanzaListener != null) {
                mXmppConnection.removeAsyncStanzaListener(stanzaListener);
            }
        }
    }

    private ConnectionManager() {

    }

    /**
     * Only stores values; the one check here is that the port must parse as an int.
     */
    private void initCoreData(TwilioTokenBean bean) {
        HOST = bean.getXmppHost();
        DOMAIN = bean.getXmppDomain();
        PORT = Integer.parseInt(bean.getXmppPort());

        USERNAME = bean.getUserId();
        PASSWORD = bean.getUserId();
    }

    private synchronized void configXmpp() {
        if (TextUtils.isEmpty(HOST) || TextUtils.isEmpty(DOMAIN) || TextUtils.isEmpty(USERNAME) || TextUtils.isEmpty(PASSWORD)) {
            return;
        }
        // Tears down any earlier connection before a new one replaces it, stopping its
        // reconnection and detaching its listeners.
        disConnect();
        // Registers the PLAIN SASL mechanism so Smack can authenticate with the configured
        // username and password.
        SASLAuthentication.registerSASLMechanism(new SASLPlainMechanism());
        UploadLogUtils.writeLog("xmpp开始设置配置信息 domain：" + DOMAIN + " host: " + HOST + " port: " + PORT);
        try {
            // Resolves the host up front; an unknown host is caught below and no new connection is
            // built.
            InetAddress addr = InetAddress.getByName(HOST);
            XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                    .setXmppDomain(DOMAIN)
                    .setConnectTimeout(5000)
                    .setHostAddress(addr)
                    .setSendPresence(true)
                    .setCompressionEnabled(false)
                    .setPort(PORT)
                    .setResource(CORE)
                    .setCompressionEnabled(false)
                    .setUsernameAndPassword(USERNAME, PASSWORD)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                    .setCompressionEnabled(false)
                    .build();
            mXmppConnection = new XMPPTCPConnection(config);

            // Listeners are attached before connect so the first connected and authenticated
            // callbacks are received.
            setConnectionListener();
            setAsyncStanzaListener();

            // Smack's reconnection manager for this connection; its policy is set before automatic
            // reconnection is enabled.
            reconnectionManager = ReconnectionManager.getInstanceFor(mXmppConnection);
            reconnectionManager.setReconnectionPolicy(ReconnectionManager.ReconnectionPolicy.RANDOM_INCREASING_DELAY);
            reconnectionManager.setFixedDelay(5);
            reconnectionManager.enableAutomaticReconnection();

            // Turned on before connect so stream management can be negotiated with the server.
            mXmppConnection.setUseStreamManagement(true);
            connectStatus = ConnectStatus.Configed;
        } catch (XmppStringprepException e) {
            // Each failure is only logged and connectStatus is not set to Configed.
            UploadLogUtils.writeLog("xmpp设置配置信息出错 XmppStringprepException" + e.getMessage());
        } catch (NullPointerException e) {
            UploadLogUtils.writeLog("xmpp设置配置信息出错 NullPointerException" + e.getMessage());
        } catch (UnknownHostException e) {
            UploadLogUtils.writeLog("xmpp设置配置信息出错 UnknownHostException" + e.getMessage());
        } catch (Exception e) {
            UploadLogUtils.writeLog("xmpp设置配置信息出错" + e.getMessage());
        }
    }

    private void setConnectionListener() {
        if (mXmppConnection == null)
            return;
        // Drops this class's earlier listener so only one of its listeners is registered on the
        // connection.
        if (connectionListener != null) {
            mXmppConnection.removeConnectionListener(connectionListener);
        }
        connectionListener = new ConnectionListener() {
            @Override
            public void connected(XMPPConnection xmppConnection) {
                UploadLogUtils.writeLog("xmpp回调connected");
                connectStatus = ConnectStatus.Connected;
            }

            @Override
            public void authenticated(XMPPConnection xmppConnection, boolean b) {
                UploadLogUtils.writeLog("xmpp回调authenticated");
                connectStatus = ConnectStatus.Logined;
            }

            @Override
            public void connectionClosed() {
                LogUtils.i("connectionClosed");
                connectStatus = ConnectStatus.None;
            }

            @Override
            public void connectionClosedOnError(Exception e) {
                UploadLogUtils.writeLog("xmpp回调connectionClosedOnError " + e.getMessage());
                connectStatus = ConnectStatus.None;
                // A conflict stream error in the XMPP streams namespace means the server closed
                // this session because another session took the same account and resource; the
                // kick-out listener is told and the channel is left with ERROR_KIT_OUT, but only
                // when a kick-out listener is set.
                if (e.toString().contains("conflict")
                        && e.toString().contains("urn:ietf:params:xml:ns:xmpp-streams")) {
                    if (null != iolKitOutListener) {
                        iolKitOutListener.onKitOut();
                        IolHt.getInstance().leaveChannelAndEndHeartBeat(CallCode.ERROR_KIT_OUT);
                    }
                }
            }

            @Override
            public void reconnectionSuccessful() {
                LogUtils.i("reconnectionSuccessful");
            }

            @Override
            public void reconnectingIn(int i) {
                LogUtils.i("reconnectingIn");
                connectStatus = ConnectStatus.Connecting;
            }

            @Override
            public void reconnectionFailed(Exception e) {
                UploadLogUtils.writeLog("xmpp回调reconnectionFailed " + e.getMessage());
                connectStatus = ConnectStatus.None;
            }

        };
        mXmppConnection.addConnectionListener(connectionListener);
    }

    private void setAsyncStanzaListener() {
        // Replaces this class's previous stanza listener and carries over whichever tips and
        // incoming-message listeners are set at this moment.
        if (stanzaListener != null) {
            mXmppConnection.removeAsyncStanzaListener(stanzaListener);
        }
        stanzaListener = new AcceptStanzaListener();
        stanzaListener.setTipsMessageInterface(tipsMessageInterface);
        stanzaListener.setIolInComingMessageListener(iolInComingMessageListener);
        // Only stanzas the filter accepts are delivered, asynchronously, to the listener.
        stanzaFilter = new AcceptStanzaFilter();
        mXmppConnection.addAsyncStanzaListener(stanzaListener, stanzaFilter);
    }

    /**
     * Synchronized like the other connection methods; calling isConnected inside works because
     * Java monitors are reentrant.
     */
    private synchronized boolean connect() throws Exception {
        if (mXmppConnection == null)
            return false;
        if (isConnected()) {
            return true;
        }
        try {
            UploadLogUtils.writeLog("xmpp正在连接");
            // Set before the blocking connect so readers see Connecting while it runs.
            connectStatus = ConnectStatus.Connecting;
            mXmppConnection.connect();

            connectStatus = ConnectStatus.Connected;
            UploadLogUtils.writeLog("xmpp连接" + mXmppConnection.getHost() + "成功");
            return true;
        } catch (XMPPException e) {
            UploadLogUtils.writeLog("xmpp连接异常XMPPException " + e.getMessage());
            throw e;
        } catch (IllegalThreadStateException e) {
            UploadLogUtils.writeLog("XMpp连接异常IllegalThreadStateException " + e.getMessage());
            throw e;
        } catch (SmackException e) {
            UploadLogUtils.writeLog("XMpp连接异常SmackException " + e.getMessage());
            throw e;
        } catch (IOException e) {
            UploadLogUtils.writeLog("XMpp连接异常IOException " + e.getMessage());
            throw e;
        } catch (InterruptedException e) {
            UploadLogUtils.writeLog("XMpp连接异常InterruptedException " + e.getMessage());
            throw e;
        } catch (NullPointerException e) {
            UploadLogUtils.writeLog("XMpp连接异常NullPointerException " + e.getMessage());
            throw e;
        } catch (IllegalArgumentException e) {
            UploadLogUtils.writeLog("XMpp连接异常IllegalArgumentException " + e.getMessage());
            throw e;
        }
    }

    private synchronized boolean login() throws Exception {
        if (mXmppConnection == null)
            return false;
        try {
            // Logs in only on a connected, not yet authenticated connection, using the same
            // resource as the configuration.
            if (isConnected() && !isLogin()) {
                connectStatus = ConnectStatus.Logining;
                mXmppConnection.login(USERNAME, PASSWORD, Resourcepart.from(CORE));
                connectStatus = ConnectStatus.Logined;
                UploadLogUtils.writeLog("IM登陆成功");
                return true;
            }
        } catch (XMPPException e) {
            // The account name goes into every login failure log line before the exception is
            // rethrown.
            UploadLogUtils.writeLog("IM登陆异常XMPPException account:" + USERNAME + " " + e.getMessage());
            throw e;
        } catch (IllegalStateException e) {
            UploadLogUtils.writeLog("IM登陆异常IllegalStateException account:" + USERNAME + " " + e.getMessage());
            throw e;
        } catch (SmackException e) {
            UploadLogUtils.writeLog("IM登陆异常SmackException account:" + USERNAME + " " + e.getMessage());
            throw e;
        } catch (IOException e) {
            UploadLogUtils.writeLog("IM登陆异常IOException account:" + USERNAME + " " + e.getMessage());
            throw e;
        } catch (InterruptedException e) {
            UploadLogUtils.writeLog("IM登陆异常InterruptedException account:" + USERNAME + " " + e.getMessage());
            throw e;
        }
        // Reached when not connected or already logged in.
        return false;
    }

}
