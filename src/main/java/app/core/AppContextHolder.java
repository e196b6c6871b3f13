package app.core;

import android.content.Context;

import hk.com.lanberel.ExtendedApplication;

/**
 * The application's context for the protocol library.
 */
public class AppContextHolder {
	private static final AppContextHolder instance = new AppContextHolder();

	public static AppContextHolder getInstance() {
		return instance;
	}

	/**
	 * null before the application is created.
	 */
	public Context getApplicationContext() {
		return ExtendedApplication.getInstance() == null ? null : ExtendedApplication.getAppContext();
	}
}
