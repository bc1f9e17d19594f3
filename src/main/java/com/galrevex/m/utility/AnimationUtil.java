/*
 * Finishes an activity and overrides its pending transition so the close uses the platform fade
 * animations.
 */
package com.galrevex.m.utility;

import android.app.Activity;

/**
 * 页面切换动画
 */
public class AnimationUtil {
	/**
	 * 关闭Activity，以淡出动画离开
	 */
	public static void finishActivityAnimation(Activity activity) {
		activity.finish();
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
