package com.nokia.mid.ui;

/**
 * Stand-in for the Nokia UI API's DeviceControl: the phone's vibrator and backlight. The emulator
 * has neither, so both calls do nothing.
 */
public class DeviceControl {

    public static void startVibra(int frequency, long duration) {
    }

    public static void setLights(int light, int level) {
    }
}
