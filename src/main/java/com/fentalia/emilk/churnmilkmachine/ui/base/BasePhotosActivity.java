/*
 * Drives the whole picture flow for its subclasses. isTakePhoto records the type and the asking
 * screen and shows the dialog, and onClick turns a row tap into a permission request. The
 * permission callbacks open the camera or the album. onActivityResult either adds a camera shot to
 * the shared selectedImage list or sends the picture through cropping and hands the cropped file
 * to setHeadIcon. The fields type, from, mCurrentPhotoPath and headIcon carry state from launching
 * another screen until its result comes back, so each must be set before that screen starts. The
 * class also supplies sampled decoding, a date picker and progress-dialog helpers.
 */
package com.fentalia.emilk.churnmilkmachine.ui.base;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;

import com.fentalia.emilk.churnmilkmachine.ui.BabyMemoryAddActivity;
import com.fentalia.emilk.churnmilkmachine.ui.ImageSelectorActivity;
import com.fentalia.emilk.churnmilkmachine.ui.bean.ImagesBean;
import com.fentalia.emilk.churnmilkmachine.ui.widget.crop.Crop;
import com.ixralin.app.eMilk.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tool.app.Util.SharePreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The base of the screens that take pictures: the photo dialog (camera, album, cancel), the
 * camera, the album, cropping a head picture, the pictures chosen for a memory, and the date
 * picker. Type 1 takes pictures for a memory; 2, 3 and 4 take the head of the mother, the father
 * and the baby, cropped.
 */
public abstract class BasePhotosActivity extends BaseActivity implements ImageLoadingListener {
    /**
     * Request code that marks the camera's reply in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 1458;

    /** The pictures chosen for the memory being written. */
    public static List<ImagesBean> selectedImage = new ArrayList<ImagesBean>();
    /** The file the camera writes its last picture to. */
    public static String mCurrentPhotoPath;
    /** Preference keys of the father's and the mother's head pictures (their file paths). */
    public final String fatherHead = "fatherHead";
    public final String motherHead = "motherHead";
    /** The picture that getBitmapToPath read last. */
    public Bitmap bitmap;
    /** Whether the photo dialog shows. */
    protected boolean isTakePhoto;
    /**
     * Set by isTakePhoto and read again when a result comes back, so it must not change between
     * launching the camera, album or crop and onActivityResult.
     */
    protected int type;
    /** The file of the last cropped head picture. */
    protected String headIcon;
    /** Which screen asked for pictures: an ImageSelectorActivity.FROM_* code. */
    private int from;
    /**
     * Built anew by each isTakePhoto call; onClick dismisses whichever one is current.
     */
    private Dialog photoDialog;

