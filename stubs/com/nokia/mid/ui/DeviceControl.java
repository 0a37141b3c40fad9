/*
 * Stand-in for the Nokia UI API's DeviceControl, which no registry serves. The phone's vibrator
 * and lights are devices: this only keeps the last request.
 */
package com.nokia.mid.ui;

public class DeviceControl {
    public static long lastVibraDuration;
    public static int lastLightsLevel;

    public static void startVibra(int frequency, long duration) {
        lastVibraDuration = duration;
    }

    public static void setLights(int num, int level) {
        lastLightsLevel = level;
    }
}
