package hk.com.lanberel.ui.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.adapter.LeftDrawerAdapter;
import hk.com.lanberel.ui.fragment.ActionBarFragment;
import hk.com.lanberel.ui.fragment.KimengHomeBeforeLoginFragment;
import hk.com.lanberel.ui.fragment.LoginFragment;
import hk.lanberel.ketradepro.marketinfo.fragments.BottomNavigationFragment;

/**
 * The main screen: the action bar and footer bar fragments of its layout, and the content area that
 * shows the page of the selected tab (0 home, 1 login, 2 setting).
 */
public class BeforeLoginMainActivity extends ExtendedActivity {

	/** true opens the login page. */
	public static final String EXTRA_REQUIRE_LOGIN = "hk.com.lanberel.EXTRA_REQUIRE_LOGIN";

	/** The tag of the page of tab N is TAB_TAG + N. */
	private static final String TAB_TAG = "tab";
	private static final int TAB_COUNT = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			Fragment content = createContentFragment(0);
			if (content != null) {
				getFragmentManager().beginTransaction().replace(R.id.contentFrame, content, TAB_TAG + 0).commit();
			}
		}
		if (getIntent().getBooleanExtra(EXTRA_REQUIRE_LOGIN, false)) {
			selectTab(1);
		}
		configureBars(0);
		afterBarsConfigured(0);
		onFooterInit(0);
	}

	/** Sets up the action bar and footer bar of the screen's layout; the content is made by then. */
	protected void configureBars(int leftDrawerMode) {
	}

	protected void afterBarsConfigured(int leftDrawerMode) {
	}

	public ActionBarFragment getActionBarFragment() {
		return (ActionBarFragment) getFragmentManager().findFragmentById(R.id.actionbarFragment);
	}

	/** The bar with the screen's refresh button: the action bar. */
	public ActionBarFragment getCNActionBarFragment() {
		return getActionBarFragment();
	}

	/** The rows of the left drawer; null without one. */
	public LeftDrawerAdapter getLeftDrawerListViewAdapter() {
		return null;
	}

	public BottomNavigationFragment getFooterBarFragment() {
		return (BottomNavigationFragment) getFragmentManager().findFragmentById(R.id.footerBarFragment);
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_before_login_main;
	}

	protected Fragment createContentFragment(int leftDrawerMode) {
		return createFragment(0);
	}

	protected Fragment createFragment(int tab) {
		if (tab == 0) {
			return new KimengHomeBeforeLoginFragment();
		}
		if (tab == 1) {
			return new LoginFragment();
		}
		return null;
	}

	/** Shows the page of the tab; the other pages stay attached, hidden, so the home keeps its bindings. */
	public void selectTab(int tab) {
		FragmentManager manager = getFragmentManager();
		manager.executePendingTransactions();
		FragmentTransaction transaction = manager.beginTransaction();
		Fragment fragment = manager.findFragmentByTag(TAB_TAG + tab);
		if (fragment == null && (fragment = createFragment(tab)) != null) {
			transaction.add(R.id.contentFrame, fragment, TAB_TAG + tab);
		}
		if (fragment != null) {
			for (int i = 0; i < TAB_COUNT; i++) {
				Fragment page = manager.findFragmentByTag(TAB_TAG + i);
				if (page != null && page != fragment) {
					transaction.hide(page);
				}
			}
			transaction.show(fragment).commit();
		}
		onTabChanged(tab);
	}

	protected void onTabChanged(int tab) {
	}

	/** Sets up the footer bar of the tab shown. */
	protected void onFooterInit(int tab) {
	}

	/** Brackets the handling of one quote message. */
	protected void beginUpdate() {
	}

	protected void endUpdate() {
	}
}
