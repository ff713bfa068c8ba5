package io.agora.rtc;

/**
 * Stand-in for the Agora RTC SDK's (2.x/3.x line) io.agora.rtc.Constants: the profile values the
 * app passes to RtcEngine.
 */
public class Constants {
    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;
    public static final int AUDIO_PROFILE_MUSIC_HIGH_QUALITY_STEREO = 5;
}
