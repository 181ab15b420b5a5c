// Stand-in for the settings of Baidu's game SDK (see DKPlatform): only the mode the activity names.
package com.duoku.platform.single;

public class DKPlatformSettings {
	public enum SdkMode { SDK_PAY }
}
