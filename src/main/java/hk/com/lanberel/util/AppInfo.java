/*
 * Reads the installed app's version name from the PackageManager, the device's ANDROID_ID from
 * secure settings and the model from Build, each through the shared application context.
 */
package hk.com.lanberel.util;

import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import hk.com.lanberel.ExtendedApplication;

/**
 * Facts about the installed app and the device.
 */
public class AppInfo {

	public static String getVersionName() {
		try {
			return ExtendedApplication.getAppContext().getPackageManager()
					.getPackageInfo(ExtendedApplication.getAppContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A package lookup that fails yields an empty version rather than an exception.
			return "";
		}
	}

	public static String getDeviceId() {
		return Settings.Secure.getString(ExtendedApplication.getAppContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	public static String getModel() {
		return Build.MODEL;
	}
}
