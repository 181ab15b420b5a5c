// Stand-in for the ad SDK, which is not rebuilt here: it logs the calls the app makes.
package com.bird.angel;

import android.content.Context;
import android.util.Log;

public class SdkAgent {
	private static final String TAG = "SdkAgent";
	private static final SdkAgent INSTANCE = new SdkAgent();

	public static SdkAgent getInstance(Context context) {
		return INSTANCE;
	}

	public void init(Context context, String appId, String appKey) {
		Log.d(TAG, "init " + appId + " " + appKey);
	}

	public void requestPermission() {
		Log.d(TAG, "requestPermission");
	}
}
