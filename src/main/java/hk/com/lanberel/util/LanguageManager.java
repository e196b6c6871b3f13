/*
 * Maps the first locale of the app's configuration to a language number and reads string resources
 * through the application context; one shared instance serves every caller.
 */
package hk.com.lanberel.util;

import java.util.Locale;

import hk.com.lanberel.ExtendedApplication;

/**
 * The app's language: 1 English, 2 traditional Chinese, 3 simplified Chinese, from the app's locale.
 */
public class LanguageManager {

	private static final LanguageManager instance = new LanguageManager();

	public static LanguageManager getInstance() {
		return instance;
	}

	public int getCurrentAppLangauge() {
		Locale locale = ExtendedApplication.getAppContext().getResources().getConfiguration().getLocales().get(0);
		// Any language other than zh gives 1; among zh locales, country TW, HK or MO gives 2 and
		// any other country gives 3, e.g. zh-HK gives 2 and zh-CN gives 3.
		if (!"zh".equals(locale.getLanguage())) {
			return 1;
		}
		String country = locale.getCountry();
		return ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)) ? 2 : 3;
	}

	public String getString(int resId) {
		return ExtendedApplication.getAppContext().getString(resId);
	}
}
