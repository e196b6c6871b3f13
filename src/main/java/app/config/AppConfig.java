package app.config;

import android.content.Context;

import hk.com.lanberel.ExtendedApplication;

/**
 * The app's configuration: its flavour, context and named parameters.
 */
public class AppConfig {
	private static final AppConfig instance = new AppConfig();

	/** The app's flavour, compared by AppUtils.isHKTrade() and its siblings. */
	private String appType = "hk";

	private final ParamConfig paramConfig = new ParamConfig();

	public static AppConfig getInstance() {
		return instance;
	}

	public String getAppType() {
		return appType;
	}

	public ParamConfig getParamConfig() {
		return paramConfig;
	}

	public Context getContext() {
		return ExtendedApplication.getAppContext();
	}
}
