/*
 * Robolectric tests for the launcher activity and the application: each test starts the activity
 * through the package's own launch intent and mocks Umeng statics only where their calls must be
 * checked. For the other SDKs, a test reads what their classes logged through ShadowLog and
 * matches exact messages to tell which calls were made. A made-up certificate is put on the
 * package before every test, so the activity's security check and signature helpers always see the
 * same known certificate.
 */
package com.garrivan.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.Process;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
	/**
	 * The expected hex string in signaturesHashTheFirstCertificate is the SHA-1 digest of exactly
	 * these three bytes, so changing the bytes breaks that assertion.
	 */
	private static final Signature MADE_UP = new Signature("abc".getBytes());
	/**
	 * The application is already created before each test method runs, so its start-up logs can be
	 * checked without launching the activity.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<UnityPlayerActivity> controller;
	private UnityPlayerActivity activity;

	@Before
	public void giveSignature() {
		// This must run before launch, because the activity checks the package's certificates
		// while it starts.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] {MADE_UP};
	}

	private void launch() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() drives create, start, postCreate, resume and visible in that order, so all
		// start-up SDK calls have happened when it returns.
		controller = Robolectric.buildActivity(UnityPlayerActivity.class, launcher).setup();
		activity = controller.get();
	}

	private static boolean logged(String tag, String msg) {
		// Only an exact message matches. Logs pile up within a test, so a negative check must come
		// before the step that would log.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(msg));
	}

	@Test
	public void appStartInitialisesAdsAndBaidu() {
		assertTrue(app instanceof GameApplication);
		assertTrue(logged("SdkAgent", "init YOUR_SDK_APP_ID YOUR_SDK_APP_KEY"));
		assertTrue(logged("DKPlatform", "invokeBDInitApplication"));
	}

	@Test
	public void gameScreenShowsPlayerAndStartsUmeng() {
		// The static mocks only record calls made inside this block, so launch() has to run here.
		try (MockedStatic<UMConfigure> configure = mockStatic(UMConfigure.class);
				MockedStatic<MobclickAgent> agent = mockStatic(MobclickAgent.class)) {
			launch();
			// This expects any context, any key, the channel "baidu", the phone device type and a
			// null last argument.
			configure.verify(() -> UMConfigure.init(any(Context.class), any(), eq("baidu"),
					eq(UMConfigure.DEVICE_TYPE_PHONE), isNull()));
			configure.verify(() -> UMConfigure.setProcessEvent(true));
			agent.verify(() -> MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO));
			agent.verify(() -> MobclickAgent.setSessionContinueMillis(30000));
		}
		// The view checks can run after the block, because the mocks only stand in for the Umeng
		// calls.
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
		assertTrue(logged("ContentValues", " msg == baidu"));
		assertTrue(logged("SdkAgent", "requestPermission"));
	}

	@Test
	public void securityCheckRefusesOtherCertificate() {
		launch();
		// Launch itself ends in the activity finishing and the process being killed, because the
		// made-up certificate is not the one the check accepts.
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void baiduInitSetsUpLoginAndAdsThenSignsIn() throws InterruptedException {
		launch();
		assertTrue(logged("DKPlatform", "invokeBDInit"));
		assertTrue(logged("DKPlatform", "bdgameInit"));
		// Sign-in must not have been requested yet right after launch.
		assertFalse(logged("DKPlatform", "invokeBDLogin"));
		// This waits real time and then runs what has been posted to the main looper, so sign-in
		// is expected only after about five seconds.
		Thread.sleep(5500);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logged("DKPlatform", "invokeBDLogin"));
	}

	@Test
	public void baiduInitWithOtherAnswerSetsUpNothing() {
		// The spy keeps the other logging methods, but init (with flag false) stores the listener,
		// argument index 3, and gives no answer, so the test can answer by itself.
		DKPlatform platform = spy(DKPlatform.getInstance());
		IDKSDKCallBack[] listener = new IDKSDKCallBack[1];
		doAnswer(call -> listener[0] = call.getArgument(3)).when(platform).init(any(), eq(false), any(), any());
		try (MockedStatic<DKPlatform> dk = mockStatic(DKPlatform.class)) {
			// getInstance returns the spy only while this block is open, so the launch must happen
			// inside it.
			dk.when(DKPlatform::getInstance).thenReturn(platform);
			launch();
			// A sign-in answer (5002) given where init's answer belongs, and then text that is not
			// JSON, must both start nothing. An exception thrown from the callback would also fail
			// the test.
			listener[0].onResponse("{\"function_code\":5002,\"bd_uid\":\"\",\"bd_token\":\"\",\"bd_oauthid\":\"\"}");
			listener[0].onResponse("not json");
			verify(platform, never()).invokeBDInit(any(), any());
			verify(platform, never()).bdgameInit(any(), any());
		}
	}

	@Test
	public void rewardReachesUnityOnUiThread() throws InterruptedException {
		launch();
		// AD is called off the main thread. After join the message must still be missing, which
		// shows it is posted to the main looper and only sent when the looper runs.
		Thread game = new Thread(() -> activity.AD(7));
		game.start();
		game.join();
		assertFalse(logged("UnityPlayer", "UnitySendMessage LoadData PaySuccess 7"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logged("UnityPlayer", "UnitySendMessage LoadData PaySuccess 7"));
	}

	@Test
	public void gameActionIsUmengEventOfNextLevel() {
		launch();
		try (MockedStatic<MobclickAgent> agent = mockStatic(MobclickAgent.class)) {
			// The event id is one more than the first argument, so "2" becomes "3", and the second
			// argument passes unchanged.
			activity.UmengEventSDK("2", "5");
			agent.verify(() -> MobclickAgent.onEvent(activity, "3", "5"));
		}
	}

	@Test
	public void levelsStartFirstFinishLastAndMoveOnBetween() {
		launch();
		try (MockedStatic<MobclickAgent> agent = mockStatic(MobclickAgent.class)) {
			// "0" gives only a start of level "1"; "11" gives only a finish of "11"; "4" gives a
			// finish of "4" followed by a start of "5". verifyNoMoreInteractions after each step
			// rules out extra events.
			activity.UmengSDK("0");
			agent.verify(() -> MobclickAgent.onEvent(any(Context.class), eq("level_start"), eq("1")));
			agent.verifyNoMoreInteractions();
			activity.UmengSDK("11");
			agent.verify(() -> MobclickAgent.onEvent(any(Context.class), eq("level_finish"), eq("11")));
			agent.verifyNoMoreInteractions();
			activity.UmengSDK("4");
			agent.verify(() -> MobclickAgent.onEvent(any(Context.class), eq("level_finish"), eq("4")));
			agent.verify(() -> MobclickAgent.onEvent(any(Context.class), eq("level_start"), eq("5")));
			agent.verifyNoMoreInteractions();
		}
	}

	@Test
	public void signaturesHashTheFirstCertificate() {
		launch();
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", activity.getSignature());
		// The int overload expects the hashCode of the first Signature, and a package that is not
		// installed gives 0.
		assertEquals(MADE_UP.hashCode(), activity.getSignature(app.getPackageName()));
		assertEquals(0, activity.getSignature("not.installed"));
	}

	@Test
	public void exitAsksBaiduThenKillsTheProcess() {
		launch();
		// The security check already killed the process during launch, so the record is cleared
		// first; otherwise wasKilled would pass even if exit killed nothing.
		ShadowProcess.clearKilledProcesses();
		activity.exit();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logged("DKPlatform", "bdgameExit"));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void lifecycleAndInputReachThePlayer() {
		try (MockedStatic<MobclickAgent> agent = mockStatic(MobclickAgent.class)) {
			launch();
			controller.pause().resume();
			agent.verify(() -> MobclickAgent.onPause(activity));
			// onResume runs twice: once in setup() and once after the pause.
			agent.verify(() -> MobclickAgent.onResume(activity), times(2));
		}
		assertTrue(logged("UnityPlayer", "pause"));
		assertTrue(logged("DKPlatform", "pauseBaiduMobileStatistic"));
		assertTrue(logged("DKPlatform", "resumeBaiduMobileStatistic"));
		// TRIM_MEMORY_RUNNING_LOW must not reach the player, while TRIM_MEMORY_RUNNING_CRITICAL
		// must. The negative check comes first because logs accumulate.
		activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
		assertFalse(logged("UnityPlayer", "lowMemory"));
		activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
		assertTrue(logged("UnityPlayer", "lowMemory"));
		// This is a touch-down at (1, 1) with zero down and event times. The log line includes the
		// event's toString, so the same object is matched.
		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
		assertTrue(activity.onTouchEvent(touch));
		assertTrue(logged("UnityPlayer", "injectEvent " + touch));
		controller.stop().destroy();
		assertTrue(logged("UnityPlayer", "stop"));
		assertTrue(logged("UnityPlayer", "destroy"));
	}
}