    /** Shows the photo dialog for pictures of the given type; from is the asking screen's code. */
    protected void isTakePhoto(int type, int from) {
        // Kept in fields because the choice is acted on later, after the permission request and
        // after another screen returns.
        this.type = type;
        this.from = from;
        View view = getLayoutInflater().inflate(R.layout.dialog_take_photo, null);
        // The activity is the listener for all three rows; onClick tells them apart by id.
        view.findViewById(R.id.dia_take_photo_ll).setOnClickListener(this);
        view.findViewById(R.id.dia_take_photo_grapha_ll).setOnClickListener(this);
        view.findViewById(R.id.dia_take_photo_out_ll).setOnClickListener(this);
        photoDialog = new Dialog(this);
        photoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        photoDialog.setContentView(view);
        // Clears isTakePhoto however the dialog closes: a row tap, back, or a touch outside.
        photoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isTakePhoto = false;
            }
        });
        photoDialog.show();
        isTakePhoto = true;
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; the dialog rows are then handled here.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.dia_take_photo_ll || id == R.id.dia_take_photo_grapha_ll || id == R.id.dia_take_photo_out_ll) {
            // Any row closes the dialog; the cancel row does nothing more.
            photoDialog.dismiss();
        }
        if (id == R.id.dia_take_photo_ll) {
            // The camera is not opened here; getImageFromCamera runs from
            // requestPermissionCameraSuccess.
            requestCameraPermission();
        } else if (id == R.id.dia_take_photo_grapha_ll) {
            requestSDCardPermission();
        }
    }

    @Override
    protected void requestPermissionCameraSuccess() {
        getImageFromCamera();
    }

    /** The album: the gallery screen for a memory's pictures, the system picker for a head. */
    @Override
    public void requestPermissionSDcardSuccess() {
        if (type == 1) {
            // Started without a result, so the pictures chosen there never reach onActivityResult
            // here; the asking screen's code goes along under the EXAR_DATA key.
            startActivity(new Intent(this, ImageSelectorActivity.class).putExtra("EXAR_DATA", from));
        } else {
            // The picked picture comes back with Crop.REQUEST_PICK and goes on to cropping.
            Crop.pickImage(this);
        }
    }

    /**
     * Opens the camera to write into a new file under photoDir. The path is stored first because
     * the camera reply carries no path. The FileProvider URI and the write grant let the camera
     * app write into this app's private files, and the authority must match the provider the app
     * declares.
     */
    protected void getImageFromCamera() {
        // The millisecond stamp gives each shot its own file, so earlier pictures in selectedImage
        // are not overwritten.
        File file = new File(photoDir(), "Photo_" + System.currentTimeMillis() + ".jpg");
        mCurrentPhotoPath = file.getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * The HeadIcon folder in private app storage; it is returned whether mkdirs made it or it
     * already existed.
     */
    private File photoDir() {
        File dir = new File(getFilesDir(), "HeadIcon");
        dir.mkdirs();
        return dir;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, picker or crop leaves everything as it was, including a camera file
        // path that was never written.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Memory pictures skip cropping; the shot's file serves as both path and thumbnail.
        if (requestCode == REQUEST_CAMERA && type == 1) {
            ImagesBean bean = new ImagesBean();
            bean.setPath(mCurrentPhotoPath);
            bean.setThumbnail(mCurrentPhotoPath);
            selectedImage.add(bean);
            // The memory screens that start from nothing go on to the new memory.
            if (from == ImageSelectorActivity.FROM_MEMORY_ACTIVITY || from == ImageSelectorActivity.FROM_MEMORY_LIST_ACTIVITY) {
                gotoActivity(this, BabyMemoryAddActivity.class);
            }
        } else if (requestCode == REQUEST_CAMERA) {
            // A head shot from the camera is cropped from the file it was written to.
            beginCrop(Uri.fromFile(new File(mCurrentPhotoPath)));
        } else if (requestCode == Crop.REQUEST_PICK) {
            // The picker returns the chosen picture as a URI in data.
            beginCrop(data.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            // beginCrop set headIcon before cropping started, so this decodes the cropped file at
            // full size and passes it on with the current type.
            setHeadIcon(type, BitmapFactory.decodeFile(headIcon));
        }
    }

    private void beginCrop(Uri source) {
        // The crop writes a new PNG; its path is kept in headIcon for the REQUEST_CROP reply.
        File file = new File(photoDir(), "HeadIcon_" + System.currentTimeMillis() + ".png");
        headIcon = file.getPath();
        new Crop(source).output(Uri.fromFile(file)).setCropType(true).start(this);
    }

    /** A new head picture of the given type; the father's and mother's are kept for next time. */
    protected void setHeadIcon(int type, Bitmap bitmap) {
        // Only headIcon's path is stored: type 2 under motherHead, 3 under fatherHead; type 4 and
        // others store nothing here.
        if (type == 2) {
            SharePreferenceUtil.put(this, motherHead, headIcon);
        } else if (type == 3) {
            SharePreferenceUtil.put(this, fatherHead, headIcon);
        }
    }

    /** Reads the picture of a file, at most 400 pixels wide or high, into bitmap. */
    public void getBitmapToPath(String path) {
        bitmap = decode(path, 400);
    }

    /** The picture of a file as PNG bytes for uploading, at most 1024 pixels wide or high. */
    protected byte[] getLocalImageFile(String path) {
        // Null when the file cannot be decoded.
        Bitmap picture = decode(path, 1024);
        if (picture == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the bytes.
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Decodes in two passes. The first reads only the size, then inSampleSize doubles until the
     * longest side divided by it is at most maxSide. For 4000 x 3000 and maxSide 1024 the quotient
     * runs 4000, 2000, 1000, so the sample is 4 and the picture about 1000 x 750. A file that
     * cannot be read gives no positive size, so the loop stops at 1 and the result is null.
     */
    private static Bitmap decode(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Returns no pixels here; only outWidth and outHeight are filled.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) {
            options.inSampleSize *= 2;
        }
        // Must be cleared, or the second decode would again return no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Asks for a date; setDate gets it as "yyyy.MM.dd". */
    protected void getDate() {
        // The picker starts on today.
        Calendar today = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // Calendar months are 0-based, so month index 0 and day 5 become .01.05.
                setDate(String.format(Locale.US, "%d.%02d.%02d", year, month + 1, day));
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Empty by default; a subclass that calls getDate overrides it to use the date.
     */
    protected void setDate(String date) {
    }

    /** A progress dialog that stays up across replies until dissProgress. */
    protected void showProgress(String message) {
        // The flag is set before the dialog shows and set back before it closes.
        progressDialogDismiss = false;
        showProgressDialog(message);
    }

    protected void dissProgress() {
        progressDialogDismiss = true;
        dismissProgressDialog();
    }

    /**
     * The image-loading callbacks do nothing here; subclasses override the ones they need.
     */
    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
