/*
 * A singleton uncaught-exception handler that logs crashes locally and optionally reports them to
 * a server. setCustomCrashHandler stores the context, the upload settings and a fresh errorHM,
 * then registers the handler as the default for all threads, so it must be called before any
 * crash. On a crash, a new thread with its own Looper shows a toast and calls saveInfoToSD. That
 * method writes device info and the stack trace through BaseHelper.createFile and also fills
 * errorHM as a side effect. Only afterwards is errorHM serialized and posted to the uri, and the
 * app exits through AppManager.
 */
package com.tool.app.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import com.tool.Charset.StringUtils;
import com.tool.Encrypt.Base64;
import com.tool.Util.TimeUtils;
import com.tool.Util.XMLProduct;
import com.tool.app.Util.AppManager;
import com.tool.app.Util.NetWorkUtil;
import com.tool.app.Util.ResourceUtil;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * 说明:捕捉未捕捉错误的类<br>
 * 可以做到在应用报错后，生成该应用的crash文件，存在指定sd目录<br>
 * 整个crash处理在单独线程中进行
 */
public class CustomCrashHandler extends BaseHelper implements Thread.UncaughtExceptionHandler{
	private Context mContext;
	/**
	 * Created lazily by getInstance. Every caller shares this one instance and its errorHM.
	 */
	private static CustomCrashHandler mInstance;
	//问题信息Map集合
	private HashMap<String, Object> errorHM;
	//是否写在本地
	private boolean isWriteLocation = true;
	//用户可以存储下自己相关的其它信息，不建议加很多
	private String username;
	//是否上传到服务器，默认上传
	private boolean isUploadCloud = true;
	/**
	 * 上传服务器的URI地址
	 */
	private String uri;
	/**
	 * 服务器监视名
	 */
	private String appId;
	
	private CustomCrashHandler() {}
	
	public static CustomCrashHandler getInstance() {
		if (mInstance == null) {
			mInstance = new CustomCrashHandler();
		}
		return mInstance;
	}
	
	/**
	 * 当程序报错时，会走此方法
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Does not pass the exception on to any previously installed default handler; all the work
		// is done by handleException.
		handleException(ex);
	}
	
	private void handleException(final Throwable ex) {
		// The work runs on a new thread. Looper.prepare lets Toast.makeText work off the main
		// thread, and Looper.loop keeps the thread's message queue running.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Toast.makeText(mContext, mContext.getResources().getString(ResourceUtil.getStringId(mContext, "crash_prompt")), Toast.LENGTH_SHORT).show();
				// Must come before the upload, because it adds errorLog and userName to errorHM.
				saveInfoToSD(mContext, ex);
				//是否上传数据到服务器
				if (isUploadCloud) {
					// Appends the fixed endpoint path to the stored uri field itself, with appId
					// as a query parameter.
					uri += "/private/aliLog?funName=putLog&appId=" + appId;
					try {
						NetWorkUtil.sendPostRequest(uri, XMLProduct.packageParamsData("putLog", errorHM).getBytes());
					} catch (Exception e) {
						e.printStackTrace();
						AppManager.getAppManager().AppExit(mContext);
					}
				}
				AppManager.getAppManager().AppExit(mContext);
				Looper.loop();
			}
		}.start();
	}
	
	/**
	 * 在baseApplication或主界面中调用
	 */
	public void setCustomCrashHandler(Context context, String uri, String appId, boolean isWriteLocation, boolean isUploadCloud) {
		// mContext is used by the crash thread for resources and the toast, so it must be set
		// before any crash occurs.
		mContext = context;
		// A new map each time, so calling this again discards any entries already collected.
		errorHM = new HashMap<String, Object>();
		this.uri = uri;
		this.appId = appId;
		this.isWriteLocation = isWriteLocation;
		this.isUploadCloud = isUploadCloud;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	/**
	 * 设置用户名字，（可手动在Application调用这个方法，将用户名传过来）
	 * @param username
	 */
	public void setUserName(String username) {
		this.username = username;
	}
	/**
	 * 获取一些简单的信息,版本号，手机型号，系统版本
	 * @param context
	 * @return
	 */
	private HashMap<String, String> obtainSimpleInfo(Context context){
		HashMap<String, String> map = new HashMap<String, String>();
		PackageManager mPackageManager = context.getPackageManager();
		PackageInfo mPackageInfo = null;
		try {
			//PackageManager.GET_ACTIVITIES:将获取所有相关Activity的信息保存在PackageInfo中
			//返回描述应用程序包内容的信息
			mPackageInfo = mPackageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, mPackageInfo stays null, and the first dereference below throws
			// NullPointerException inside the crash thread.
			e.printStackTrace();
		}
		// These map keys are localized resource strings used only for the local file. errorHM
		// below uses fixed English keys for the upload.
		map.put(mContext.getResources().getString(ResourceUtil.getStringId(mContext, "version_name")), mPackageInfo.versionName);
		map.put(mContext.getResources().getString(ResourceUtil.getStringId(mContext, "version_code")), String.valueOf(mPackageInfo.versionCode));
		map.put(mContext.getResources().getString(ResourceUtil.getStringId(mContext, "test_device")), String.valueOf(Build.MODEL));
		map.put(mContext.getResources().getString(ResourceUtil.getStringId(mContext, "device_sdk")), Build.VERSION.RELEASE);
		// 将应用的基本信息存入map集合
		errorHM.put("appName", mPackageInfo.versionName);
		errorHM.put("appCode", String.valueOf(mPackageInfo.versionCode));
		errorHM.put("package", mPackageInfo.packageName);
		errorHM.put("deviceType", String.valueOf(Build.MODEL));
		errorHM.put("deviceCode", Build.VERSION.RELEASE);
		errorHM.put("create_time", TimeUtils.getCurrentTimeInString());
		return map;
	}
	
	/**
	 * 获取到具体的异常log
	 * @return (String)
	 */
	private String obtainExceptionInfo(Throwable throwable) {
		StringWriter mStringWriter = new StringWriter();
		PrintWriter mPrintWriter = new PrintWriter(mStringWriter);
		// printStackTrace also writes any chained causes.
		throwable.printStackTrace(mPrintWriter);
		// 把流关闭
		mPrintWriter.close();
		return mStringWriter.toString();
	}
	
	/**
	 * 把信息写入到sd卡
	 * @param context
	 * @param ex
	 */
	private void saveInfoToSD(Context context, Throwable ex) {
		StringBuffer sb = new StringBuffer();
		// HashMap iteration order is unspecified, so the info lines appear in no fixed order, each
		// as key>>>>>value.
		for (Map.Entry<String, String> entry : obtainSimpleInfo(context).entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key).append(">>>>>").append(value).append("\n");
		}
		sb.append("\n");
		String errorInfo = obtainExceptionInfo(ex);
		sb.append(errorInfo);
		//错误日志将异常日志存入集合
		errorHM.put("errorLog", Base64.encode(errorInfo.getBytes()));
		// 将用户信息用户先入集合
		if (!StringUtils.isEmpty(username)) {
			errorHM.put("userName", username);
		}
		if (isWriteLocation) {
			// 写入本地文件
			String fileName = createFile(context, "Crash");
			if (!"".equals(fileName)) {
				try {
					FileOutputStream fos = new FileOutputStream(fileName);
					// 将字符串变成字节流写入文件
					fos.write(sb.toString().getBytes());
					fos.flush();
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}
}
