/*
 * Stand-in for the phone maker's OAID service behind the login/payment SDK: the device's
 * Settings.Secure.ANDROID_ID, which the SDK stand-in reads when it is initialised.
 */
package com.valtavo.msdk.util;

public class ParamUtil {
    public static String oaid;

    public static String getOaid() {
        return oaid;
    }
}
