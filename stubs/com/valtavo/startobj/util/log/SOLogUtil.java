/*
 * Small working replacement for the SDK helpers' logger: debug lines through android.util.Log.
 */
package com.valtavo.startobj.util.log;

import android.util.Log;

public class SOLogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
