/*
 * Process-wide singleton keeping each activity passed to addActivity so exit can finish them all
 * at once, plus a static update flag and a check for a running service by class name. It is a
 * plain class, not an android Application.
 */
package com.galrevex.m.utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.LinkedList;
import java.util.List;

/**
 * 保存打开的Activity，退出时全部关闭
 */
public class MyApplication {
	/** 1 while an update check runs (SafeUpdate) */
	public static int update = 0;
	private static MyApplication instance;
	/**
	 * Holds strong references; activities leave the list only on exit.
	 */
	private final List<Activity> activityList = new LinkedList<Activity>();

	public static synchronized MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	// 添加Activity到容器中
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 关闭所有Activity
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Cleared so a second exit does not finish the same activities again.
		activityList.clear();
	}

	/**
	 * 判断服务是否正在运行
	 * @param serviceName 服务的类名
	 */
	public static boolean isServiceWork(String serviceName, Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service; recent Android versions return only
		// this app's own.
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			if (info.service.getClassName().equals(serviceName)) {
				return true;
			}
		}
		return false;
	}
}
