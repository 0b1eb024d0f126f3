/*
 * Everything here runs once per process, in onCreate, before any activity. The order makes
 * serverUrl available to the SDK connection, the crash handler and BaseActivity.getFilePath. The
 * connection's outcome is only logged, so screens do not wait on it.
 */
package com.fentalia.emilk.churnmilkmachine.ui.base;

import android.app.Application;
import android.util.DisplayMetrics;
import android.util.Log;

import com.fentalia.emilk.churnmilkmachine.ui.bean.ErrorCode;
import com.fentalia.emilk.churnmilkmachine.ui.error.SaxErrorCodeParser;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.ixralin.BasicSDK.FentaLiaSDKManager;
import com.ixralin.app.eMilk.R;
import com.ixralin.base.FentaLiaSDK;
import com.ixralin.listener.ResponseMethod;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tool.app.crash.CustomCrashHandler;

import java.io.InputStream;

/**
 * The app: creates the back-end and connects it to the server of the setting server_url, reports
 * crashes to the same server, and loads what every screen needs (screen size, error table, image
 * loader).
 */
public class BaseApplication extends Application {
    private static final String TAG = "BaseApplication";
    /** The server's address, which the server's relative paths of pictures are resolved against. */
    static String serverUrl;

    /**
     * Read by BaseActivity.onCreate, so every screen shares this instance.
     */
    public FentaLiaSDK sdk;

    @Override
    public void onCreate() {
        super.onCreate();
        serverUrl = getString(R.string.server_url);
        sdk = FentaLiaSDKManager.getFentaLiaSDK(this, FentaLiaSDKManager.SDK_TYPE.DELANSDK_TYPE);
        // The connection reports asynchronously, and neither branch retries.
        sdk.connect(serverUrl, Common.AppId, "", new ResponseMethod<Object>() {
            @Override
            public void success(int code, Object object) {
                Log.i(TAG, "connected to " + serverUrl);
            }

            @Override
            public void failure(int code) {
                Log.e(TAG, "cannot connect to " + serverUrl + ": " + code);
            }
        });
        CustomCrashHandler.getInstance().setCustomCrashHandler(this, serverUrl, Common.AppId, true, true);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Kept in static Constants fields, which can be read without a Context.
        Constants.DEVICE_SCREEN_WIDTH = metrics.widthPixels;
        Constants.DEVICE_SCREEN_HEIGHT = metrics.heightPixels;

        // try-with-resources closes the asset stream in either case. On any failure an empty
        // ErrorCode is used, so Common.errors is never null after start.
        try (InputStream in = getAssets().open("error_code.xml")) {
            Common.errors = new SaxErrorCodeParser().parse(in);
        } catch (Exception e) {
            Log.e(TAG, "cannot read the error table", e);
            Common.errors = new ErrorCode();
        }

        // This must run before any screen displays a picture, because ImageLoader refuses to load
        // without a configuration.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
