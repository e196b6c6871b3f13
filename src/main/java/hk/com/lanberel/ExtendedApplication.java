package hk.com.lanberel;

import android.app.Application;
import android.content.Context;

import app.config.AppConfig;

/**
 * The application: the one instance, its context, and the static switches and settings the screens read.
 */
public class ExtendedApplication extends Application {

	public static boolean useAltChangePasswordFlow;
	public static boolean useAmPinEncryption;
	public static boolean usePreAuthForClientCode;
	public static boolean showChangePasswordTips;

	private static final AppController appController = new AppController();

	private static ExtendedApplication instance;

	public static boolean isSignatureCheckEnabled;
	public static boolean isRootCheckEnabled;
	public static boolean isPermissionRequestEnabled;
	public static boolean isCallPhonePermissionEnabled;
	public static boolean isRecordAudioPermissionEnabled;
	public static boolean isSmsPermissionEnabled;
	public static boolean downloadedBannerEnabled;
	public static boolean isExtendedQuoteMode;
	/** The markets that have a watchlist, in the order of the watchlist pages. */
	public static String[] watchlistExchanges = {"SHA", "HKEX", "US", "OTHER"};
	/** The quote feed, "host:port". */
	public static String quoteServerAddress = "127.0.0.1:9300";
	/** SoftKeyboard puts its keys in random order. */
	public static boolean randomKeyboard;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static ExtendedApplication getInstance() {
		return instance;
	}

	public static Context getAppContext() {
		return instance.getApplicationContext();
	}

	public static AppConfig getAppConfig() {
		return AppConfig.getInstance();
	}

	public int getDialogTheme() {
		return android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
	}

	public static AppController getAppController() {
		return appController;
	}

	public static AppController getTaskScheduler() {
		return appController;
	}
}
