/*
 * Keeps every registered Activity on a stack, so AppExit can finish them all, newest first, and
 * then end the process.
 */
package com.tool.app.Util;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 应用的 Activity 栈，用于整体退出
 */
public class AppManager {
	private static AppManager instance;
	
	private final Stack<Activity> activityStack = new Stack<Activity>();
	
	private AppManager() {}
	
	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}
	
	/** 界面创建时入栈 */
	public void addActivity(Activity activity) {
		// Nothing here removes an activity, so a finished one stays on the stack until AppExit.
		activityStack.add(activity);
	}
	
	/** 退出应用：结束栈中所有界面，再结束进程 */
	public void AppExit(Context context) {
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Kills this process, so no code after an AppExit call runs.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
