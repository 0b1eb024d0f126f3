/*
 * Loads the source picture shrunk and, when asked, cut to a centred square, and holds it in
 * cropped until the user chooses. The output Uri is read once in onCreate and used only by save,
 * and the done answer hands it back under EXTRA_OUTPUT.
 */
package com.fentalia.emilk.churnmilkmachine.ui.widget.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.ixralin.app.eMilk.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen that Crop.start opens: it shows the cut picture; "confirm" writes it as PNG to
 * the output Uri and answers RESULT_OK, "cancel" (or a picture that can't be read) answers
 * RESULT_CANCELED.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {
    /** Pictures are read at most about this many pixels on their long side. */
    private static final int MAX_SIZE = 1024;

    private Bitmap cropped;
    private Uri output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        cropped = load(getIntent().getData(), getIntent().getBooleanExtra(Crop.EXTRA_SQUARE, false));
        // An unreadable picture ends the screen before any layout is set, so the caller only sees
        // a cancel.
        if (cropped == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setContentView(R.layout.activity_crop_image);
        ((ImageView) findViewById(R.id.crop_image_iv)).setImageBitmap(cropped);
        findViewById(R.id.crop_cancel_btn).setOnClickListener(this);
        findViewById(R.id.crop_done_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // save runs only for the done button; a failed write falls to the cancel branch too.
        if (v.getId() == R.id.crop_done_btn && save()) {
            setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private Bitmap load(Uri source, boolean square) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This pass fills only outWidth and outHeight, with no pixels; the stream is reopened
            // for the real decode.
            options.inJustDecodeBounds = true;
            decode(source, options);
            options.inSampleSize = 1;
            // Doubles until the long side fits: 3000x2000 gives 3000, 1500, then 750, so
            // inSampleSize is 4 and about 750x500 is decoded.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(source, options);
            if (bitmap == null || !square) {
                return bitmap;
            }
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // For 750x500, side is 500 and the cut starts at x 125, y 0.
            return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        // A fresh stream is opened per pass, because the bounds pass consumes it.
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private boolean save() {
        try {
            OutputStream out = getContentResolver().openOutputStream(output);
            try {
                // PNG is lossless, so the quality of 100 has no effect; the return value says
                // whether the write succeeded.
                return cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
