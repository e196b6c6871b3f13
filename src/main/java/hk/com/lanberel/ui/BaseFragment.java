package hk.com.lanberel.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;

/**
 * Base of the app's pages: calls each hook its subclasses override from the point of the lifecycle
 * its name says.
 */
public class BaseFragment extends Fragment {

	private boolean pageShown;

	/** A page's own footer bar (footbarFragment) hides on a screen that has its footer bar already. */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		View footer = view.findViewById(R.id.footbarFragment);
		if (footer != null && getActivity().findViewById(R.id.footerBarFragment) != null) {
			footer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ensureActivity(savedInstanceState);
		onBundleReceived(savedInstanceState);
		onPreLoad(savedInstanceState);
		onRestoreState(savedInstanceState);
	}

	@Override
	public void onAttachFragment(Fragment childFragment) {
		super.onAttachFragment(childFragment);
		onFragmentAttached(childFragment);
		onFragmentChanged(childFragment);
		onAttachChild(childFragment);
	}

	@Override
	public void onResume() {
		super.onResume();
		onPageReload();
		if (isPageVisible()) {
			showPage();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		onPageHidden();
		hidePage();
	}

	/** A pager sets the hint of its current page; the show and hide hooks follow it. */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		updatePageVisibility();
	}

	/** A fragment added on its own shows with its resume; false keeps it hidden until a pager shows it. */
	public void setFragmentLiveCycle(boolean live) {
		setUserVisibleHint(live);
	}

	/** True when this fragment is the current page of its pager, and the page it sits in is shown. */
	public boolean isPageVisible() {
		Fragment parent = getParentFragment();
		return getUserVisibleHint() && (!(parent instanceof BaseFragment) || ((BaseFragment) parent).pageShown);
	}

	/** Runs the hide and show hooks of the shown page again, so that it reloads what it shows. */
	public void reloadPage() {
		if (pageShown) {
			hidePage();
			showPage();
		}
	}

	private void updatePageVisibility() {
		if (isResumed() && isPageVisible()) {
			showPage();
		} else {
			hidePage();
		}
	}

	/** Calls the show hooks once the fragment becomes the visible page, then those of its visible children. */
	private void showPage() {
		if (!pageShown) {
			pageShown = true;
			onShow();
			onWillAppear();
			onResumeView();
			dispatchToChildren();
		}
	}

	private void hidePage() {
		if (pageShown) {
			pageShown = false;
			onHide();
			onWillDisappear();
			onPauseView();
			dispatchToChildren();
		}
	}

	private void dispatchToChildren() {
		if (getHost() == null) {
			return;
		}
		for (Fragment child : getChildFragmentManager().getFragments()) {
			if (child instanceof BaseFragment) {
				((BaseFragment) child).updatePageVisibility();
			}
		}
	}

	/** The screen the page is on. */
	public BeforeLoginMainActivity getMActivity() {
		return (BeforeLoginMainActivity) getActivity();
	}

	public void onPreLoad(Bundle savedInstanceState) {
	}

	public void onFragmentChanged(Fragment fragment) {
	}

	public void onWillAppear() {
	}

	public void onWillDisappear() {
	}

	public void onRestoreState(Bundle savedInstanceState) {
	}

	public void onAttachChild(Fragment child) {
	}

	public void onResumeView() {
	}

	public void onPauseView() {
	}

	public void ensureActivity(Bundle savedInstanceState) {
	}

	public void onFragmentAttached(Fragment fragment) {
	}

	public void onPageReload() {
	}

	public void onPageHidden() {
	}

	public void onBundleReceived(Bundle bundle) {
	}

	public void onShow() {
	}

	public void onHide() {
	}

	public void onDataCleared() {
	}

	public void onBundleResult(Bundle data) {
	}

	public void onFragmentResult(Fragment fragment) {
	}
}
