/*
 * Pages of a ViewPager backed by fragments. Within one update cycle, instantiateItem and
 * destroyItem gather their add, attach and detach steps into a single FragmentTransaction, which
 * finishUpdate then commits. Each fragment is tagged by container id and position so it can be
 * found and attached again after a detach. setPrimaryItem moves the user-visible hint to the
 * current page. The items list is the caller's own list, not a copy.
 */
package hk.com.lanberel.ui.tabbar;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Shows each tab's fragment as a page of a ViewPager, through a framework FragmentManager. The
 * current page gets the visible hint, so its show hooks run; the others are hidden.
 */
public class TabPagerAdapter extends PagerAdapter {

	private final FragmentManager fragmentManager;
	private final ArrayList<TabItem> items;
	private final Context context;
	/**
	 * The transaction stays open from the first instantiate or destroy of a cycle until
	 * finishUpdate; between cycles it is null.
	 */
	private FragmentTransaction transaction;
	/**
	 * The fragment that now holds the visible hint, or null before the first setPrimaryItem.
	 */
	private Fragment primary;

	public TabPagerAdapter(FragmentManager fragmentManager, ArrayList<TabItem> items, Context context) {
		this.fragmentManager = fragmentManager;
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return context.getString(items.get(position).getTitleRes());
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		// The tag joins the container id and the position: container id 7 with position 2 gives
		// "tab:7:2". A position therefore finds the same fragment again.
		String tag = "tab:" + container.getId() + ":" + position;
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		// A fragment that is still in the manager from an earlier detach is attached again rather
		// than added a second time.
		if (fragment != null) {
			transaction.attach(fragment);
		} else {
			fragment = items.get(position).getFragment();
			transaction.add(container.getId(), fragment, tag);
		}
		// Pages that are not current get a false hint at once, so hidden pages do not run their
		// show hooks.
		if (fragment != primary) {
			fragment.setUserVisibleHint(false);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		// Detach keeps the fragment in the manager under its tag and destroys only its view, which
		// lets instantiateItem attach it again.
		transaction.detach((Fragment) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		// The hint changes only when the page changes; the old page loses it before the new one
		// gets it.
		if (fragment != primary) {
			if (primary != null) {
				primary.setUserVisibleHint(false);
			}
			fragment.setUserVisibleHint(true);
			primary = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (transaction != null) {
			// commitNowAllowingStateLoss runs at once, so the fragments' views exist before the
			// pager calls isViewFromObject. It also avoids an exception when this runs after the
			// state is saved.
			transaction.commitNowAllowingStateLoss();
			transaction = null;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page matches its view through the fragment's own root view.
		return ((Fragment) object).getView() == view;
	}
}
