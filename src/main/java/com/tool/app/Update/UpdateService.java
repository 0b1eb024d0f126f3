/*
 * Downloads an APK from the URL in the start intent into a folder under the app's private files
 * directory and shows progress in a custom notification. onStartCommand reads the extras and calls
 * createFile to prepare the target file. If that succeeds, it calls createNotification and then
 * starts DownLoadThread, which streams the file and updates the shared contentView and
 * notification as it goes. The thread posts DOWN_OK or DOWN_ERROR to the handler. The handler runs
 * on the main thread and either turns the notification into an install action or into a failure
 * notice, then stops the service.
 */
package com.tool.app.Update;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.tool.app.Util.ResourceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 自定义远程升级服务
 */
@SuppressLint({ "HandlerLeak", "NewApi" })
public class UpdateService extends Service{
	public static final String APP_NAME = "Key_App_Name";
	
	public static final String Down_Url = "Key_Down_Url";
	
	private static final int DOWN_ERROR = 0;
	
	private static final int DOWN_OK = 1;
	
	// The same value, in milliseconds, is used for both the connect timeout and the read timeout.
	private static final int TIMEOUT = 10*1000;// 连接超时
	
	// Serves as the folder name under getFilesDir() and as the notification channel id.
	private static final String KonkaApplication = "konkaUpdateApplication";// 设置保存文件路径
	
	// Static so DownLoadThread can read it. onStartCommand sets it from the intent before the
	// thread starts.
	private static String down_url;
	
	// Percent step for progress updates. With 1, the notification is re-posted at most about 100
	// times per download.
	private static final int down_step_custom = 1;// 提示步骤（每次更新1%）
	
	private String app_name;
	
	private NotificationManager notificationManager;
	
	private Notification.Builder builder;
	
	private Notification notification;
	
	private PendingIntent pendingIntent;
	
	// Zero means unset, and createNotification then falls back to the drawable named "icon". A
	// caller can assign a nonzero resource id before starting the service.
	public static int ICON_ID = 0; // 设置通知的图标
	
	private RemoteViews contentView;
	
	// Written by createFile and checked right after it in onStartCommand, so it only reflects the
	// latest call.
	private static boolean isCreateFileSuccess;
	
	private static File updateDir = null;
	
