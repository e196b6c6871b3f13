package hk.lanberel.ketradepro.common.util;

import android.content.Context;
import android.content.Intent;

import hk.com.lanberel.ExtendedApplication;

/**
 * The app-wide context the screens broadcast on, and the intents they send.
 */
public class AppContext {

	public static Context getGlobalContext() {
		return ExtendedApplication.getAppContext();
	}

	public static Intent buildIntent(String action, String key1, String value1, String key2, String value2) {
		return new Intent(action).putExtra(key1, value1).putExtra(key2, value2);
	}
}
