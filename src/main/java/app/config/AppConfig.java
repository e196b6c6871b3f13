package app.config;

import android.content.Context;

import hk.com.lanberel.ExtendedApplication;

/**
 * The app's configuration: its flavour and context.
 */
public class AppConfig {
	private static final AppConfig instance = new AppConfig();

	/** The app's flavour, compared by AppUtils.isHKTrade() and its siblings. */
	private String appType = "hk";

	public static AppConfig getInstance() {
		return instance;
	}

	public String getAppType() {
		return appType;
	}

	public Context getContext() {
		return ExtendedApplication.getAppContext();
	}
}
