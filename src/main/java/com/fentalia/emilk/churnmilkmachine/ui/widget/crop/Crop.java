/*
 * Builds one crop request step by step. The constructor puts the source Uri in the intent's data,
 * and output and setCropType add extras. start only then sets the target class and launches the
 * intent, so every setter must run before start. pickImage stands apart and is static: the caller
 * passes the Uri it gets back into a new Crop.
 */
package com.fentalia.emilk.churnmilkmachine.ui.widget.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Picks a picture and crops it: pickImage answers under REQUEST_PICK with the picture's Uri in the
 * result's data; start opens CropImageActivity, which writes the crop to the output Uri and
 * answers under REQUEST_CROP.
 */
public class Crop {
    public static final int REQUEST_PICK = 9162;
    public static final int REQUEST_CROP = 6709;
    static final String EXTRA_SQUARE = "square";

    /**
     * There is one intent per Crop; the setters fill it and start sends it as it stands.
     */
    private final Intent cropIntent = new Intent();

    public Crop(Uri source) {
        cropIntent.setData(source);
    }

    public Crop output(Uri output) {
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        return this;
    }

    /** true cuts the largest centred square, false keeps the whole picture. */
    public Crop setCropType(boolean square) {
        cropIntent.putExtra(EXTRA_SQUARE, square);
        return this;
    }

    public void start(Activity activity) {
        cropIntent.setClass(activity, CropImageActivity.class);
        activity.startActivityForResult(cropIntent, REQUEST_CROP);
    }

    public static void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK);
    }
}
