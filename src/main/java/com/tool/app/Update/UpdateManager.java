/*
 * Compares the server's version code with the installed one. When the server's is newer, it shows
 * a dialog: the update button starts UpdateService with the app name and download URL, and the
 * later button cancels. Each outcome is reported to the listener, which is also kept in a static
 * field for UpdateService, so each checkUpdate call replaces it.
 */
package com.tool.app.Update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tool.app.Util.ResourceUtil;

/**
 * 版本更新：服务器版本比已安装的新时询问用户，同意后由 UpdateService 下载
 */
public class UpdateManager {
	/** 当前的更新监听，UpdateService 下载失败时回调 */
	public static UpdateListener listener;
	
	private Context mContext;
	
	/**
	 * @param context 显示对话框的界面
	 * @param tag 调用方的标记（131313、121212），树中没有读取它的地方
	 */
	public UpdateManager(Context context, int tag) {
		mContext = context;
	}
	
	/**
	 * 检查更新
	 * @param iconId 下载通知的图标
	 * @param verCode 服务器上的版本号，与已安装的 versionCode 比较
	 * @param downUrl 安装包地址
	 */
	public void checkUpdate(final int iconId, int verCode, final String downUrl, final UpdateListener updateListener) {
		// Stored before the comparison, so even a check that finds no update replaces the listener
		// UpdateService reports to.
		listener = updateListener;
		// Equal codes count as no update: installed 3 with server 3 calls noUpdate, while server 4
		// shows the dialog.
		if (verCode <= installedVersionCode()) {
			updateListener.noUpdate();
			return;
		}
		new AlertDialog.Builder(mContext)
				.setTitle(string("soft_update_title"))
				.setMessage(string("soft_update_info"))
				.setPositiveButton(string("soft_update_updatebtn"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Passed through a static field rather than the intent, so it must be set
						// before startService.
						UpdateService.ICON_ID = iconId;
						Intent intent = new Intent(mContext, UpdateService.class);
						intent.putExtra(UpdateService.APP_NAME, mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()).toString());
						intent.putExtra(UpdateService.Down_Url, downUrl);
						mContext.startService(intent);
						updateListener.isUpdate();
					}
				})
				.setNegativeButton(string("soft_update_later"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						updateListener.cancelUpdate();
					}
				})
				.show();
	}
	
	private int installedVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// With the package info missing, any positive server code offers an update.
			return 0;
		}
	}
	
	private String string(String name) {
		// A name missing from the resources gives id 0, and getString then throws
		// Resources.NotFoundException.
		return mContext.getString(ResourceUtil.getStringId(mContext, name));
	}
}
