package hk.com.lanberel.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;

/**
 * The trade page of a market on the trade detail screen: today's executed trades of the market.
 */
public class PositionFragment extends CNTradeInfoDetailFragment {

	public static Fragment newInstance(String market) {
		PositionFragment fragment = new PositionFragment();
		Bundle args = new Bundle();
		args.putString("currentMarket", market);
		args.putString("dataKind", "today");
		fragment.setArguments(args);
		return fragment;
	}
}
