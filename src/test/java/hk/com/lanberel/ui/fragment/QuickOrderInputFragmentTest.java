/*
 * A Robolectric test hosts the quick-order product picker fragment in a plain activity, against
 * the demo trading server. It waits until the product tree lists the server's exchanges, expands
 * the first one and picks a product, then checks that the callback got that product's text. Next
 * it clicks the back button with the tab bar marked hideable and reads the last broadcast. The
 * finally block clears the session callback and stops the server even if an assertion fails.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.network.RequestManager;
import hk.com.lanberel.network.SessionManager;
import stubs.trading.TradingServer;

import static hk.com.lanberel.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuickOrderInputFragmentTest {

	@Test
	public void theTreeGroupsTheServersProductsByExchangeAndTheBackButtonBroadcasts() throws Exception {
		TradingServer server = TradingServer.startDemo();
		RequestManager.serverUrl = server.url();
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			QuickOrderInputFragment fragment = new QuickOrderInputFragment();
			List<String> picked = new ArrayList<String>();
			fragment.setCallback((group, child, text) -> picked.add(text));
			activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
			ListView tree = fragment.getView().findViewById(R.id.productSelectListView);
			// The rows come from the server's product list, which loads asynchronously, so the
			// test waits for the four exchange groups.
			await(() -> tree.getAdapter().getCount() == 4); // HKEX, SHA, SZA, US
			tree.performItemClick(null, 0, 0);
			// Expanding HKEX puts its three products below it, 4 + 3 = 7 rows, so position 1 is
			// HKEX's first product.
			assertEquals(7, tree.getAdapter().getCount());
			tree.performItemClick(null, 1, 1);
			assertEquals(List.of("00005 HSBC HOLDINGS"), picked);

			// tabbarHideable is static, so it is reset right after the click to keep it out of
			// other tests.
			ExtendedApplication.tabbarHideable = true;
			fragment.getView().findViewById(R.id.quick_order_backActionButton).performClick();
			ExtendedApplication.tabbarHideable = false;
			List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
			Intent back = sent.get(sent.size() - 1);
			assertEquals("goBackToQuickOrderInput", back.getAction());
			assertEquals("show", back.getStringExtra("hideTabbar"));
		} finally {
			// SessionManager has one instance that outlives this test, so its callback is cleared
			// here.
			SessionManager.getInstance().setCallback(null);
			server.stop();
		}
	}
}
