/*
 * Hosts the Unity player as the only content view and connects it to the Umeng analytics and Baidu
 * single-game platform SDKs. On create it first runs an integrity check that kills the process if
 * the app is debuggable, a debugger is attached, or the SHA-1 of the signing certificate differs
 * from a fixed value. It then sets up analytics and starts Baidu init. Baidu's init callback
 * schedules login five seconds later and, in the same call, sets the login listener and starts ad
 * init. Public methods post reward and level results to Unity or analytics, and lifecycle, key and
 * touch events are forwarded to the player.
 */
package com.garrivan.market;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Debug;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bird.angel.SdkAgent;
import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.DKPlatformSettings;
import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class UnityPlayerActivity extends Activity {

    /**
     * Static self-reference set in onCreate; callbacks and the public methods use it to reach the
     * UI thread, so they rely on onCreate having run.
     */
    public static UnityPlayerActivity context;
	protected UnityPlayer mUnityPlayer;
	AlertDialog.Builder builder;

	private TextView infoTv;
	private Button btnPay;
	private Button btnLogin;
	private Button btnLogout;
	private Button btnFinish;
	private Button btnUloadUserInfo;

	public String[] event = {"大巴", "柜台加速", "收银台加速", "VIP车", "广告宣传", "天使投资",};
	public String[] level = {"水果专区", "肉铺专区", "海鲜专区", "饮料专区", "小村庄", "小城市", "苏州", "里约热内卢", "巴黎", "伦敦",
			"上海", "曼哈顿", "香港"};

    @Override protected void onCreate (final Bundle savedInstanceState)
	{
		// A window feature must be requested before content is set, so this precedes
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		context= this;
		mUnityPlayer = new UnityPlayer(this);
		// The check runs before the player view is attached, so a failed check ends the process
		// before anything is shown.
		anquancheck();
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();

		//读取友盟渠道id
		ApplicationInfo appInfo = null;
		try {
			appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Reads the UmengID meta-data entry from the manifest's application tag; the value is only
		// logged.
		String msg=appInfo.metaData.getString("UmengID");
		Log.d("ContentValues", " msg == " + msg);

		//初始化友盟统计
		UMConfigure.init(context, "YOUR_UMENG_APP_KEY", "baidu", UMConfigure.DEVICE_TYPE_PHONE, null);
		//申请权限
		SdkAgent.getInstance(getApplicationContext()).requestPermission();

		//友盟（页面跳转）
		MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
		//友盟（游戏统计）
		MobclickAgent.setSessionContinueMillis(30000);
		// Game analytics starts after page mode and session timeout are set; with 30000 ms,
		// returning within 30 seconds continues the same session.
		UMGameAgent.init(context);
		UMConfigure.setProcessEvent(true);

		//百度sdk初始化
		initSDK();
    }

	/**
	 * Starts the Baidu platform in pay mode; the delayed login, login listener and ad init happen
	 * only when its callback reports function_code 5001. Other codes and JSON errors are only
	 * logged, so login is then never attempted.
	 */
	private void initSDK() {
		IDKSDKCallBack initcompletelistener = new IDKSDKCallBack() {
			public void onResponse(String paramString) {
				Log.d("GameMainActivity", paramString);
				try {
					JSONObject jsonObject = new JSONObject(paramString);
					int func_code = jsonObject.getInt("function_code");

					switch (func_code) {
						case 5001:
							// getString throws if any credential is missing, which jumps to the
							// catch and skips scheduling login.
							String bd_uid = jsonObject.getString("bd_uid");
							String bd_token = jsonObject.getString("bd_token");
							String bd_oauthid = jsonObject.getString("bd_oauthid");
							// A one-shot Timer runs the task on its own thread after 5000 ms; the
							// task cancels the timer so that thread ends, then posts the login
							// call to the UI thread.
							final Timer time= new Timer();
							// 延迟5秒后在主线程发起登录
							final TimerTask task = new TimerTask() {
								public void run() {
									time.cancel();
									context.runOnUiThread(new Runnable() {
										public void run() {
											DKPlatform.getInstance().invokeBDLogin(
													UnityPlayerActivity.this,
													UnityPlayerActivity.this.loginlistener);
										}
									});
								}
							};
							time.schedule(task, 5000);
							// initLogin runs right after scheduling, so loginlistener is assigned
							// well before the 5-second task reads it.
							initLogin();
							initAds();
							break;
						default:
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		DKPlatform.getInstance().init(this, false, DKPlatformSettings.SdkMode.SDK_PAY, initcompletelistener);
	}

	/**
	 * Assigns the shared login listener, then registers it with invokeBDInit; the same object
	 * later receives the result of invokeBDLogin. optString turns missing fields into empty
	 * strings instead of throwing, and the parsed values are not acted on.
	 */
	private void initLogin() {
		loginlistener = new IDKSDKCallBack() {
			public void onResponse(String paramString) {
				try {
					JSONObject jsonObject = new JSONObject(paramString);
					int func_code = jsonObject.getInt("function_code");
					String bd_uid = jsonObject.optString("bd_uid");
					String bd_token = jsonObject.optString("bd_token");
					String bd_oauthid = jsonObject.optString("bd_oauthid");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		DKPlatform.getInstance().invokeBDInit(this, this.loginlistener);
	}

	/**
	 * Initializes the platform's game module; its callback only logs the response.
	 */
	private void initAds() {
		DKPlatform.getInstance().bdgameInit(this, new IDKSDKCallBack() {
			public void onResponse(String paramString) {
				Log.d("GameMainActivity", "bggameInit successparamString:" + paramString);
			}
		});
	}

	/**
	 * Set by initLogin and read by the delayed login task; null until the init callback has
	 * handled code 5001.
	 */
	private IDKSDKCallBack loginlistener;

	//直接通知Unity奖励发放成功
	public void AD(int id){
		// Sends the id to the Unity object LoadData through its PaySuccess method from the UI
		// thread; the id goes as a decimal string, so 3 becomes "3".
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UnityPlayer.UnitySendMessage("LoadData","PaySuccess",""+id);
			}
		});
	}

	//销毁
    @Override protected void onDestroy ()
	{
		// The player is torn down before the activity's own destroy runs.
		mUnityPlayer.destroy();
		super.onDestroy();
	}

	/// 统计游戏升级信息

	//友盟（游戏行为统计）
    public void UmengEventSDK(String level, String times)
	{
		// The event id is the level plus one, so level "0" logs event "1", and times is the event
		// label. A non-numeric level throws NumberFormatException to the caller.
		MobclickAgent.onEvent(context, ""+(Integer.parseInt(level)+1), times);
	}

	//友盟（等级开始）
    public void UM_startLevel(String level)
	{
		UMGameAgent.startLevel(level);
	}

	//友盟（等级结束并开始下一等级）
    public void UmengSDK(String levels)
	{
		// The input is the zero-based finished level. After the increment, 1 only starts level
		// "1", 12 only finishes level "11", and any other value finishes level-1 and starts level;
		// for example, "4" finishes "4" and starts "5".
		int level = Integer.parseInt(levels);
		level++;
		switch (level) {
			case 1:
				UM_startLevel("" + level);
				break;
			case 12:
				UM_finishLevel("" + (level - 1));
				break;
			default:
				UM_finishLevel("" + (level - 1));
				UM_startLevel("" + level);
		}
	}

	public void UM_finishLevel(String level)
	{
		UMGameAgent.finishLevel(level);
	}

	/// 安全检测
    public void anquancheck()
	{
		ApplicationInfo info = getApplicationInfo();
		// The process is killed at once if the manifest marks the app debuggable.
		if ((info.flags &= ApplicationInfo.FLAG_DEBUGGABLE) !=0) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		//监测调试器
		if (Debug.isDebuggerConnected())
			android.os.Process.killProcess(android.os.Process.myPid());

		//校验签名证书的SHA1
		if (!getSignature().equals("5c9d14fa82d6eec0588e4c2b58d08c4a8dbe174c")) {
			// On a mismatch the activity is finished and the process killed; an empty result from
			// getSignature also fails this comparison.
			this.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

    /**
     * Compares the CRC-32 recorded for classes.dex in the installed APK with a number parsed from
     * the tencent string resource and returns true on a match. An IOException leaves the result
     * false, and a non-numeric resource throws.
     */
    private boolean checkCRC() {
		long crc = Long.parseLong(getString(R.string.tencent));
		ZipEntry ze;
		boolean beModified = false;
		try {
			ze = (new ZipFile(getApplicationContext().getPackageCodePath())).getEntry("classes.dex");
			System.out.println("tencent:" + String.valueOf(ze.getCrc()));
			Log.d("tencent:", String.valueOf(ze.getCrc()));
			if (ze.getCrc() == crc) {
				beModified = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return beModified;
	}

    /**
     * Returns the hashCode of the first signature of the named package, or 0 if lookup fails; 0 is
     * also a possible hash, so it does not prove failure alone.
     */
    public int getSignature(String pkgName)
    {
    	PackageManager pm = this.getPackageManager();
        int sig = 0;
        try
        {
               sig = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES).signatures[0].hashCode();
        }
        catch (Exception e)
        {
               e.printStackTrace();
        }
        return sig;
    }

    public String getSignature()
    {

	    // Produces the lowercase hex SHA-1 of the first signing certificate, 40 characters, or an
	    // empty string when the package name is empty or lookup fails.
	    PackageManager manager = this.getPackageManager();
	    StringBuilder builder = new StringBuilder();
	    String pkgname = getPackageName();
	    String sig = "";
	    if (pkgname.isEmpty())
	    {
	    	Toast.makeText(this,"应用程序的包名不能为空！",Toast.LENGTH_SHORT);
	    	return sig;
	    }
	    try
	    {
	    	PackageInfo info = manager.getPackageInfo(pkgname, PackageManager.GET_SIGNATURES);
                //取签名证书
	    	Signature sign =info.signatures[0];

	    	byte[] signByte = sign.toByteArray();
	    	sig = bytesToHexString(generateSHA1(signByte)); //十六进制生成
	    }
	    catch (PackageManager.NameNotFoundException e)
	    {
		    e.printStackTrace();
	    }
	    return sig;
    }


    /**
     * Returns the 20-byte digest, or null if SHA-1 is unavailable; bytesToHexString turns null
     * into an empty string.
     */
    public static byte[] generateSHA1(byte[] data) {
		byte[] digest = null;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
			messageDigest.update(data);
			digest = messageDigest.digest();
		} catch (Exception e) {
			Log.e("generateSHA1", e.getMessage());
		}
		return digest;
	}



	/**
	 * bytes转换成16进制
	 */
	public static String bytesToHexString(byte[] bytes) {
		String str = null;
		if (bytes == null) {
			str = "";
		} else {
			StringBuilder buff = new StringBuilder();
			for (byte aByte : bytes) {
				// Masking gives 0–255 and small values get a leading zero, so 0x0A becomes "0a"
				// and -1 becomes "ff", keeping two digits per byte.
				if ((aByte & 0xFF) < 16) {
					buff.append('0');
				}
				buff.append(Integer.toHexString(aByte & 0xFF));
			}
			str = buff.toString();
		}
		return str;
	}

    @Override protected void onPause ()
    {
		super.onPause();
		// Umeng and Baidu statistics pause with the player here and resume in onResume, keeping
		// their timing paired with the activity's visibility.
		mUnityPlayer.pause();
		//友盟(游戏统计页面)
		UMGameAgent.onPause(this);
		// 百度暂停统计
		DKPlatform.getInstance().pauseBaiduMobileStatistic(this);
	}

    @Override protected void onResume ()
    {
    	super.onResume();
    	mUnityPlayer.resume();
    	//友盟(游戏统计页面)
		UMGameAgent.onResume(this);
		//百度恢复统计
		DKPlatform.getInstance().resumeBaiduMobileStatistic(this);
	}

    @Override protected void onStart ()
    {
    	super.onStart();
    	mUnityPlayer.start();
	}

    @Override protected void onStop ()
    {
		super.onStop();
		mUnityPlayer.stop();
	}
    @Override public void onLowMemory ()
    {
    	super.onLowMemory();
    	mUnityPlayer.lowMemory();
	}
    @Override public void onTrimMemory (int level)
    {
    	super.onTrimMemory(level);
    	// Only the critical running level reaches Unity as a low-memory signal; other trim levels
    	// are ignored.
    	if (level == TRIM_MEMORY_RUNNING_CRITICAL)
		{
			mUnityPlayer.lowMemory();
		}
	}
    @Override public void onConfigurationChanged (Configuration newConfig)
    {
    	super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
	}
    @Override public void onWindowFocusChanged (boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}
    @Override public boolean dispatchKeyEvent (KeyEvent event)
    {
    	// ACTION_MULTIPLE events carry repeated or character input and go straight to the player;
    	// other key events take the normal path to onKeyDown and onKeyUp below.
    	if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
    		return mUnityPlayer.injectEvent(event);
    	}
		return super.dispatchKeyEvent(event);
	}
    @Override protected void onRestart() {
		super.onRestart();
	}
    @Override protected void onNewIntent (Intent intent) {
		super.onNewIntent(intent);
	}
    @Override protected void onActivityResult (int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
	}
    public void exit()
    {
    	// Runs the platform's exit flow on the UI thread; whatever its callback reports, the app
    	// then finishes and kills its process.
    	context.runOnUiThread(new Runnable() {
    		public void run()
    		{
    			DKPlatform.getInstance().bdgameExit(context, new IDKSDKCallBack() {
    				public void onResponse(String paramString)
    				{
    					UnityPlayerActivity.this.exitGameDirectly();
					}
				});
			}
		});
	}

    private void exitGameDirectly()
    {
		// Finishing first starts activity teardown before the process is killed.
		context.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

    @Override public boolean onKeyUp (int keyCode, KeyEvent event)
    {
    	// Key and motion events all go to the Unity player, and its return value tells Android
    	// whether the event was consumed.
    	return mUnityPlayer.injectEvent(event);
	}
    @Override public boolean onKeyDown (int keyCode, KeyEvent event)
    {
    	return mUnityPlayer.injectEvent(event);
	}
    @Override public boolean onTouchEvent (MotionEvent event)
    {
    	return mUnityPlayer.injectEvent(event);
	}
    @Override public boolean onGenericMotionEvent (MotionEvent event)
    {
    	return mUnityPlayer.injectEvent(event);
	}
}
