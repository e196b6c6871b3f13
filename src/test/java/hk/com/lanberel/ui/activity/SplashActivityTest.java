/*
 * Tests SplashActivity's start-up paths. launch builds the splash screen as the launcher would and
 * advances the main looper four seconds so its delayed start runs. The tests cover the normal
 * start to BeforeLoginMainActivity and its home grid, the prompts after a refused permission, and
 * the alerts when the signature or root check fails. Each test turns on the static
 * ExtendedApplication switches it needs, and resetSwitches turns all four off again afterwards.
 */
package hk.com.lanberel.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.GridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.htf.trade1.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@After
	public void resetSwitches() {
		ExtendedApplication.isPermissionRequestEnabled = false;
		ExtendedApplication.isSignatureCheckEnabled = false;
		ExtendedApplication.isRootCheckEnabled = false;
		ExtendedApplication.isSmsPermissionEnabled = false;
	}

	private SplashActivity launch() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(4));
		return splash;
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void startReachesTheHomeGridAndAnIconOpensItsPage() {
		SplashActivity splash = launch();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(BeforeLoginMainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		BeforeLoginMainActivity home = Robolectric.buildActivity(BeforeLoginMainActivity.class, next).setup().get();
		shadowOf(home.getMainLooper()).idle();
		GridView grid = home.findViewById(R.id.kimengHomeGridView);
		// The home grid lists six icons.
		assertEquals(6, grid.getAdapter().getCount());

		// The first login click shows the login form; clicking again, opening settings and
		// selecting tab 0 bring back the grid with the form hidden.
		home.findViewById(R.id.loginButton).performClick();
		shadowOf(home.getMainLooper()).idle();
		assertTrue(home.findViewById(R.id.loginSubmitButton).isShown());
		home.findViewById(R.id.loginButton).performClick();
		home.findViewById(R.id.settingButton).performClick();
		home.selectTab(0);
		shadowOf(home.getMainLooper()).idle();
		assertTrue(grid.isShown());
		assertFalse(home.findViewById(R.id.loginSubmitButton).isShown());
		// Grid position 2 opens SecWebViewReDirectActivity with a URL whose id is one more than
		// the position, with the language, package name and device id added.
		grid.performItemClick(null, 2, 2);
		Intent web = shadowOf(home).getNextStartedActivity();
		assertEquals(SecWebViewReDirectActivity.class.getName(), web.getComponent().getClassName());
		String url = web.getStringExtra(SecWebViewReDirectActivity.EXTRA_URL);
		assertTrue(url, url.startsWith("https://ws.broker.example:9443/r/rd?platform=Android&id=3&lang=en&app_id="
				+ home.getPackageName() + "&device_id="));
	}

	@Test
	public void refusedPermissionLeadsThroughTheQuitPrompt() {
		ExtendedApplication.isPermissionRequestEnabled = true;
		SplashActivity splash = launch();
		// With the switch on, the splash screen asks for permissions with request code 10.
		assertEquals(10, shadowOf(splash).getLastRequestedPermission().requestCode);

		splash.onRequestPermissionsResult(10, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
				new int[]{PackageManager.PERMISSION_DENIED});
		shadowOf(splash.getMainLooper()).idle();
		AlertDialog granting = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(splash.getString(R.string.alert_premission_granting), message(granting));

		// Declining the granting prompt leads to the really-quit prompt.
		granting.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(splash.getMainLooper()).idle();
		AlertDialog quit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(splash.getString(R.string.alert_really_quit), message(quit));

		// quitting with the SMS permissions on and already granted still quits
		ExtendedApplication.isSmsPermissionEnabled = true;
		shadowOf(splash.getApplication()).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
		quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(splash.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
		// Drains every started intent; none may name a component, so quitting opens no screen of
		// the app.
		for (Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null; ) {
			assertEquals(null, started.getComponent());
		}
	}

	@Test
	public void failedSecurityChecksBlockTheStart() {
		ExtendedApplication.isSignatureCheckEnabled = true;
		SplashActivity unsigned = launch();
		assertEquals(unsigned.getString(R.string.sign_invalid_encounter), message(ShadowAlertDialog.getLatestAlertDialog()));
		// A failed check stops the start, so no next activity is launched.
		assertNull(shadowOf(unsigned).getNextStartedActivity());

		ExtendedApplication.isSignatureCheckEnabled = false;
		ExtendedApplication.isRootCheckEnabled = true;
		// Build tags of "test-keys" make the enabled root check fail, as the root alert shows.
		ShadowBuild.setTags("test-keys");
		SplashActivity rooted = launch();
		assertEquals(rooted.getString(R.string.root_device_encounter), message(ShadowAlertDialog.getLatestAlertDialog()));
		assertNull(shadowOf(rooted).getNextStartedActivity());
	}
}
