package hk.com.lanberel;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.config.AppConfig;
import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;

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

	/** The markets of the trade screens, one tab each, in tab order. */
	public static String[] tradeMarkets = {"SHA", "HKEX", "US", "OTHER"};
	public static String currentActivityName;
	public static boolean cnThemeEnabled;
	public static String disclaimerUrl = "https://ws.broker.example:9443/r/disclaimer";
	/** The market detail screen shows NewChartFragment with ask and bid tables instead of the chart image and depth list. */
	public static boolean newChartEnabled;
	/** Spreads, P/E and yield by the quote's currency, and the global markets' rules. */
	public static boolean globalMarketMode;
	/** Depth levels under the best price step by the spread instead of the queue's prices. */
	public static boolean useSpreadDepth;
	/** The chart image of the web service: code, exchange, resize factor, width, height, landscape (1/0). */
	public static String chartUrlFormat = "http://127.0.0.1:9400/chart?code=%s&exch=%s&r=%d&w=%d&h=%d&l=%d";
	/** The FD price of the web service: code, auth code, language; the user setting's fd_url_format overrides it. */
	public static String fdUrlFormat = "http://127.0.0.1:9400/fd?code=%s&auth=%s&lang=%s";
	/** The chart data of the web service: kind ("hist" or "ohlc"), exchange, code. */
	public static String chartDataUrlFormat = "http://127.0.0.1:9400/%s?exch=%s&code=%s";
	/** The order screen: "OTHER" opens the China ("SZ") picker, not the US one; the trading server files SZA under OTHER. */
	public static boolean useSzaMarketInfo = true;
	/** The order screen steps prices by the tick table the quote feed names for the product. */
	public static boolean useExchangeTickTable;
	/** The order screen steps prices by 0.01 where no tick table gives a step. */
	public static boolean useMinimumTick;
	/** The tab bar hides on the quick order screens. */
	public static boolean tabbarHideable;

	private static Activity currentActivity;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// the manifest's theme, which the screens resolving colours against the application read
		setTheme(getApplicationInfo().theme);
		registerActivityLifecycleCallbacks(new CurrentActivityTracker());
	}

	/** Keeps the activity last created or resumed, the one the adapters draw and start from. */
	private static class CurrentActivityTracker implements ActivityLifecycleCallbacks {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			currentActivity = activity;
		}

		@Override
		public void onActivityResumed(Activity activity) {
			currentActivity = activity;
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			if (currentActivity == activity) {
				currentActivity = null;
			}
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}
	}

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	/** The fragment's activity, or the current one when there is no fragment. */
	public static Context getActivityContext(Fragment fragment) {
		return fragment != null && fragment.getActivity() != null ? fragment.getActivity() : currentActivity;
	}

	public static Context getFragmentContext(Fragment fragment) {
		return getActivityContext(fragment);
	}

	public static Context getContextFor(Fragment fragment) {
		return getActivityContext(fragment);
	}

	public static ExtendedApplication getApplicationInstance() {
		return getInstance();
	}

	public static String getDisclaimerURL() {
		return disclaimerUrl;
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

	/** Opens the login page over the screen that needs a logged-in session. */
	public void requireLogin() {
		startActivity(new Intent(this, BeforeLoginMainActivity.class)
				.putExtra(BeforeLoginMainActivity.EXTRA_REQUIRE_LOGIN, true)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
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
