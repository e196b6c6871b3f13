package app.config;

import android.content.Context;
import android.widget.ImageView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.htf.trade1.R;

/**
 * The app's configuration: its flavour, context and named parameters; the banner settings come
 * from the app's resources (config_banner.xml).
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
	public ImageView.ScaleType getUrlbannerType() {
		return ImageView.ScaleType.valueOf(ExtendedApplication.getAppContext().getString(R.string.banner_scale_type));
	}

	public boolean getBANNERENABLE() {
		return ExtendedApplication.getAppContext().getResources().getBoolean(R.bool.banner_enable);
	}

	public String getUrlbannerlink() {
		return ExtendedApplication.getAppContext().getString(R.string.banner_link);
	}

	public String getUrlbannerlink_tc() {
		return ExtendedApplication.getAppContext().getString(R.string.banner_link_tc);
	}

	public String getUrlbannerlink_sc() {
		return ExtendedApplication.getAppContext().getString(R.string.banner_link_sc);
	}

	/** The language the web services answer in: "en", "tc" or "sc", as the app's. */
	public String getLanberelWebServiceLanguage() {
		int language = hk.com.lanberel.util.LanguageManager.getInstance().getCurrentAppLangauge();
		return language == 2 ? "tc" : language == 3 ? "sc" : "en";
	}
}
