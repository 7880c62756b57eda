/*
 * Small working replacement for the SDK helpers' toast: a short toast through the application
 * context that the SDK stand-in's init hands over.
 */
package com.valtavo.startobj.util.toast;

import android.content.Context;
import android.widget.Toast;

public class SOToastUtil {
    public static Context context;

    public static void showShort(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
