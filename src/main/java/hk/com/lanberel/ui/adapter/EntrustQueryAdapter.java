/*
 * A BaseListAdapter over order records. createItemView inflates cell_cn_trade_entrust for a new
 * row, and bindItemView copies the order's display strings into that row's text views by id. No
 * list is given at construction; the rows come from the list passed to setDataObject.
 */
package hk.com.lanberel.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.xml.model.CNTradeQueryEntrustModel;
import hk.lanberel.ketradepro.ui.quote.BaseListAdapter;

import java.util.ArrayList;

/**
 * Lists orders: side, name, time, price, quantity, filled quantity and status text.
 */
public class EntrustQueryAdapter extends BaseListAdapter<CNTradeQueryEntrustModel> {

	public EntrustQueryAdapter() {
		// Null is passed to the base class, so the adapter has no rows of its own until
		// setDataObject supplies a list.
		super(null);
	}

	@Override
	public View createItemView(int position, ViewGroup parent, ViewHolder holder) {
		return inflateItem(R.layout.cell_cn_trade_entrust, parent);
	}

	/**
	 * The holder's findView looks up the inflated cell's views by id. The tag and status columns
	 * use the model's display getters rather than raw fields.
	 */
	@Override
	public void bindItemView(int position, ViewHolder holder, CNTradeQueryEntrustModel order) {
		((TextView) holder.findView(R.id.tagAction)).setText(order.getDisplayTag());
		((TextView) holder.findView(R.id.productName)).setText(order.getProduct_name());
		((TextView) holder.findView(R.id.dealTime)).setText(order.getDeal_time());
		((TextView) holder.findView(R.id.entrustPrice)).setText(order.getEntrust_price());
		((TextView) holder.findView(R.id.entrustAmount)).setText(order.getEntrust_amount());
		((TextView) holder.findView(R.id.dealAmount)).setText(order.getDeal_amount());
		((TextView) holder.findView(R.id.dealStatus)).setText(order.getDisplayStatus());
	}

	/**
	 * Keeps the caller's list, not a copy.
	 */
	public void setDataObject(ArrayList<CNTradeQueryEntrustModel> newDataList) {
		setItems(newDataList);
	}
}
