/*
 * Builds crash-log file paths on the external storage root, in a fixed folder with a subfolder
 * named after the package. The first path built is cached per instance, so later calls return the
 * same file name. Returns an empty string when storage is not mounted.
 */
package com.tool.app.crash;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 说明:
 * 继承该类可以在sd卡上生成与应用相关的日志文件，用于全局异常捕捉
 */
public class BaseHelper {
	//将要创建的文件名称
	private String filesName;
	
	/**
	 * Read once, when the instance is constructed.
	 */
	private final String SDCARD_ROOT = Environment.getExternalStorageDirectory().toString();
	
	private String createFileName;
	
	public BaseHelper() {
		filesName = "Fentalia_Crash";
	}
	
	/**
	 * 输入流所生成的文件名称<br>
	 * <table><tr> <td>写入流名称</td><td>参数</td>  </tr>
	 * <tr><td>接受的参数</td><td><b>context:</b>:用于获取应用包名作为日志目录 ；
	 * <b>fileEnd：</b>用于<font color="red">区分哪个方法</font>报错生成的日志</td></tr>
	 * </table>
	 * @param context
	 * @param fileEnd
	 * @return (String)<br>String为创建文件的完整路径名，sd卡不可用时为空字符串
	 */
	protected String createFile(Context context,String fileEnd){
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File filePath = new File(SDCARD_ROOT + File.separator + filesName+ File.separator
					+context.getPackageName()+File.separator);
			if(!filePath.exists()){
				filePath.mkdirs();
			}
			// Cached after the first call, so the fileEnd and timestamp passed in later calls are
			// ignored.
			if(createFileName == null)
				createFileName = (filePath).toString() + File.separator+fileEnd+ "_" + currentTime() +".txt";
			return createFileName;
		}else{
			return "";
		}
	}
	/**
	 * 获取系统的当前时间
	 * @return (String)
	 */
	protected String currentTime(){
		// Each call changes the process-wide default time zone and the user.timezone property,
		// which affects all later date formatting in the process.
		System.setProperty("user.timezone","Asia/Shanghai");
		TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
		TimeZone.setDefault(tz);
		// Uses underscores instead of colons in the time part so the result can be used in a file
		// name.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH_mm_ss");
		return format.format(new Date(System.currentTimeMillis()));
	}
	
}
