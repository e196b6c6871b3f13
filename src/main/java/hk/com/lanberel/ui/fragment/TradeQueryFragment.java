package hk.com.lanberel.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.ui.BaseFragment;

/**
 * The trade page of a market on the trade detail screen: the order entry over the quote table of
 * the market given in "currentMarket" (its containers tradeInputContainer and quoteTableContainer).
 */
public class TradeQueryFragment extends BaseFragment {

	public static Fragment newInstance(String market, int initTab) {
		TradeQueryFragment fragment = new TradeQueryFragment();
		Bundle args = new Bundle();
		args.putString("currentMarket", market);
		args.putInt("initTab", initTab);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_cn_trade_query, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getChildFragmentManager().beginTransaction().add(R.id.quoteTableContainer, QuoteTableFragment.newInstance("bid"))
				.add(R.id.quoteTableContainer, QuoteTableFragment.newInstance("ask")).commit();
	}
}
