/*
 * Binds holding records to rows that show product, currency, market value, profit, position and
 * prices. Profit amount and ratio share one colour: rise, fall or white by the amount's sign. Each
 * row gets a click listener for its own record. The listener writes the product into the
 * SelectedProduct singleton, then either broadcasts a reload to a detail screen already in front
 * or starts CNTradeDetailActivity. Rows are recycled through a holder stored as the view's tag.
 */
package hk.com.lanberel.ui.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.FormatUtils;
import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.util.ColorThemeManager;
import hk.com.lanberel.ui.activity.CNTradeDetailActivity;
import hk.com.lanberel.ui.fragment.ActionBarFragment;
import hk.com.lanberel.ui.model.SelectedProduct;
import hk.com.lanberel.xml.model.CNTradeInfoModel;
import hk.lanberel.ketradepro.common.util.AppContext;

import java.util.ArrayList;

public class CNTradeInfoAdapter extends BaseAdapter {
	
	/**
	 * Null until setDataObject; getCount then reports zero, and getView returns no view.
	 */
	private ArrayList<CNTradeInfoModel> dataList = null;
	
	@Override
	public int getCount() {
		if (dataList == null)
			return 0;

		return dataList.size();
	}

	public ArrayList<CNTradeInfoModel> getDataObject() {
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
	
	/**
	 * Caches the nine text views of one inflated row so that rebinding skips findViewById.
	 */
	public static class CNTradeInfoHolder{
		private TextView productNameView = null;
		private TextView productCodeView = null;
		private TextView marketValueView = null;
		private TextView currencyView = null;
		private TextView profitAmountView = null;
		private TextView profitRatioView = null;
		private TextView positionView = null;
		private TextView costPriceView = null;
		private TextView currentPriceView = null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (dataList == null)
			return null;

		// An out-of-range position returns null instead of throwing.
		if(position >= dataList.size())
			return null;

		final CNTradeInfoModel tradeInfo = dataList.get(position);
		CNTradeInfoHolder holder;
		
		// Set below from the profit amount; white, as for zero, when it cannot be parsed.
		int color = 0;
		
		// Only a freshly inflated row does the view lookups; a recycled row takes its holder from
		// the tag.
		if(convertView == null){
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.cell_cn_trade_info, parent, false);
			
			holder = new CNTradeInfoHolder();
			convertView.setTag(holder);
			
			holder.productNameView = (TextView)convertView.findViewById(R.id.productName);
			holder.currencyView = (TextView)convertView.findViewById(R.id.ccyTitle);
			holder.marketValueView = (TextView)convertView.findViewById(R.id.marketValueTitle);
			holder.profitAmountView = (TextView)convertView.findViewById(R.id.profitAmount);
			holder.profitRatioView = (TextView)convertView.findViewById(R.id.profitRatio);
			holder.positionView = (TextView)convertView.findViewById(R.id.position);
			holder.costPriceView = (TextView)convertView.findViewById(R.id.costPrice);
			holder.currentPriceView = (TextView)convertView.findViewById(R.id.currentPrice);
			holder.productCodeView = (TextView)convertView.findViewById(R.id.productCode);
		}
		else{
			holder = (CNTradeInfoHolder)convertView.getTag();
		}
		
		try {
			// The ratio view is shown or hidden before the amount is parsed, so its visibility is
			// already set even when parsing falls into the catch.
			if(tradeInfo.getProfit_ratio().isEmpty()) holder.profitRatioView.setVisibility(View.GONE);
			else holder.profitRatioView.setVisibility(View.VISIBLE);
			// A negative profit takes the second rise/fall colour, a positive one the first, and
			// exactly zero takes white. Double.valueOf throws on null or non-numeric text, and the
			// catch then takes white as well.
			if(Double.valueOf(tradeInfo.getProfit_amount())<0.0) {
				color = ColorThemeManager.getInstance().getRiseFallColors(ExtendedApplication.getCurrentActivity())[1];
			}
			else if(Double.valueOf(tradeInfo.getProfit_amount())>0.0) {
				color = ColorThemeManager.getInstance().getRiseFallColors(ExtendedApplication.getCurrentActivity())[0];
			}else{
				// The zero case reads white through the current activity's resources, while the
				// catch below uses the row's own resources.
				color = ExtendedApplication.getCurrentActivity().getResources().getColor(R.color.White);
			}
		} catch (Exception e) {
			e.printStackTrace();
			color = convertView.getResources().getColor(R.color.White);
		}
		
		holder.productNameView.setText(tradeInfo.getProduct_name());
		holder.currencyView.setText(tradeInfo.getCurrency());
		holder.marketValueView.setText(FormatUtils.formatNumber(tradeInfo.getMarket_value(), 3));
		holder.profitAmountView.setText(FormatUtils.formatNumber(tradeInfo.getProfit_amount(),3));
		// A percent sign is appended, so "12.5" shows as "12.5%"; the text is set even while the
		// view is hidden.
		holder.profitRatioView.setText(tradeInfo.getProfit_ratio()+"%");
		holder.positionView.setText(FormatUtils.formatNumber(tradeInfo.getPosition_amount(),3));
		holder.costPriceView.setText(tradeInfo.getCost_price());
		holder.currentPriceView.setText(tradeInfo.getCurrent_price());
		holder.productCodeView.setText(tradeInfo.getProduct_code());
		
		// Only the profit amount and ratio take the sign colour; the other fields keep their
		// layout colours.
		holder.profitAmountView.setTextColor(color);
		holder.profitRatioView.setTextColor(color);
		
		// A new listener is attached on every bind, capturing this position's record, so a
		// recycled row opens its current product rather than an earlier one.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selection is stored before any navigation, so the detail screen can read it
				// whichever branch runs.
				SelectedProduct.getInstance().setProduct_code(tradeInfo.product_code);
				SelectedProduct.getInstance().setExchange_code(tradeInfo.exchange);
				SelectedProduct.getInstance().setProduct_name(tradeInfo.product_name);
				
				// The check matches on the current activity's class name text. If a detail screen
				// is already in front, a broadcast carries the exchange and product name instead
				// of stacking another copy.
				if(ExtendedApplication.getCurrentActivity().getClass().toString().contains("CNTradeDetail")){
					//send broadcast to activity
					AppContext.getGlobalContext().sendBroadcast(
							AppContext.buildIntent("reloadDatainTrade","currentMarket",tradeInfo.exchange,"currentName",tradeInfo.product_name));
				}
				else
				{
					// Otherwise the detail activity is started with the back button shown, the
					// menu hidden, and a starting tab derived from the exchange by
					// FormatUtils.getInitTab.
					Intent intent = new Intent(ExtendedApplication.getCurrentActivity(), CNTradeDetailActivity.class);
					intent.putExtra(ActionBarFragment.EXTRA_SHOW_BACK, true);
					intent.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, false);
					intent.putExtra("initTab",FormatUtils.getInitTab(tradeInfo.exchange));

					ExtendedApplication.getCurrentActivity().startActivity(intent);
				}
			}
		});
		
		return convertView;
	}

	public void setDataObject(ArrayList<CNTradeInfoModel> newDataList) {

		dataList = newDataList;

	}
}
