/*
 * Small working replacement for the login/payment SDK's utility class: the one log tag.
 */
package com.valtavo.msdk.util;

public class XiPuUtil {
    public static final String TAG = "XiPuSDK";
}