	private static File updateFile = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * 版本升级
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		app_name = intent.getStringExtra(APP_NAME);
		down_url = intent.getStringExtra(Down_Url);
		// Must run first, because it sets updateFile, which the download thread writes to.
		createFile(app_name);
		if (isCreateFileSuccess) {
			// The notification has to exist before the thread starts, because downloadUpdateFile
			// mutates contentView and notification on every progress step.
			createNotification();
			createThread();
		}else {
			Toast.makeText(this, ResourceUtil.getStringId(this, "insert_card"), Toast.LENGTH_SHORT).show();
			stopSelf();
		}
		// A restart after the system stopped the service brings the same intent back.
		return START_REDELIVER_INTENT;
	}
	
	/**
	 * 创建升级文件夹（在应用自己的目录下：Android 10 起应用不能写外部存储的根目录）
	 */
	private void createFile(String app_name) {
		// Proceeds only when external storage reports mounted. Otherwise the flag is false, and
		// the caller shows the "insert_card" toast and stops.
		if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
			isCreateFileSuccess = true;
			updateDir = new File(getFilesDir() + "/" + KonkaApplication + "/");
			// An existing file of the same name is kept here. The download later truncates it,
			// because its FileOutputStream is opened with append false.
			updateFile = new File(updateDir + "/" + app_name + ".apk");
			if (!updateDir.exists()) {
				updateDir.mkdirs();
			}
			// Only a failed createNewFile clears the flag. The mkdirs result is not checked.
			if (!updateFile.exists()) {
				try {
					updateFile.createNewFile();
				} catch (IOException e) {
					isCreateFileSuccess = false;
					e.printStackTrace();
				}
			}
		}else {
			isCreateFileSuccess = false;
		}
	}
	
	/**
	 * 更新失败
	 */
	private void installFailure() {
		Intent intent = new Intent();
		// An empty intent replaces any install intent. Assigning FLAG_AUTO_CANCEL drops
		// FLAG_ONGOING_EVENT, so the user can dismiss the failure notice.
		pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		notification.contentIntent = pendingIntent;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		contentView.setTextViewText(ResourceUtil.getId(this, "notificationTitle"), app_name + getString(ResourceUtil.getStringId(this, "down_fail")));
		// Uses the same notification id (the layout id) as the progress notification, so this
		// replaces it instead of adding a second one.
		notificationManager.notify(ResourceUtil.getLayoutId(this, "notification_item"), notification);
	}
	
	/**
	 * 根據apk路徑安裝apk程式
	 */
	private void installApk() {
		// 核心是Action为Intent.ACTION_VIEW：（文件经应用的 FileProvider 交给安装程序，file Uri 不能离开应用）
		Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", updateFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// Nothing installs yet: tapping the notification launches the installer, and auto-cancel
		// then removes the notification.
		pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		notification.contentIntent = pendingIntent;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		contentView.setTextViewText(ResourceUtil.getId(this, "notificationTitle"), app_name + getString(ResourceUtil.getStringId(this, "down_sucess")));
		contentView.setImageViewResource(ResourceUtil.getId(this, "notificationImage"), android.R.drawable.stat_sys_download_done);
		notificationManager.notify(ResourceUtil.getLayoutId(this, "notification_item"), notification);
	}
	
	// Created while the service is constructed, so it is bound to the main looper, and all
	// notification finishing happens on the main thread.
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_OK:
				installApk();
				stopSelf();
				break;
			case DOWN_ERROR:
				// UpdateManager.listener must be non-null here, or this throws
				// NullPointerException on the main thread before the failure notice is shown.
				UpdateManager.listener.breakUpdate();
				installFailure();
				onDestroy();
				stopSelf();
				break;
			}
		}
	};
	
	/**
	 * 启动下载线程
	 */
	private void createThread() {
		new DownLoadThread().start();
	}
	
	private void createNotification() {
		int iconId;
		if (ICON_ID == 0) {
			iconId = ResourceUtil.getDrawableId(this, "icon");
		}else {
			iconId = ICON_ID;
		}
		builder = new Notification.Builder(this).setTicker(app_name + getString(ResourceUtil.getStringId(this, "is_downing")))
				.setSmallIcon(iconId);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Android 8 起通知须有渠道
		if (Build.VERSION.SDK_INT >= 26) {
			notificationManager.createNotificationChannel(new NotificationChannel(KonkaApplication, app_name, NotificationManager.IMPORTANCE_LOW));
			builder.setChannelId(KonkaApplication);
		}
		contentView = new RemoteViews(getPackageName(),  ResourceUtil.getLayoutId(this, "notification_item"));
		contentView.setTextViewText(ResourceUtil.getId(this, "notificationTitle"), app_name + getString(ResourceUtil.getStringId(this, "is_downing")));
		contentView.setTextViewText(ResourceUtil.getId(this, "notificationPercent"), "0%");
		contentView.setProgressBar(ResourceUtil.getId(this, "notificationProgress"), 100, 0, false);
		// pendingIntent is still null on a first run, so the progress notification starts without
		// a content intent.
		notification = builder.setContent(contentView).setContentIntent(pendingIntent).build();
		// Ongoing, so the user cannot swipe it away while the download runs.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notificationManager.notify(ResourceUtil.getLayoutId(this, "notification_item"), notification);
	}
	
	/**
	 * 下载新版本
	 */
	private long downloadUpdateFile(String down_url, String file) throws Exception {
		int down_step = down_step_custom;
		int totalSize = 0;
		int downloadCount = 0;
		int updateCount = 0;
		InputStream inputStream = null;
		URL url = new URL(down_url);
		HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();
		httpURLConnection.setConnectTimeout(TIMEOUT);
		httpURLConnection.setReadTimeout(TIMEOUT);
		// getContentLength returns -1 when the server sends no length. In that case the totalSize
		// > 0 test always fails, and only the first 1% update is shown.
		totalSize = httpURLConnection.getContentLength();
		inputStream = httpURLConnection.getInputStream();
		OutputStream outputStream = new FileOutputStream(file, false);
		byte buffer[] = new byte[1024];
		int readsize = 0;
		while ((readsize = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, readsize);
			downloadCount += readsize;
			// The first chunk always sets 1%. Later, the step advances once the real percent minus
			// the step reaches the shown value, and 100L avoids int overflow on large files.
			// Example: at 100000 of 200000 bytes the real value is 50, and with updateCount 49 the
			// check is 50-1>=49, so 50% is shown. At most one step advances per chunk, so a large
			// jump catches up over several chunks.
			if (updateCount == 0 || (totalSize > 0 && (downloadCount * 100L / totalSize - down_step) >= updateCount)) {
				updateCount += down_step;
				contentView.setTextViewText(ResourceUtil.getId(this, "notificationPercent"), updateCount + "%");
				contentView.setProgressBar(ResourceUtil.getId(this, "notificationProgress"), 100, updateCount, false);
				notification.contentView = contentView;
				notificationManager.notify(ResourceUtil.getLayoutId(this, "notification_item"), notification);
			}
		}
		if (httpURLConnection != null) {
			httpURLConnection.disconnect();
		}
		inputStream.close();
		outputStream.close();
		// Returns the byte count. An empty body returns 0, which DownLoadThread treats as no
		// success.
		return downloadCount;
	}
	
	private class DownLoadThread extends Thread {
		@Override
		public void run() {
			Message message = new Message();
			try {
				long downStatus = downloadUpdateFile(down_url, updateFile.toString());
				// When the download returns 0 bytes, no message is sent, so neither handler branch
				// runs and the ongoing notification stays.
				if (downStatus > 0) {
					message.what = DOWN_OK;
					handler.sendMessage(message);
				}
			} catch (Exception e) {
				// Any failure lands here, including MalformedURLException from a null or invalid
				// URL and I/O errors mid-stream.
				message.what = DOWN_ERROR;
				handler.sendMessage(message);
			}
		}
	}
}
