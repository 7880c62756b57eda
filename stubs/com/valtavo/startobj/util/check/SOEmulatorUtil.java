/*
 * Small working replacement for the SDK helpers' emulator check, from the android.os.Build values.
 */
package com.valtavo.startobj.util.check;

import android.content.Context;
import android.os.Build;

public class SOEmulatorUtil {
    public static boolean isEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.contains("sdk");
    }
}
