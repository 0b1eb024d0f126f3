/*
 * onCreate sets every shared helper (SDK, FactoryFunction, image loader and its options,
 * ShareUtil, DialogUtil) before the first hook runs, so the hooks may use them. Requests made
 * through the SDK or FactoryFunction end in setHandlerCallBack, and a progress dialog shown before
 * a request is closed there unless progressDialogDismiss was cleared. Permission requests go
 * through requestPermission and end in one of two success hooks, whether the permission was
 * already held or granted later. getFilePath is static, so code without an activity, such as
 * AsynImageLoader, can resolve picture paths.
 */
package com.fentalia.emilk.churnmilkmachine.ui.base;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.ui.factory.FactoryFunction;
import com.fentalia.emilk.churnmilkmachine.util.DialogUtil;
import com.fentalia.emilk.churnmilkmachine.util.ShareUtil;
import com.ixralin.app.eMilk.R;
import com.ixralin.base.FentaLiaSDK;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tool.Charset.StringUtils;
import com.tool.app.Util.AppManager;

import java.io.File;
import java.io.Serializable;

/**
 * The base of every screen. onCreate sets up the action bar (a left button, a title, a right icon
 * and a right text) and runs the template: setContentView() → initView → initLayoutParams →
 * loadData → fillView. Replies of the SDK come back through setHandlerCallBack, which hands them to
 * sdkCallBack on the main thread.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * These request codes tell the two permission requests apart in onRequestPermissionsResult.
     */
    private static final int REQUEST_SDCARD_PERMISSION = 1;
    private static final int REQUEST_CAMERA_PERMISSION = 2;

    protected ActionBar actionBar;
    protected Activity activity;
    /**
     * The one SDK instance created by BaseApplication, shared by every screen.
     */
    public FentaLiaSDK sdk;
    public FactoryFunction factoryFunction;
    public ImageLoader imageLoader;
    public DisplayImageOptions options;
    public ShareUtil shareUtil;
    protected DialogUtil dialogUtil;
    protected ProgressDialog progressDialog;
    /** While true, a reply closes the progress dialog before sdkCallBack sees it. */
    protected boolean progressDialogDismiss = true;

    private TextView leftText;
    private TextView titleText;
    private ImageView rightIcon;
    private TextView rightText;
    /**
     * Bound to the main looper, so posts from SDK threads run where views may be touched.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the screen with AppManager as soon as it exists.
        AppManager.getAppManager().addActivity(this);
        activity = this;
        sdk = ((BaseApplication) getApplication()).sdk;
        factoryFunction = new FactoryFunction(this);
        imageLoader = ImageLoader.getInstance();
        // Shared by every displayImage call of the subclasses: pictures are cached in memory and
        // on disk, and an empty path shows person_icon.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.person_icon).build();
        shareUtil = new ShareUtil(this);
        dialogUtil = new DialogUtil();
        // The action bar is set up before the hooks so that fillView can already set its title and
        // buttons.
        initActionBar();
        // Order matters: initView finds the views before initLayoutParams and fillView use them,
        // and loadData reads the data that fillView then puts on screen.
        setContentView();
        initView();
        initLayoutParams();
        loadData();
        fillView();
    }

    private void initActionBar() {
        actionBar = getActionBar();
        // Inflated without a parent; the custom-view LayoutParams below make it fill the bar.
        View bar = getLayoutInflater().inflate(R.layout.action_bar, null);
        leftText = (TextView) bar.findViewById(R.id.left_text);
        titleText = (TextView) bar.findViewById(R.id.title_text);
        rightIcon = (ImageView) bar.findViewById(R.id.right_icon);
        rightText = (TextView) bar.findViewById(R.id.right_text);
        leftText.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        // The home icon and the built-in title are turned off so that only the custom bar shows.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(bar, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Screens that build their layout before initView set it here. */
    protected void setContentView() {
    }

    protected void initView() {
    }

    protected void initLayoutParams() {
    }

    protected void loadData() {
    }

    protected void fillView() {
    }

    /** The reply to a request: funId says which, errorCode is 0 on success. Runs on the main thread. */
    public abstract void sdkCallBack(int funId, int errorCode);

    /** Called from any thread when a reply arrives; hands it to sdkCallBack on the main thread. */
    public void setHandlerCallBack(final int funId, final int code) {
        // Posting, even when already on the main thread, means sdkCallBack always runs later and
        // never inside the SDK's own call.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog is closed before sdkCallBack, so a callback that shows a dialog for
                // its next request is not closed by this reply.
                if (progressDialogDismiss) {
                    dismissProgressDialog();
                }
                sdkCallBack(funId, code);
            }
        });
    }

    public void setActionBarTitle(int resId) {
        titleText.setText(resId);
    }

    public void setActionBarTitle(String title) {
        titleText.setText(title);
    }

    protected void setActionBarLeft(int drawableId) {
        leftText.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
        leftText.setVisibility(View.VISIBLE);
    }

    public void setActionBarRight(int drawableId) {
        rightIcon.setImageResource(drawableId);
        rightIcon.setVisibility(View.VISIBLE);
    }

    /** Shows a text as the right button; an empty text (text_empty) takes the button away. */
    protected void setActionBarRightText(int stringId) {
        rightText.setText(stringId);
        // The length is read after setText, so a resource with empty text hides the button and any
        // other text shows it.
        rightText.setVisibility(rightText.length() > 0 ? View.VISIBLE : View.GONE);
    }

    public void doClickLeftAction() {
    }

    public void doClickRightAction() {
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity; the icon and the text on the right both lead to
        // doClickRightAction.
        if (v == leftText) {
            doClickLeftAction();
        } else if (v == rightIcon || v == rightText) {
            doClickRightAction();
        }
    }

    /** A screen that lists things takes their clicks here. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public void showProgressDialog(String message) {
        // One dialog per screen is created on first use and then reused, with its message replaced
        // each time.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /** Closes the progress dialog, if one shows; may be called from any thread. */
    protected void dismissProgressDialog() {
        // runOnUiThread runs the block at once when already on the main thread and posts it
        // otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    public void gotoActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /** Opens the screen with data under the extra "EXAR_DATA". */
    public void gotoActivity(Context context, Class<?> cls, Serializable data) {
        context.startActivity(new Intent(context, cls).putExtra("EXAR_DATA", data));
    }

    /** Opens the screen with data under "EXAR_DATA" and a number under "INTEGER_DATA". */
    public void gotoActivity(Context context, Class<?> cls, Serializable data, int number) {
        context.startActivity(new Intent(context, cls).putExtra("EXAR_DATA", data).putExtra("INTEGER_DATA", number));
    }

    protected void gotoActivityAndFinish(Context context, Class<?> cls) {
        gotoActivity(context, cls);
        // Finishing after starting the next screen drops this one from the back stack.
        finish();
    }

    /** Shows the password in plain text while the check box is checked, hidden otherwise. */
    protected void inputIsEncrypt(EditText editText, CheckBox checkBox) {
        editText.setTransformationMethod(checkBox.isChecked() ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Keeps the cursor at the end of the text after the switch.
        editText.setSelection(editText.getText().length());
    }

    /** Asks for reading the pictures; requestPermissionSDcardSuccess runs once it is granted. */
    public void requestSDCardPermission() {
        // From API 33, reading pictures needs READ_MEDIA_IMAGES. Before that,
        // WRITE_EXTERNAL_STORAGE is asked, which also grants reading.
        requestPermission(Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_SDCARD_PERMISSION);
    }

    /** Asks for the camera; requestPermissionCameraSuccess runs once it is granted. */
    public void requestCameraPermission() {
        requestPermission(Manifest.permission.CAMERA, REQUEST_CAMERA_PERMISSION);
    }

    public void requestPermissionSDcardSuccess() {
    }

    protected void requestPermissionCameraSuccess() {
    }

    private void requestPermission(String permission, int requestCode) {
        // Below API 23 permissions are granted at install. The success hook then runs at once and
        // synchronously, just as when the permission is already held.
        if (Build.VERSION.SDK_INT < 23 || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            permissionGranted(requestCode);
        } else {
            requestPermissions(new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is asked per request, so the first result decides. An empty result,
        // as from a cancelled request, or a denial calls nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionGranted(requestCode);
        }
    }

    private void permissionGranted(int requestCode) {
        // Any code other than REQUEST_SDCARD_PERMISSION is taken as the camera's.
        if (requestCode == REQUEST_SDCARD_PERMISSION) {
            requestPermissionSDcardSuccess();
        } else {
            requestPermissionCameraSuccess();
        }
    }

    /** Shows the view from one alpha to another for three seconds, then hides it. */
    public void setAlphaAnimation(final View view, float fromAlpha, float toAlpha) {
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(3000);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Even with toAlpha 1.0 the view ends GONE, not visible.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    /** A picture of the view as it is drawn now (for sharing). */
    public Bitmap getViewImage(View view) {
        // Before layout the width and height are 0, and createBitmap then throws
        // IllegalArgumentException. ARGB_8888 takes four bytes a pixel, so 1080×1920 is about 8
        // MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * What the image loader loads for a picture: a URI stays as it is, a file on this device
     * becomes a file URI, and anything else is a path on the server (e.g. "/files/1.png").
     */
    public static String getFilePath(String path) {
        if (StringUtils.isEmpty(path) || path.contains("://")) {
            return path;
        }
        if (new File(path).exists()) {
            return "file://" + path;
        }
        // The slash is added only when missing: "files/1.png" and "/files/1.png" both become
        // serverUrl + "/files/1.png". serverUrl is set by BaseApplication.onCreate, which runs
        // before any screen.
        return BaseApplication.serverUrl + (path.startsWith("/") ? "" : "/") + path;
    }
}
