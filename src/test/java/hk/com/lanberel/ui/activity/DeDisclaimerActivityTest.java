/*
 * Tests DeDisclaimerActivity's button order and its agree action. LoginDisclaimerAgreeButtonRight
 * "N" puts the agree button first among its siblings and "Y" puts it second. Agreeing finishes the
 * screen with RESULT_OK. The setting lives on the SessionManager singleton, so it is cleared after
 * the test.
 */
package hk.com.lanberel.ui.activity;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.network.SessionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeDisclaimerActivityTest {

	@After
	public void clear() {
		SessionManager.getInstance().getUserSetting().LoginDisclaimerAgreeButtonRight = null;
	}

	private static int agreePosition(Activity screen) {
		// Reads the button's index among its parent's children, the order in which they are laid
		// out.
		ViewGroup buttons = (ViewGroup) screen.findViewById(R.id.agreeButton).getParent();
		return buttons.indexOfChild(screen.findViewById(R.id.agreeButton));
	}

	@Test
	public void userSettingPutsAgreeOnTheRightAndAgreeingCloses() {
		SessionManager.getInstance().getUserSetting().LoginDisclaimerAgreeButtonRight = "N";
		Activity left = Robolectric.buildActivity(DeDisclaimerActivity.class).setup().get();
		assertEquals(0, agreePosition(left));
		SessionManager.getInstance().getUserSetting().LoginDisclaimerAgreeButtonRight = "Y";
		Activity right = Robolectric.buildActivity(DeDisclaimerActivity.class).setup().get();
		assertEquals(1, agreePosition(right));
		right.findViewById(R.id.agreeButton).performClick();
		assertTrue(right.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(right).getResultCode());
	}
}
