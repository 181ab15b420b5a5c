// Replacement for Umeng's game statistics, which no registry serves: it hands its work on to the
// real MobclickAgent, levels as events of its own with the level as value.
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

public class UMGameAgent {
	private static final String TAG = "UMGameAgent";
	private static Context appContext;

	public static void init(Context context) {
		appContext = context.getApplicationContext();
		Log.d(TAG, "init");
	}

	public static void startLevel(String level) {
		Log.d(TAG, "startLevel " + level);
		MobclickAgent.onEvent(appContext, "level_start", level);
	}

	public static void finishLevel(String level) {
		Log.d(TAG, "finishLevel " + level);
		MobclickAgent.onEvent(appContext, "level_finish", level);
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause");
		MobclickAgent.onPause(context);
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume");
		MobclickAgent.onResume(context);
	}
}
