package hk.com.lanberel.util;

import android.app.Activity;

import hk.com.lanberel.htf.trade1.R;

/**
 * The app's colour settings.
 */
public class ColorThemeManager {

	private static final ColorThemeManager instance = new ColorThemeManager();

	public static ColorThemeManager getInstance() {
		return instance;
	}

	/** The language the colours are set for: 200 plus LanguageManager's language (201 English). */
	public int getLanguageSetting() {
		return 200 + LanguageManager.getInstance().getCurrentAppLangauge();
	}

	/** The colour theme: 100 dark, 101 light. */
	public int themeSetting = 100;

	public int getThemeSetting() {
		return themeSetting;
	}

	/** [0] the colour of a rise, [1] that of a fall. */
	public int[] getRiseFallColors(Activity activity) {
		return new int[]{activity.getColor(R.color.cn_rise_color), activity.getColor(R.color.cn_fall_color)};
	}

	public int[] getUpDownColors(Activity activity) {
		return getRiseFallColors(activity);
	}
}
