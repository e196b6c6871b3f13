/*
 * Robolectric tests for TabBarFragment. The helpers build bars of Page fragments, which record
 * their onShow and onHide calls, and then put the bar into BeforeLoginMainActivity's contentFrame.
 * The tests read and click the bar's tab strip, idling the main looper after each commit or click
 * so posted work has run before the checks. The first test checks tab order, the hook calls on a
 * switch, the broadcast a click sends and the hide on pause. The second nests bars and checks that
 * only the selected outer tab's inner page gets shown.
 */
package hk.com.lanberel.ui.tabbar;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.ui.BaseFragment;
import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabBarFragmentTest {

	/** A page that notes its show and hide hooks. */
	public static class Page extends BaseFragment {
		/**
		 * Each hook appends in call order, so the list's toString, such as "[show, hide]", gives
		 * the whole sequence the tests compare.
		 */
		final List<String> calls = new ArrayList<String>();

		@Override
		public void onShow() {
			calls.add("show");
		}

		@Override
		public void onHide() {
			calls.add("hide");
		}
	}

	/**
	 * Titles of the first and second page. bar() indexes this array by page position, so it can
	 * build at most two pages.
	 */
	private static final int[] TITLES = {R.string.CN_trade_detail_item1_text, R.string.CN_trade_detail_item2_text};

	/** The pages' tabs, added last first: their index puts them in order. */
	private static TabBarFragment bar(Page... pages) {
		TabBarFragment bar = new TabBarFragment();
		ArrayList<TabItem> items = new ArrayList<TabItem>();
		// With two pages the list holds index 2 and then index 1, yet the first test finds the
		// first title on tab 0.
		for (int i = pages.length - 1; i >= 0; i--) {
			items.add(TabBarFragment.createTabItem(TITLES[i], pages[i], i + 1));
		}
		bar.setPageItems(items);
		return bar;
	}

	private static TextView tab(TabBarFragment bar, int position) {
		// The strip is taken as child 0 of the slidingTabs view, and each tab as the TextView
		// child at the given position in that strip.
		ViewGroup strip = (ViewGroup) ((ViewGroup) bar.getView().findViewById(R.id.slidingTabs)).getChildAt(0);
		return (TextView) strip.getChildAt(position);
	}

	@Test
	public void tabsInIndexOrderSwitchPagesWithTheirHooksAndBroadcastTheBarId() {
		Page first = new Page();
		Page second = new Page();
		TabBarFragment bar = bar(first, second);
		// setup() takes the activity through create, start and resume, so the bar is added to an
		// activity that is already running.
		ActivityController<BeforeLoginMainActivity> controller = Robolectric.buildActivity(BeforeLoginMainActivity.class).setup();
		BeforeLoginMainActivity activity = controller.get();
		// commitNow attaches the bar at once, and the idle then runs what it posted. After that
		// the first page has exactly one show call and the second none.
		activity.getFragmentManager().beginTransaction().replace(R.id.contentFrame, bar).commitNow();
		shadowOf(activity.getMainLooper()).idle();

		assertEquals(activity.getString(R.string.CN_trade_detail_item1_text), tab(bar, 0).getText().toString());
		assertEquals(activity.getString(R.string.CN_trade_detail_item2_text), tab(bar, 1).getText().toString());
		assertEquals("[show]", first.calls.toString());
		assertEquals("[]", second.calls.toString());

		// Clicking tab 1 adds hide to the first page's record and show to the second's.
		tab(bar, 1).performClick();
		shadowOf(activity.getMainLooper()).idle();
		assertEquals("[show, hide]", first.calls.toString());
		assertEquals("[show]", second.calls.toString());
		// The last broadcast is "gotoQueryDetail", with the clicked tab's index as a string in
		// "barID". Tab 1 was created with index i + 1 = 2, hence "2".
		List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		assertEquals("gotoQueryDetail", last.getAction());
		assertEquals("2", last.getStringExtra("barID"));

		// Pausing the activity hides the page then on screen, the second one.
		controller.pause();
		assertEquals("[show, hide]", second.calls.toString());
	}

	@Test
	public void switchingAnOuterTabShowsTheInnerPageOfTheNewTabOnly() {
		Page a1 = new Page();
		Page a2 = new Page();
		Page b1 = new Page();
		TabBarFragment inner1 = bar(a1, a2);
		TabBarFragment inner2 = bar(b1);
		TabBarFragment outer = new TabBarFragment();
		ArrayList<TabItem> items = new ArrayList<TabItem>();
		// This createTabItem variant takes a title, a normal and a selected drawable and the page,
		// with no index, so the outer tabs keep their list order.
		items.add(TabBarFragment.createTabItem(R.string.CN_watchlist_item1_text, R.drawable.theme_10_tabbar_item3,
				R.drawable.theme_10_tabbar_item3_selected, inner1));
		items.add(TabBarFragment.createTabItem(R.string.CN_watchlist_item2_text, R.drawable.theme_10_tabbar_item3,
				R.drawable.theme_10_tabbar_item3_selected, inner2));
		outer.setPageItems(items);
		BeforeLoginMainActivity activity = Robolectric.buildActivity(BeforeLoginMainActivity.class).setup().get();
		activity.getFragmentManager().beginTransaction().replace(R.id.contentFrame, outer).commitNow();
		shadowOf(activity.getMainLooper()).idle();
		// On attach, only the first page of the first outer tab's inner bar is shown. b1, under
		// the unselected outer tab, gets no call.
		assertEquals("[show]", a1.calls.toString());
		assertEquals("[]", b1.calls.toString());

		tab(outer, 1).performClick();
		shadowOf(activity.getMainLooper()).idle();
		// Switching to outer tab 1 hides a1 and shows b1, the first page of inner2. a2 was never
		// shown, so it gets nothing.
		assertEquals("[show, hide]", a1.calls.toString());
		assertEquals("[]", a2.calls.toString());
		assertEquals("[show]", b1.calls.toString());
	}
}
