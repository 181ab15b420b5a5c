// Stand-in for Baidu's single-player game SDK (sign-in, payment, ads, statistics), which is not
// rebuilt here: it logs each call and answers at once, as a ready SDK with nobody signed in.
package com.duoku.platform.single;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.duoku.platform.single.callback.IDKSDKCallBack;

/**
 * Each method only logs; init, invokeBDLogin, bdgameInit and bdgameExit then call their listener
 * once with fixed JSON built from the codes above, while invokeBDInit never calls its listener.
 */
public class DKPlatform {
	private static final String TAG = "DKPlatform";
	private static final int INIT_DONE = 5001;
	private static final int NOBODY_SIGNED_IN = 5002;
	private static final int NO_ADS = 5003;
	private static final int EXIT_CONFIRMED = 5004;
	private static final DKPlatform INSTANCE = new DKPlatform();

	public static DKPlatform getInstance() {
		return INSTANCE;
	}

	private static String answer(int functionCode) {
		return "{\"function_code\":" + functionCode + ",\"bd_uid\":\"\",\"bd_token\":\"\",\"bd_oauthid\":\"\"}";
	}

	public void invokeBDInitApplication(Application application) {
		Log.d(TAG, "invokeBDInitApplication");
	}

	public void init(Activity activity, boolean flag, DKPlatformSettings.SdkMode mode, IDKSDKCallBack listener) {
		Log.d(TAG, "init " + mode);
		listener.onResponse(answer(INIT_DONE));
	}

	public void invokeBDInit(Activity activity, IDKSDKCallBack loginListener) {
		Log.d(TAG, "invokeBDInit");
	}

	public void invokeBDLogin(Activity activity, IDKSDKCallBack loginListener) {
		Log.d(TAG, "invokeBDLogin");
		loginListener.onResponse(answer(NOBODY_SIGNED_IN));
	}

	public void bdgameInit(Activity activity, IDKSDKCallBack listener) {
		Log.d(TAG, "bdgameInit");
		listener.onResponse("{\"function_code\":" + NO_ADS + ",\"ads_shown\":false}");
	}

	public void bdgameExit(Activity activity, IDKSDKCallBack listener) {
		Log.d(TAG, "bdgameExit");
		listener.onResponse("{\"function_code\":" + EXIT_CONFIRMED + "}");
	}

	public void pauseBaiduMobileStatistic(Context context) {
		Log.d(TAG, "pauseBaiduMobileStatistic");
	}

	public void resumeBaiduMobileStatistic(Context context) {
		Log.d(TAG, "resumeBaiduMobileStatistic");
	}
}
