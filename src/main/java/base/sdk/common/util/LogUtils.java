/*
 * error logs at error level with null shown as "null"; log uses the fixed tag "LogUtils".
 */
package base.sdk.common.util;

import android.util.Log;

public class LogUtils {

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void log(String msg) {
		Log.d("LogUtils", msg);
	}
}
