/*
 * Runs the app end to end in Robolectric against local trading, market-data, quote-feed and
 * web-service servers. start points the app's static addresses at these servers and launches
 * SplashActivity from a launcher intent. It then loops: render and print the screen, advance the
 * looper 4 s, grant any new permission request, and build whatever activity was started next. The
 * loop stops when a screen starts no further activity. main runs the class through JUnit so it can
 * be launched as a plain program.
 */
package hk.com.lanberel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import hk.com.lanberel.network.RequestManager;
import app.data.config.ProtocolConfig;
import hk.com.lanberel.ui.activity.SplashActivity;
import stubs.trading.TradingServer;
import stubs.marketdata.MarketDataServer;
import stubs.quote.QuoteFeedServer;
import stubs.web.WebServiceServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: launches the app in Robolectric as a device would, lets the splash delay pass,
 * grants what it asks for, follows each screen that opens, prints its texts and saves a PNG of it
 * under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	public static void main(String[] args) {
		// The exit status is 0 only when the run passed; each failure's stack trace is printed
		// first.
		Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		TradingServer trading = TradingServer.startDemo();
		// Each server address goes into the app's static fields before the first activity is
		// built, so it is in place at launch.
		RequestManager.serverUrl = trading.url();
		System.out.println("trading server stand-in: " + trading.url() + " (login demo / pass123, token 246810)");
		ProtocolConfig.getInstance().serverAddress = MarketDataServer.start().getAddress();
		System.out.println("market-data server (stand-in) at " + ProtocolConfig.getInstance().serverAddress);
		QuoteFeedServer feed = new QuoteFeedServer("stubs/quote/products.csv");
		// start(1000) returns the port the feed listens on, which is appended to the loopback
		// host.
		ExtendedApplication.quoteServerAddress = "127.0.0.1:" + feed.start(1000);
		trading.feed = feed;
		WebServiceServer web = WebServiceServer.start(feed, "stubs/quote/products.csv");
		web.configureApp();
		System.out.println("quote feed (stand-in) at " + ExtendedApplication.quoteServerAddress + ", web services (stand-in) at " + web.url());
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		ShadowActivity.PermissionsRequest answered = null;
		for (int screen = 1; activity != null; screen++) {
			show(activity, screen);
			shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(4));
			ShadowActivity shadow = shadowOf(activity);
			ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
			// The answered reference keeps the same request object from being granted twice across
			// loop rounds.
			if (request != null && request != answered) {
				answered = request;
				shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
				// A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so
				// every requested permission is reported as granted.
				int[] granted = new int[request.requestedPermissions.length];
				activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
			}
			Intent next = shadow.getNextStartedActivity();
			// If no activity was started the loop ends; otherwise the next class is built from the
			// intent's component, using that same intent.
			activity = next == null ? null
					: Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
	}

	static void show(Activity activity, int screen) throws Exception {
		shadowOf(activity.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName());
		printTexts(root);
		// Measuring and laying out at exactly 480×800 pixels fits the decor view to the bitmap
		// below, whatever the configured screen size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Files are named by screen number and activity class, such as
		// screen-1-SplashActivity.png. The target directory must already exist, or the stream
		// throws.
		File file = new File("target/screen-" + screen + "-" + activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   saved " + file);
	}

	static void printTexts(View view) {
		// A view that is not visible is skipped together with its whole subtree, so hidden texts
		// are not printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
