// Stand-in for the device vendor's system-settings service (com.bramelio.police), which cannot be had.
package com.bramelio.police;

import android.os.RemoteException;

/**
 * Access to the vendor's device-settings service. The stand-in service lives in the process and
 * keeps the settings it is given in memory.
 */
public class LovUtility {

    private static LovService sService;

    public static synchronized LovService getService() {
        if (sService == null) {
            sService = new LovService();
        }
        return sService;
    }

    /**
     * The device-settings service. Its calls cross a process boundary on a device, hence
     * RemoteException.
     */
    public static class LovService {
        private String systemTime;
        private boolean timeMode24H;
        private boolean autoUpdateTime;
        private boolean vibrationMode;
        private boolean muteMode;
        private boolean autoBrightness;
        private boolean airplaneMode;
        private int sleepTimeType;

        LovService() {
            reset();
        }

        /** Answers with the settings the service holds, to show that it can be reached. */
        public synchronized String serverTest() throws RemoteException {
            return "systemTime=" + systemTime + ", 24H=" + timeMode24H + ", autoUpdateTime=" + autoUpdateTime
                    + ", vibration=" + vibrationMode + ", mute=" + muteMode + ", autoBrightness=" + autoBrightness
                    + ", airplane=" + airplaneMode + ", sleepTimeType=" + sleepTimeType;
        }

        public synchronized void restoreSysSettings() throws RemoteException {
            reset();
        }

        /** The settings of a new device: network time, 12 h clock, everything else off. */
        private void reset() {
            systemTime = null;
            timeMode24H = false;
            autoUpdateTime = true;
            vibrationMode = false;
            muteMode = false;
            autoBrightness = false;
            airplaneMode = false;
            sleepTimeType = 0;
        }

        public synchronized void setSystemTime(String time) throws RemoteException {
            systemTime = time;
        }

        public synchronized void set24HTimeMode(boolean enable) throws RemoteException {
            timeMode24H = enable;
        }

        public synchronized boolean is24HTimeModeEnable() throws RemoteException {
            return timeMode24H;
        }

        public synchronized void toggleAutoUpdateTime(boolean enable) throws RemoteException {
            autoUpdateTime = enable;
        }

        public synchronized boolean isAutoUpdateTimeEnable() throws RemoteException {
            return autoUpdateTime;
        }

        public synchronized void toggleVibrationMode(boolean enable) throws RemoteException {
            vibrationMode = enable;
        }

        public synchronized boolean isVibrationModeEnabled() throws RemoteException {
            return vibrationMode;
        }

        public synchronized void toggleMuteMode(boolean enable) throws RemoteException {
            muteMode = enable;
        }

        public synchronized boolean isMuteModeEnabled() throws RemoteException {
            return muteMode;
        }

        public synchronized void toggleAutoBrightness(boolean enable) throws RemoteException {
            autoBrightness = enable;
        }

        public synchronized boolean isAutoBrightnessEnabled() throws RemoteException {
            return autoBrightness;
        }

        public synchronized void toggleAirplaneMode(boolean mode) throws RemoteException {
            airplaneMode = mode;
        }

        public synchronized boolean isAirplaneModeEnabled() throws RemoteException {
            return airplaneMode;
        }

        public synchronized void setSleepTime(int timeType) throws RemoteException {
            sleepTimeType = timeType;
        }

        public synchronized int getSleepTimeType() throws RemoteException {
            return sleepTimeType;
        }
    }
}
