/*
 * Robolectric tests for MyTabView. addTabs builds a row of TextView tabs whose colours and
 * selected state follow the current tab. A tap on a different tab reports its 1-based index to the
 * listener. The constructor's int argument places the row at child 1 when it is 1 and at child 0
 * when it is 0.
 */
package hk.com.lanberel.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import hk.com.lanberel.htf.trade1.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyTabViewTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void aTapOnAnotherTabSelectsItAndReportsItsOneBasedIndex() {
		MyTabView view = new MyTabView(context, 1);
		List<Integer> reported = new ArrayList<>();
		view.setOnTabSelectedListener(reported::add);
		TextView content = new TextView(context);
		view.setShowView(content);
		// The last argument picks the tab selected at start: 0 selects "Bid" here, and 1 selects
		// "News" in the second test.
		view.addTabs(new String[] {"Bid", "Ask", "Trades"}, 14, 40, MyTabView.TabStyle.NORMAL, 0);

		assertSame(content, view.getShowView());
		LinearLayout row = (LinearLayout) view.getChildAt(1);
		TextView first = (TextView) row.getChildAt(0), third = (TextView) row.getChildAt(2);
		int selected = context.getColor(R.color.colorRed), normal = context.getColor(R.color.white_list_bg);
		assertEquals(selected, first.getCurrentTextColor());
		assertEquals(normal, third.getCurrentTextColor());
		// Unselected NORMAL tabs have a plain ColorDrawable background.
		assertEquals(context.getColor(R.color._333333), ((ColorDrawable) third.getBackground()).getColor());

		third.performClick();
		// The second tap hits the tab that is already selected, so the third tab's index 3 is
		// reported only once.
		third.performClick();
		assertEquals(List.of(3), reported);
		assertTrue(third.isSelected());
		assertEquals(selected, third.getCurrentTextColor());
		assertEquals(normal, first.getCurrentTextColor());

		first.setVisibility(View.GONE);
		// Hiding "Bid" leaves "Ask" first, reported as 2, so this index is 1-based like the
		// listener's.
		assertEquals(2, view.getFirstVisibleIndex());
	}

	@Test
	public void indicatorTabsOnTopTakeTheIndicatorBackground() {
		MyTabView view = new MyTabView(context, 0);
		view.addTabs(new String[] {"Chart", "News"}, 14, 40, MyTabView.TabStyle.INDICATOR, 1);
		LinearLayout row = (LinearLayout) view.getChildAt(0);
		// INDICATOR style gives each tab a StateListDrawable background instead of a plain colour.
		assertTrue(row.getChildAt(0).getBackground() instanceof StateListDrawable);
		assertTrue(row.getChildAt(1).isSelected());
	}
}
