package hk.com.lanberel.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hk.com.lanberel.ui.model.SelectedProduct;

/** The market detail screen's k-line tab: the daily history of the product in "stockcode", from the web service. */
public class KLineFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final KLineView view = new KLineView(getActivity());
		new NewChartFragment.History() {
			@Override
			void refreshChart() {
				view.post(() -> {
					view.days = historyItems;
					view.invalidate();
				});
			}
		}.load(SelectedProduct.getInstance().getExchange_code(), getArguments().getString("stockcode"));
		return view;
	}
}
