package hk.com.lanberel.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.ui.BaseFragment;
import hk.com.lanberel.ui.adapter.CNTradeInfoAdapter;
import hk.com.lanberel.xml.model.CNTradeInfoModel;

import java.util.ArrayList;

/**
 * The holdings page of a market on the trade detail screen: its positions, one CNTradeInfoAdapter
 * row each.
 */
public class HoldingFragment extends BaseFragment {

	protected CNTradeInfoAdapter adapter = new CNTradeInfoAdapter();
	protected ListView listView;

	public static Fragment newInstance(String market) {
		HoldingFragment fragment = new HoldingFragment();
		Bundle args = new Bundle();
		args.putString("currentMarket", market);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_cn_trade_holding, container, false);
		((TextView) view.findViewById(R.id.infoTextView1)).setText(R.string.CN_trade_holding_title1);
		((TextView) view.findViewById(R.id.infoTextView2)).setText(R.string.CN_trade_holding_title2);
		((TextView) view.findViewById(R.id.infoTextView3)).setText(R.string.CN_trade_holding_title3);
		((TextView) view.findViewById(R.id.infoTextView4)).setText(R.string.CN_trade_holding_title4);
		((TextView) view.findViewById(R.id.rightFooterBarTimeTextView)).setText(R.string.disclaimer_providedby_lanberel);
		listView = (ListView) view.findViewById(R.id.infoListView);
		listView.setAdapter(adapter);
		return view;
	}

	/** Shows the positions. */
	public void setPositions(ArrayList<CNTradeInfoModel> positions) {
		adapter.setDataObject(positions);
		adapter.notifyDataSetChanged();
	}
}
