package hk.com.lanberel.util;

import app.config.AppConfig;
import hk.com.lanberel.ExtendedApplication;

/**
 * The app's settings.
 */
public class SettingsManager {

	private static final SettingsManager instance = new SettingsManager();

	public static SettingsManager getInstance() {
		return instance;
	}

	/** The mobile settings: the app's configuration, which gives the banner links. */
	public AppConfig getMobileSetting() {
		return ExtendedApplication.getAppConfig();
	}
}
