package app.base;

import android.app.Application;

import hk.com.lanberel.ExtendedApplication;

/**
 * The running application for the protocol library's helpers.
 */
public class ApplicationHolder {

	public static Application getApplication() {
		return ExtendedApplication.getInstance();
	}
}
