/*
 * Keeps two structures keyed by path: images holds every picture already loaded, and requested
 * holds every path a load was started for. A path missing from both starts one load through
 * Universal Image Loader. A path already requested but not yet loaded returns null and starts
 * nothing.
 */
package com.fentalia.emilk.churnmilkmachine.ui.asynImageLoader;

import android.graphics.Bitmap;
import android.view.View;

import com.fentalia.emilk.churnmilkmachine.ui.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Loads pictures for a view that draws them itself: loadImageAsyn answers a picture loaded before
 * at once, otherwise null, and loads it in the background (once per path), calling the callback
 * on the main thread when it has arrived.
 */
public class AsynImageLoader {
    private final Map<String, Bitmap> images = new HashMap<String, Bitmap>();
    private final Set<String> requested = new HashSet<String>();

    public interface ImageCallback {
        void loadImage(String path, Bitmap bitmap);
    }

    /** path: a server path or URI, as BaseActivity.getFilePath takes it. */
    public Bitmap loadImageAsyn(final String path, final ImageCallback callback) {
        Bitmap bitmap = images.get(path);
        // Set.add returns false for a path already requested, so each path is fetched once. Only
        // the first caller's callback is ever run for it.
        if (bitmap == null && requested.add(path)) {
            ImageLoader.getInstance().loadImage(BaseActivity.getFilePath(path), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The picture is stored before the callback, so a redraw the callback triggers
                    // finds it at once.
                    images.put(path, loadedImage);
                    callback.loadImage(path, loadedImage);
                }
            });
        }
        return bitmap;
    }
}
