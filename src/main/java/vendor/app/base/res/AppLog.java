package vendor.app.base.res;

import hk.com.lanberel.util.LanguageManager;

/**
 * Small text helpers: the app language by its code and URLs with query suffixes.
 */
public class AppLog {

	/** "eng", "big5" or "gb", compared with the app's language. */
	public static boolean isLanguage(String code) {
		int language = LanguageManager.getInstance().getCurrentAppLangauge();
		switch (code) {
			case "big5":
				return language == 2;
			case "gb":
				return language == 3;
			default:
				return language == 1;
		}
	}

	public static String buildUrl(String base, String suffix) {
		return base + suffix;
	}

	/** The app's text of a string resource. */
	public static String getString(int resId) {
		return LanguageManager.getInstance().getString(resId);
	}

	public static String buildWithSuffix(StringBuilder builder, String suffix) {
		return builder.append(suffix).toString();
	}

	public static String appendAndBuild(StringBuilder builder, String suffix) {
		return buildWithSuffix(builder, suffix);
	}

	/** A filter for the one broadcast action. */
	public static android.content.IntentFilter intentFilterFor(String action) {
		return new android.content.IntentFilter(action);
	}

	public static String concat(String first, String second, String third) {
		return first + second + third;
	}

	public static StringBuilder newBuilder(String start) {
		return new StringBuilder(start);
	}

	public static android.content.IntentFilter intentFilter(String action) {
		return intentFilterFor(action);
	}

	public static String concat(String first, String second) {
		return first + second;
	}

	public static StringBuilder builder(String start) {
		return newBuilder(start);
	}
}
