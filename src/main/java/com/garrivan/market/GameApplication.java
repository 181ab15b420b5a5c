/*
 * Initializes two SDKs once per process when the application is created, before any activity
 * starts: the angel agent gets an app id and key, and the Baidu single-game platform gets its
 * application-level init.
 */
package com.garrivan.market;

import android.app.Application;

import com.bird.angel.SdkAgent;
import com.duoku.platform.single.DKPlatform;

public class GameApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		SdkAgent.getInstance(this).init(this, "YOUR_SDK_APP_ID", "YOUR_SDK_APP_KEY");
		DKPlatform.getInstance().invokeBDInitApplication(this);
	}
}
