/*
 * The camera opens only when three things hold at once: a surface exists, the permission is
 * granted, and no camera is open yet. This lets onResume, surfaceCreated and the permission answer
 * each try in any order. Frames arrive one at a time through a one-shot callback and are decoded
 * on a background thread. The result goes back to the UI thread, and a miss re-arms the callback.
 * Pausing or losing the surface releases the camera, and a decode that finishes after that is
 * dropped.
 */
package com.fentalia.emilk.churnmilkmachine.ui.widget.zing;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fentalia.emilk.churnmilkmachine.ui.MilkPowderInformationActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.ixralin.app.eMilk.R;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Bar code scanner: the camera preview is decoded frame by frame with zxing; the first code read
 * opens MilkPowderInformationActivity with it under "ZING_DATA" and closes the scanner.
 */
@SuppressWarnings("deprecation")
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * A single thread runs every decode, so reader is never used by two decodes at once.
     */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final MultiFormatReader reader = new MultiFormatReader();
    private SurfaceHolder holder;
    private Camera camera;
    private boolean surfaceReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        holder = ((SurfaceView) findViewById(R.id.capture_preview_view)).getHolder();
        holder.addCallback(this);
        // Below API 23 cameraGranted is always true, so requestPermissions is only reached where
        // it exists.
        if (!cameraGranted()) {
            requestPermissions(new String[] {Manifest.permission.CAMERA}, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code is not checked; an empty result or a denial closes the scanner.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        decoder.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface may appear after onResume, so this is the second chance to open the camera.
        surfaceReady = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        closeCamera();
    }

    private boolean cameraGranted() {
        return Build.VERSION.SDK_INT < 23
                || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /** Starts the preview once the surface is there and the camera may be used. */
    private void openCamera() {
        if (camera != null || !surfaceReady || !cameraGranted()) {
            return;
        }
        try {
            camera = Camera.open();
            // This turns only the shown preview a quarter for the portrait screen; the frame data
            // given to onPreviewFrame stays unturned, which is why decode also tries a turned
            // copy.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is set only where the camera lists it; otherwise the default mode
            // stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // Arms delivery of exactly one frame; onDecoded re-arms it after each miss.
            camera.setOneShotPreviewCallback(this);
        } catch (IOException | RuntimeException e) {
            // Camera.open throws a RuntimeException when the camera is missing or busy.
            e.printStackTrace();
            closeCamera();
            finish();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera frameCamera) {
        // The size is read now, on this thread, since the camera may be released before the decode
        // runs.
        final Camera.Size size = frameCamera.getParameters().getPreviewSize();
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final String code = decode(data, size.width, size.height);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onDecoded(code);
                    }
                });
            }
        });
    }

    private void onDecoded(String code) {
        if (camera == null) { // paused while the frame was decoded
            return;
        }
        if (code == null) {
            camera.setOneShotPreviewCallback(this);
            return;
        }
        // The decoded text is passed on unchanged, and finish means Back from the new screen does
        // not return to the scanner.
        Intent intent = new Intent(this, MilkPowderInformationActivity.class);
        intent.putExtra("ZING_DATA", code);
        startActivity(intent);
        finish();
    }

    /**
     * Reads a code from the luminance (Y) plane of an NV21 frame, as it is and then turned a
     * quarter: a bar code held across the portrait screen runs along the frame's short side.
     */
    private String decode(byte[] yuv, int width, int height) {
        String code = read(yuv, width, height);
        if (code == null) {
            // Only the first width*height bytes of an NV21 frame are luminance, so only those are
            // turned.
            byte[] turned = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixel (x, y) goes to row x, column height-1-y of a height-wide image, a
                    // clockwise quarter turn: in a 4x2 frame, (0,0) lands at index 1 and (3,1) at
                    // index 6.
                    turned[x * height + height - 1 - y] = yuv[y * width + x];
                }
            }
            code = read(turned, height, width);
        }
        return code;
    }

    private String read(byte[] luminance, int width, int height) {
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false)))).getText();
        } catch (NotFoundException e) {
            return null;
        } finally {
            // Clears the reader's state after every attempt, hit or miss.
            reader.reset();
        }
    }
}
