// Stand-in for the JPush client's JPushInterface: no push service; it records the calls so that a test can read them back.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static boolean debugMode;
	public static boolean initDone;
	/** between onResume and onPause */
	public static boolean resumed;
	/** the last alias set, null before any */
	public static String alias;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		initDone = true;
	}

	public static void onResume(Context context) {
		resumed = true;
	}

	public static void onPause(Context context) {
		resumed = false;
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		JPushInterface.alias = alias;
		if (callback != null) {
			callback.gotResult(0, alias, null);
		}
	}
}
