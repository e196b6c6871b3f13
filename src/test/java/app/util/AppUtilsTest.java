/*
 * Checks AppUtils' text, number and market helpers against fixed values, then shows an alert from
 * a background thread and checks the all-screen test on a 360×780 dp configuration.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;

import app.quote.CodeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

	@Test
	public void textNumberAndMarketHelpers() {
		assertEquals("ABC 12.3", AppUtils.toHalfWidth("ＡＢＣ　１２．３"));
		assertEquals("", AppUtils.toHalfWidth(null));
		// 123456.789 divided by 10,000 is 12.3456…, which rounds to 12.35 at 2 places with 万.
		// 1234567890 divided by 100,000,000 gives 12.3 at one place with 亿.
		assertEquals("12.35万", AppUtils.formatNumber("123456.789", 2));
		assertEquals("12.3亿", AppUtils.formatNumber("1234567890", 1));
		// Below 10,000 no unit applies and the value is rounded to a whole number, so 1234.6 gives
		// 1235 and the places argument has no effect.
		assertEquals("1235", AppUtils.formatNumber("1234.6", 2));
		assertEquals("--", AppUtils.formatNumber("--", 2));
		assertEquals(3.142, AppUtils.roundDouble(3.14159, 3), 0);
		assertEquals("12.34%", AppUtils.formatPercent(0.1234));
		assertTrue(AppUtils.isNumeric("-120"));
		assertFalse(AppUtils.isNumeric("1.5"));
		assertTrue(AppUtils.isModeA(0x4123));
		assertFalse(AppUtils.isModeC(0x4123));
		assertTrue(AppUtils.isMarketTypeA(new CodeInfo("00700", 0x2600)));
		assertFalse(AppUtils.isMarketTypeA(new CodeInfo("600000", 0x1101)));
		assertTrue(AppUtils.isHKTrade());
		assertEquals(Math.round(10 * AppUtils.getDensity()), AppUtils.dpToPxRounded(10));
	}

	@Test
	@Config(qualifiers = "w360dp-h780dp")
	public void alertAndAllScreen() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The alert is requested off the main thread. Joining the thread and then idling the main
		// looper lets the posted dialog appear before it is looked up.
		Thread other = new Thread(() -> AppUtils.showAlert(activity, "连接失败"));
		other.start();
		other.join();
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("连接失败", shadowOf(dialog).getMessage().toString());
		AppUtils.showAlert(activity, "second");
		// A second alert while the first still shows creates no new dialog, so the latest one
		// stays the same.
		assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());

		assertTrue(ScreenUtils.isAllScreenDevice());
	}
}
