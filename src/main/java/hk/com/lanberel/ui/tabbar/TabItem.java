package hk.com.lanberel.ui.tabbar;

import android.app.Fragment;

/**
 * One tab of a tab bar: its title, icons, page and the place it takes among the tabs.
 */
public class TabItem {

	private final int titleRes;
	private final int iconRes;
	private final int selectedIconRes;
	private final Fragment fragment;
	private final int index;

	public TabItem(int titleRes, int iconRes, int selectedIconRes, Fragment fragment, int index) {
		this.titleRes = titleRes;
		this.iconRes = iconRes;
		this.selectedIconRes = selectedIconRes;
		this.fragment = fragment;
		this.index = index;
	}

	public int getTitleRes() {
		return titleRes;
	}

	public int getIconRes() {
		return iconRes;
	}

	public int getSelectedIconRes() {
		return selectedIconRes;
	}

	public Fragment getFragment() {
		return fragment;
	}

	public int getIndex() {
		return index;
	}
}
