// Stand-in for the Unity engine's player view, which is not rebuilt here: a plain FrameLayout
// that logs what the activity hands on to it and takes every input event.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	private static final String TAG = "UnityPlayer";

	public UnityPlayer(Context context) {
		super(context);
	}

	public static void UnitySendMessage(String gameObject, String method, String argument) {
		Log.d(TAG, "UnitySendMessage " + gameObject + " " + method + " " + argument);
	}

	public void start() { Log.d(TAG, "start"); }

	public void stop() { Log.d(TAG, "stop"); }

	public void pause() { Log.d(TAG, "pause"); }

	public void resume() { Log.d(TAG, "resume"); }

	public void destroy() { Log.d(TAG, "destroy"); }

	public void lowMemory() { Log.d(TAG, "lowMemory"); }

	public void configurationChanged(Configuration newConfig) { Log.d(TAG, "configurationChanged " + newConfig); }

	public void windowFocusChanged(boolean hasFocus) { Log.d(TAG, "windowFocusChanged " + hasFocus); }

	public boolean injectEvent(InputEvent event) {
		Log.d(TAG, "injectEvent " + event);
		return true;
	}
}
