/*
 * Robolectric tests for the AdsView and AdsView2 banners, run with native graphics so that decoded
 * bitmaps hold real pixels. A banner's image is identified by its top-left pixel colour, and its
 * link by the ACTION_VIEW intent a click starts. Downloaded images are PNGs written under the
 * external storage banner folder. They count only while the static
 * ExtendedApplication.downloadedBannerEnabled is set, which resetSwitch clears after each test so
 * it cannot carry into the next.
 */
package hk.com.lanberel.ui.view;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import hk.com.lanberel.ExtendedApplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsViewTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void resetSwitch() {
		ExtendedApplication.downloadedBannerEnabled = false;
	}

	private static int shownColor(ImageView view) {
		// Only pixel (0, 0) is read. The written test images are filled with a single colour, so
		// any pixel of them would match.
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
	}

	/** Taps the banner and returns the link it opened. */
	private String tap(View view) {
		view.performClick();
		// getNextStartedActivity takes the intent off Robolectric's queue of started activities,
		// so each tap's intent is read once.
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		return opened.getDataString();
	}

	private static void download(String name, int color) throws Exception {
		// The file is named after the banner plus ".png". A view constructed after the write finds
		// it, as the tests rebuild the view to show.
		File dir = new File(Environment.getExternalStorageDirectory(), "ayersmobile/temp/banner");
		dir.mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void englishBannerShowsItsImageAndOpensItsLink() {
		AdsView view = new AdsView(app);
		// Under the default locale the English banner is used, stretched with FIT_XY.
		assertEquals(ImageView.ScaleType.FIT_XY, view.getScaleType());
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(Color.rgb(0x1e, 0x5a, 0xa8), shownColor(view));
		assertEquals("https://docs.example/banner/en", tap(view));
	}

	@Test
	@Config(qualifiers = "zh-rHK")
	public void downloadedBannerReplacesTheBundledOneOnlyWhenItsFileLoadsAndTheTapStillOpensTheLink() throws Exception {
		ExtendedApplication.downloadedBannerEnabled = true;
		AdsView view = new AdsView(app);
		// With the switch on but no file written yet, the traditional Chinese banner still shows
		// its bundled image.
		assertEquals(Color.rgb(0x2e, 0x8b, 0x57), shownColor(view));

		download("banner_tc", Color.RED);
		// A new view is built so that its construction sees the file written just before.
		view = new AdsView(app);
		assertEquals(Color.RED, shownColor(view));
		assertEquals("https://docs.example/banner/tc", tap(view));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void disclaimerBannerHasOneImageForAllLanguagesAndTheLinkOfTheLanguage() throws Exception {
		// The attribute set is null. Under zh-rCN the link is the simplified Chinese one, both
		// before and after the downloaded image replaces the bundled one.
		AdsView2 view = new AdsView2(app, null);
		assertEquals(Color.rgb(0x70, 0x70, 0x70), shownColor(view));
		assertEquals("https://docs.example/banner/sc", tap(view));

		ExtendedApplication.downloadedBannerEnabled = true;
		// The disclaimer file name carries no language suffix, unlike "banner_tc".
		download("apps_banner_disclaimer", Color.YELLOW);
		view = new AdsView2(app, null);
		assertEquals(Color.YELLOW, shownColor(view));
		assertEquals("https://docs.example/banner/sc", tap(view));
	}
}
