/*
 * Stand-in for the Nokia UI API's DeviceControl, which no package registry serves. The phone's
 * vibration motor is a device this machine lacks: startVibra prints one line instead.
 */
package com.nokia.mid.ui;

public class DeviceControl {

    /**
     * Reports a vibration of the given strength and length.
     *
     * @param freq the strength, 0 to 100
     * @param duration the length in milliseconds
     */
    public static void startVibra(int freq, long duration) {
        System.out.println("vibrate: " + freq + " for " + duration + " ms");
    }
}
