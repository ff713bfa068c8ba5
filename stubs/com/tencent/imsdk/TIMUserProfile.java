package com.tencent.imsdk;

/*
 * Stand-in for the Tencent IM SDK (imsdk 4.x, a cloud service): a user's profile and the keys of its fields.
 */
public class TIMUserProfile {

    public static final String TIM_PROFILE_TYPE_KEY_NICK = "nick";
    public static final String TIM_PROFILE_TYPE_KEY_FACEURL = "faceUrl";
}
