// Stand-in for the Easemob 2.x IM SDK (com.easemob, chat cloud), which Maven Central does not serve.
package com.easemob.chat;

/**
 * The SDK as a whole.
 */
public class EMChat {

    private static final EMChat instance = new EMChat();
    private boolean appInited;

    public static EMChat getInstance() {
        return instance;
    }

    /** Says the app's listeners are in place, so events may be delivered. */
    public void setAppInited() {
        appInited = true;
    }
}
