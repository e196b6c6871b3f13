/*
 * A BaseListAdapter over executed trades. createItemView inflates cell_cn_trade_detail for a new
 * row, and bindItemView writes the trade's tag, code, time, price, quantity and turnover into the
 * row's text views by id. No list is given at construction; rows come from setDataObject.
 */
package hk.com.lanberel.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.xml.model.CNTradeDetailModel;
import hk.lanberel.ketradepro.ui.quote.BaseListAdapter;

import java.util.ArrayList;

/**
 * Lists executed trades: side, code, time, price, quantity and amount.
 */
public class TradeDetailAdapter extends BaseListAdapter<CNTradeDetailModel> {

	public TradeDetailAdapter() {
		// Null is passed to the base class, so the adapter has no rows until setDataObject hands
		// over a list.
		super(null);
	}

	@Override
	public View createItemView(int position, ViewGroup parent, ViewHolder holder) {
		return inflateItem(R.layout.cell_cn_trade_detail, parent);
	}

	/**
	 * The time column shows the trade's create time, and the tag column uses the model's display
	 * tag getter.
	 */
	@Override
	public void bindItemView(int position, ViewHolder holder, CNTradeDetailModel trade) {
		((TextView) holder.findView(R.id.tagAction)).setText(trade.getDisplaytag());
		((TextView) holder.findView(R.id.productCode)).setText(trade.getProduct_code());
		((TextView) holder.findView(R.id.dealTime)).setText(trade.getCreate_time());
		((TextView) holder.findView(R.id.dealPrice)).setText(trade.getPrice());
		((TextView) holder.findView(R.id.dealQty)).setText(trade.getQty());
		((TextView) holder.findView(R.id.turnover)).setText(trade.getTurnover());
	}

	/**
	 * Keeps the caller's list, not a copy.
	 */
	public void setDataObject(ArrayList<CNTradeDetailModel> newDataList) {
		setItems(newDataList);
	}
}
