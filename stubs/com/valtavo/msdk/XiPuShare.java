/*
 * Small working replacement for the login/payment SDK's share part: the system share chooser, with
 * images handed over as PNG files in the cache folder through the app's FileProvider.
 */
package com.valtavo.msdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class XiPuShare {
    public void shareText(Activity activity, String title, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(send, title));
    }

    public void shareImage(Activity activity, String title, List<Bitmap> bitmaps) {
        ArrayList<Uri> uris = new ArrayList<>();
        try {
            for (int i = 0; i < bitmaps.size(); i++) {
                File file = new File(activity.getCacheDir(), "share_" + i + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmaps.get(i).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                uris.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file));
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE);
        send.setType("image/png");
        send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(send, title));
    }
}
