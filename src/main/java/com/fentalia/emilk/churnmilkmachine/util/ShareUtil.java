/*
 * share builds one ACTION_SEND intent, carrying only text when no bitmap is given, or a PNG
 * attached once the bitmap is written. The chooser then lets the user pick the target app.
 */
package com.fentalia.emilk.churnmilkmachine.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares a picture of a screen through Android's share sheet: the bitmap is saved as a PNG in
 * the app's cache and handed on through the app's FileProvider.
 */
public class ShareUtil {
    private Activity activity;

    public ShareUtil(Activity activity) {
        this.activity = activity;
    }

    /** title heads the chooser, text goes with the picture; either may be null. */
    public void share(String title, String text, Bitmap bitmap) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (bitmap != null) {
            // The same file is reused, so each share overwrites the last picture.
            File file = new File(activity.getCacheDir(), "share/share.png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                // If the picture can't be written, nothing is shared, not even the text.
                Log.e("ShareUtil", "cannot save the picture", e);
                return;
            }
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
            // Lets the chosen app read the content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
