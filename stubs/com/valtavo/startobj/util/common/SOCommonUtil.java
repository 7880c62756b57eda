/*
 * Small working replacement for the SDK helpers' resource lookup.
 */
package com.valtavo.startobj.util.common;

import android.content.Context;

public class SOCommonUtil {
    /** The id of the app's mipmap of that name, 0 when there is none. */
    public static int getRes4Mip(Context context, String name) {
        return context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }
}
