package hk.com.lanberel.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;

/**
 * The order page of a market on the trade detail screen: today's orders of the market.
 */
public class OrderListFragment extends CNTradeQueryEntrustFragment {

	public static Fragment newInstance(String market) {
		OrderListFragment fragment = new OrderListFragment();
		Bundle args = new Bundle();
		args.putString("currentMarket", market);
		args.putString("orderKind", "today");
		fragment.setArguments(args);
		return fragment;
	}
}
