package com.tencent.imsdk;

import java.util.HashMap;

/*
 * Stand-in for the Tencent IM SDK (imsdk 4.x, a cloud service): the logged-in user's profile.
 */
public class TIMFriendshipManager {

    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    /**
     * Stores the given profile fields (keys TIMUserProfile.TIM_PROFILE_TYPE_KEY_*) on the server.
     */
    public void modifySelfProfile(HashMap<String, Object> profileMap, TIMCallBack cb) {
        TIMManager.getInstance().modifyProfile(profileMap, cb);
    }
}
