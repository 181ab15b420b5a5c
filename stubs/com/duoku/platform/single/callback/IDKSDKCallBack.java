// Stand-in for the callback of Baidu's game SDK (see DKPlatform): each answer comes as JSON text.
package com.duoku.platform.single.callback;

public interface IDKSDKCallBack {
	void onResponse(String paramString);
}
