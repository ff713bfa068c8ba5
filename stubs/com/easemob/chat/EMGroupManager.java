// Stand-in for the Easemob 2.x IM SDK (com.easemob, chat cloud), which Maven Central does not serve.
package com.easemob.chat;

/**
 * Chat groups of the logged-in user: the app uses none, so there are none to load.
 */
public class EMGroupManager {

    private static final EMGroupManager instance = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return instance;
    }

    public void loadAllGroups() {
    }
}
