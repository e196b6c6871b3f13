package hk.com.lanberel.util;

import android.os.Build;

import java.io.File;

/**
 * Tells a rooted device by a build signed with test keys or an su binary on the usual paths.
 */
public class RootDetector {

	static String[] suPaths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
			"/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/data/local/su", "/su/bin/su"};

	public static boolean isDeviceRooted() {
		String tags = Build.TAGS;
		if (tags != null && tags.contains("test-keys")) {
			return true;
		}
		for (String path : suPaths) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
