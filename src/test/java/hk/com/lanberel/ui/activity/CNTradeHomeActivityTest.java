/*
 * Checks that CNTradeHomeActivity creates the fragment whose class name comes in the ClassName
 * extra and puts it in fragmentCNtradeHome. The fragment must be resumed and marked page-visible
 * through BaseFragment.isPageVisible.
 */
package hk.com.lanberel.ui.activity;

import android.app.Fragment;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.ui.BaseFragment;
import hk.com.lanberel.ui.fragment.TradeQueryFragment;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CNTradeHomeActivityTest {

	@Test
	public void showsTheFragmentNamedByTheIntentAsTheVisiblePage() {
		CNTradeHomeActivity home = Robolectric.buildActivity(CNTradeHomeActivity.class,
				new Intent().putExtra("ClassName", TradeQueryFragment.class.getName())).setup().get();
		Fragment shown = home.getFragmentManager().findFragmentById(R.id.fragmentCNtradeHome);
		assertTrue(shown instanceof TradeQueryFragment);
		assertTrue(shown.isResumed() && ((BaseFragment) shown).isPageVisible());
	}
}
