/*
 * Debug-level logging; String.valueOf turns a null message into the text "null".
 */
package app.util;

import android.util.Log;

public class LogUtil {

	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
