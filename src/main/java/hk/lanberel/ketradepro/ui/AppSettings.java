package hk.lanberel.ketradepro.ui;

/**
 * The user's quote display settings: font sizes in sp, K/M/B abbreviation of large figures, and
 * the broker rule that shows "N/A" for figures the feed leaves at zero.
 */
public class AppSettings {

	private static final AppSettings instance = new AppSettings();

	public float quoteTitleFontSize = 12;
	public float quoteValueFontSize = 14;
	public float quoteValueLargeFontSize = 18;
	public boolean abbreviated;
	public boolean phillipLogic;

	public static AppSettings getInstance() {
		return instance;
	}

	public float getquoteTitlefontSize() {
		return quoteTitleFontSize;
	}

	public float getquoteValuefontSize() {
		return quoteValueFontSize;
	}

	public float getquoteValueLargefontSize() {
		return quoteValueLargeFontSize;
	}

	public boolean isAbbreviated() {
		return abbreviated;
	}

	public boolean isPhillip_logic() {
		return phillipLogic;
	}
}
