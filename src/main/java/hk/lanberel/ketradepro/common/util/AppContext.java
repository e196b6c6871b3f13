package hk.lanberel.ketradepro.common.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import hk.com.lanberel.ExtendedApplication;

/**
 * The app's context, broadcasts and delayed tasks.
 */
public class AppContext {

	public static Context getGlobalContext() {
		return ExtendedApplication.getAppContext();
	}

	public static Intent createBroadcastIntent(String action, String key, String value) {
		return new Intent(action).putExtra(key, value);
	}

	public static Intent buildIntent(String action, String key1, String value1, String key2, String value2) {
		return createBroadcastIntent(action, key1, value1).putExtra(key2, value2);
	}

	/** Runs the task on the main thread after delayMillis. */
	public static void runDelayed(Runnable task, int delayMillis) {
		new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
	}

	public static void postDelayed(Runnable task, int delayMillis) {
		runDelayed(task, delayMillis);
	}

	/** Runs the task on the handler's thread. */
	public static void runOnHandler(Runnable task, Handler handler) {
		handler.post(task);
	}

	public static android.content.res.Resources getGlobalResources() {
		return getGlobalContext().getResources();
	}
}
