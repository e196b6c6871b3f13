/*
 * Binds price-table entries to rows whose height is a fixed fraction of the list's height. The
 * viewType given to the constructor decides the layout: "market" gives ten rows with rows 4 and 5
 * highlighted, and any other type gives five. "trade" also draws buy or sell borders. Heights,
 * colours and backgrounds are applied only when a row is inflated. Every bind refreshes the title,
 * price, quantity and bracketed volume through a holder kept as the view's tag.
 */
package hk.com.lanberel.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.util.AlertDialogHelper;
import hk.com.lanberel.xml.model.CNTradeTableModel;

import java.util.ArrayList;

public class CNTradeTableAdapter extends BaseAdapter {

	/**
	 * Null until setDataObject; getCount then reports zero rows.
	 */
	private ArrayList<CNTradeTableModel> dataList = null;
	/**
	 * Empty with the no-argument constructor, so neither the "market" nor the "trade" styling
	 * applies and rows use the five-row height.
	 */
	private String viewType = "";
	/**
	 * Recomputed at each inflation from viewType rather than fixed at construction.
	 */
	private int rowDivisor = 0;
	
	@Override
	public int getCount() {
		if (dataList == null)
			return 0;

		return dataList.size();
	}

	public ArrayList<CNTradeTableModel> getDataObject() {
		return dataList;
	}
	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public static class CNTradeTableHolder{
		private TextView titleView = null;
		private TextView stockNumberView = null;
		private TextView stockTotalView = null;
		private TextView stockRatioView = null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (dataList == null)
			return (null);

		// An out-of-range position gets no view.
		if(position >= dataList.size())
			return null;

		final CNTradeTableModel tradeStock = dataList.get(position);
		
		CNTradeTableHolder holder;
		
		// rows are styled when first inflated; their texts are filled each time
		if(convertView == null){
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.cell_cn_trade_table, parent, false);
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
			if(viewType.equals("market")){
				rowDivisor = 10;
			}else rowDivisor = 5;
			
			// For a parent 600 pixels high, market rows get 600/10 - 3 = 57 and other rows 600/5 -
			// 3 = 117. The three pixels are subtracted after the integer division.
			lp.height = parent.getHeight()/rowDivisor;
			lp.height -= 3;
			convertView.setLayoutParams(lp);
			
			holder = new CNTradeTableHolder();
			convertView.setTag(holder);
			holder.titleView = (TextView)convertView.findViewById(R.id.tableTitle);
			holder.stockNumberView = (TextView)convertView.findViewById(R.id.stockNumber);
			holder.stockTotalView = (TextView)convertView.findViewById(R.id.stockTotal);
			holder.stockRatioView = (TextView)convertView.findViewById(R.id.stockRatio);
			
			// The price colour follows the order type: "B" takes the buy colour and "S" the sell
			// colour, and any other type keeps the layout colour. In the trade view the row also
			// gets the matching bid or ask border.
			if(tradeStock.getOrderType().equals("B")){
				holder.stockNumberView.setTextColor(AlertDialogHelper.getAttrColor(ExtendedApplication.getCurrentActivity(), R.attr.cn_cell_trade_table_stock_price_buy_color));
				if(viewType.equals("trade")) convertView.setBackgroundResource(R.drawable.border_cn_bid);
			}else if(tradeStock.getOrderType().equals("S")){
				holder.stockNumberView.setTextColor(AlertDialogHelper.getAttrColor(ExtendedApplication.getCurrentActivity(), R.attr.cn_cell_trade_table_stock_price_sell_color));
				if(viewType.equals("trade")) convertView.setBackgroundResource(R.drawable.border_cn_ask);
			}
			// In the market view, positions 4 and 5 take the sell and buy backgrounds and the
			// highlight price colour, replacing the colour set just above.
			if(viewType.equals("market")){
				if(position==4){
					convertView.setBackgroundColor(AlertDialogHelper.getAttrColor(ExtendedApplication.getCurrentActivity(), R.attr.cn_market_sell_bg_color));
					holder.stockNumberView.setTextColor(AlertDialogHelper.getAttrColor(ExtendedApplication.getCurrentActivity(), R.attr.cn_cell_trade_table_stock_price_highlight_color));
				}else if(position==5){
					convertView.setBackgroundColor(AlertDialogHelper.getAttrColor(ExtendedApplication.getCurrentActivity(), R.attr.cn_market_buy_bg_color));
					holder.stockNumberView.setTextColor(AlertDialogHelper.getAttrColor(ExtendedApplication.getCurrentActivity(), R.attr.cn_cell_trade_table_stock_price_highlight_color));
				}
			}
		}
		else{
			holder = (CNTradeTableHolder)convertView.getTag();
		}
		// These four texts are the only values written on every bind; styling keeps whatever was
		// set when the row was inflated.
		holder.titleView.setText(tradeStock.getTitle());
		holder.stockNumberView.setText(tradeStock.getStockPrice());
		holder.stockTotalView.setText(tradeStock.getStockQty());
		// Volume is shown in parentheses, so "120" appears as "(120)".
		holder.stockRatioView.setText("(" + tradeStock.getStockVolumes() + ")");
	
		return convertView;
	}

	public void setDataObject(ArrayList<CNTradeTableModel> newDataList) {

		dataList = newDataList;

	}
	
	public CNTradeTableAdapter(){
		
	}
	/**
	 * The type string selects the styling: "market" or "trade".
	 */
	public CNTradeTableAdapter(String type){
		viewType = type;
	}
}
