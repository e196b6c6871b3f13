/*
 * Builds the top bar from view_action_bar whenever its view is created, reading the host
 * activity's intent. Back and close are hidden unless their extras are true, the title is shown
 * unless its extra is false, and both buttons finish the host. The drawer button opens a popup
 * list whose rows come from the host. The public setters change parts of the bar afterwards and
 * use getView(), which is null before onCreateView.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;

/**
 * The bar on top of a screen: its title and the back and close buttons, shown as the host's intent
 * extras say.
 */
public class ActionBarFragment extends Fragment {

	/** false hides the screen's left drawer button. */
	public static final String EXTRA_SHOW_LEFT_DRAWER_BUTTON = "hk.com.lanberel.EXTRA_SHOW_LEFT_DRAWER_BUTTON";
	public static final String EXTRA_SHOW_BACK = "hk.com.lanberel.EXTRA_SHOW_BACK";
	public static final String EXTRA_SHOW_CLOSE = "hk.com.lanberel.EXTRA_SHOW_CLOSE";
	public static final String EXTRA_SHOW_TITLE = "hk.com.lanberel.EXTRA_SHOW_TITLE";
	public static final String EXTRA_SHOW_MENU = "hk.com.lanberel.EXTRA_SHOW_MENU";
	/**
	 * An alias of EXTRA_SHOW_BACK. Both names hold the same string, so either one controls the
	 * back button.
	 */
	public static final String SHOW_BACK_BUTTON = EXTRA_SHOW_BACK;
	public static final String BACK_TO_HOME = "hk.com.lanberel.BACK_TO_HOME";
	public static final String HIDE_TABBAR = "hk.com.lanberel.HIDE_TABBAR";
	public static final String FROM_WATCHLIST = "hk.com.lanberel.FROM_WATCHLIST";
	public static final String SHOW_SEARCH_BUTTON = "hk.com.lanberel.SHOW_SEARCH_BUTTON";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_action_bar, container, false);
		final Activity activity = getActivity();
		Intent intent = activity.getIntent();
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		};
		// show returns its view, so the listener is attached even when the button is hidden. The
		// back and close buttons share one listener that just finishes the host.
		show(view.findViewById(R.id.backButton), intent.getBooleanExtra(EXTRA_SHOW_BACK, false)).setOnClickListener(close);
		show(view.findViewById(R.id.closeButton), intent.getBooleanExtra(EXTRA_SHOW_CLOSE, false)).setOnClickListener(close);
		show(view.findViewById(R.id.headerLogoTextView), intent.getBooleanExtra(EXTRA_SHOW_TITLE, true));
		// This button's visibility is not set here; the layout decides it until
		// setLeftDrawerVisible is called.
		view.findViewById(R.id.leftDrawerOpenActionButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openLeftDrawer(v);
			}
		});
		return view;
	}

	public void setVisible(boolean visible) {
		// Uses GONE rather than INVISIBLE, so a hidden bar takes no space in the layout.
		show(getView(), visible);
	}

	/** Shows the screen's left drawer, the rows of its getLeftDrawerListViewAdapter(), under the bar. */
	void openLeftDrawer(View anchor) {
		ListView list = new ListView(getActivity());
		// Requires a BeforeLoginMainActivity host because of the cast. That class returns null
		// here, so a subclass has to supply the rows.
		list.setAdapter(((BeforeLoginMainActivity) getActivity()).getLeftDrawerListViewAdapter());
		list.setBackgroundColor(getActivity().getColor(R.color.bar_background));
		// The popup is three quarters of the bar's width; a 1080-pixel bar gives 810. Its height
		// wraps the rows, and true makes it focusable so that it takes touches.
		PopupWindow drawer = new PopupWindow(list, getView().getWidth() * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Anchored to the whole bar rather than to the tapped button, so it drops down from the
		// bar's bottom-left corner.
		drawer.showAsDropDown(getView());
	}

	public void setLeftDrawerVisible(boolean visible) {
		show(getView().findViewById(R.id.leftDrawerOpenActionButton), visible);
	}

	/** The bar's right-hand control, the refresh button. */
	public void setRightDrawerVisible(boolean visible) {
		// The bar's only right-hand control in this class is the portfolio refresh button, which
		// is also what getPortfolioRefreshButton returns.
		show(getView().findViewById(R.id.portfolioRefreshButton), visible);
	}

	public View getPortfolioRefreshButton() {
		return getView().findViewById(R.id.portfolioRefreshButton);
	}

	public void setheaderLogoTextViewStr(String title) {
		((TextView) getView().findViewById(R.id.headerLogoTextView)).setText(title);
	}

	/**
	 * Returns the view it changed so that calls can chain, as onCreateView does with
	 * setOnClickListener.
	 */
	private static View show(View view, boolean visible) {
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
		return view;
	}
}
