/*
 * Plain data holder that StdActivityRef.getInfo fills with activation, registration and device
 * identity details.
 */
package com.te;

import sw.programme.device.type.EDeviceKeypadType;

public class CLDeviceInfo {
    public boolean Activated;
    public EDeviceKeypadType Keypad;
    public String RegType;
    public String UserNumber;
    public String SN;
    public String OS;
}
