package app.config;

import android.widget.ImageView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.htf.trade1.R;

/**
 * The app's configuration; the banner settings come from the app's resources (config_banner.xml).
 */
public class AppConfig {

	private static AppConfig instance;

	public static synchronized AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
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
}
