/*
 * Shows the watchlist of one chosen exchange as quote rows, fills them from stored watchlists and
 * cached product data, and keeps them current from incoming quote messages. onWillAppear reads the
 * market from the arguments, registers this fragment as the message callback and calls reloadData,
 * whose flag decides whether live quotes are subscribed; onWillDisappear unhooks the callbacks and
 * clears all subscriptions. reloadData rebuilds watchlistModels and cnEntries, and
 * onMessageReceived then updates both by matching exchange and product codes. A receiver
 * registered in onActivityCreated and unregistered in onDestroyView reruns reloadData on
 * "reloadFromSearch".
 */
package hk.com.lanberel.ui.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.common.util.helper.CommonHelper;
import hk.lanberel.ketradepro.common.util.AppContext;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.network.AppDataStore;
import hk.com.lanberel.network.AppDataStore.SubscriptionItem;
import hk.com.lanberel.network.ErrorInfo;
import hk.com.lanberel.service.MessageCallback;
import hk.com.lanberel.service.ProductFieldKeys;
import hk.com.lanberel.service.ProductTags;
import hk.com.lanberel.service.QuoteSubscriber;
import hk.com.lanberel.network.SessionManager;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.store.MarketStore;
import hk.com.lanberel.store.WatchlistStore;
import hk.com.lanberel.ui.BaseFragment;
import hk.com.lanberel.ui.activity.CNMarketDetailActivity;
import hk.com.lanberel.ui.activity.CNeditWatchlistActivity;
import hk.com.lanberel.ui.adapter.CNWatchlistAdapter;
import hk.com.lanberel.ui.model.SelectedProduct;
import hk.com.lanberel.xml.model.CNWatchlistEntryModel;
import hk.com.lanberel.xml.model.WatchlistEntryModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class WatchlistFragment extends BaseFragment implements MessageCallback{
    
	protected Button editButton;
	
	//Watchlist Data Holders
	protected int marketIndex = 0;
	/**
	 * Exchange code shown, taken from the "selectMarket" argument; "other" in any case shows
	 * entries found in no other watchlist exchange.
	 */
	protected String market = "";
	/**
	 * Source models for the shown rows; null after reloadData takes its empty branch, which makes
	 * onMessageReceived skip row updates.
	 */
	protected ArrayList<WatchlistEntryModel> watchlistModels = null;
	/**
	 * The store's own SZA list, not a copy; it is appended to the rows when the market is SHA.
	 */
	protected ArrayList<WatchlistEntryModel> szaModels = null;
	/**
	 * marketIndex is the market's position in this list, or -1 when the market is not in it.
	 */
	protected ArrayList<String> exchanges = null;
	protected ListView stockListView = null;
	
	/**
	 * Rows given to the adapter; reloadData builds them in the same order as watchlistModels.
	 */
	protected ArrayList<CNWatchlistEntryModel> cnEntries = null;
	/**
	 * Created only once, so it survives view recreation; subclasses can supply another adapter
	 * through createAdapter.
	 */
	protected CNWatchlistAdapter adapter = null;
	

		
	private BroadcastReceiver reloadReceiver = new ReloadReceiver();
	
	@Override
	public void onFragmentChanged(Fragment fragment) {
		
	}
	
	@Override
	public void onWillAppear() {
		// Refresh empties the rows first, then reruns onWillAppear, which sets this same listener
		// again and reloads the data.
		getMActivity().getCNActionBarFragment().getPortfolioRefreshButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cnEntries.clear();
				adapter.notifyDataSetChanged();
				
				onWillAppear();
			}
		});
		ProductTags.getInstance().setCallback(this);
		QuoteSubscriber.getInstance().setCallback(this);
		((TextView)getView().findViewById(R.id.timeUpdateTextView)).setText("");
		// Without arguments, market, exchanges and marketIndex keep the values they already had.
		if(getArguments() != null) {
			market = getArguments().getString("selectMarket");
			exchanges = WatchlistStore.getInstance().getExchangeInWatchlist();
			marketIndex = exchanges.indexOf(market);
		}
		CommonHelper.newBuilder("willAppear:becalleed ").append(market).append(" ").append(marketIndex).toString();
		// Live subscription depends on the market: for HKEX as a snapshot exchange it happens only
		// in extended quote mode, and for any other case it always happens. Example: HKEX,
		// snapshot, not extended, gives reloadData(false), so rows show cached data only.
		if ((market.equals("HKEX")) && (SessionManager.getInstance().isSnapshotExchange("HKEX"))) {
			if (ExtendedApplication.isExtendedQuoteMode) {
				CommonHelper.newBuilder("marketNow_isRealTimeSnapshotForExchange 1 : ").append(market).toString();
				reloadData(true);
			} else {
				reloadData(false);
			}
		} else {
			CommonHelper.newBuilder("marketNow_isRealTimeSnapshotForExchange 2 : ").append(market).toString();
			reloadData(true);
		}
	}
	@Override
	public void onWillDisappear() {
		// Clearing both callbacks stops messages reaching a hidden fragment; clearSubscriptions
		// drops live quotes for every item.
		ProductTags.getInstance().setCallback(null);
		QuoteSubscriber.getInstance().setCallback(null);
		AppDataStore.getInstance().clearSubscriptions();
	}
	
	public CNWatchlistAdapter createAdapter() {
		return new CNWatchlistAdapter();
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		stockListView = (ListView) getView().findViewById(R.id.stockListView);
		// Reusing an existing adapter keeps the current rows when only the view is rebuilt.
		if (adapter == null) {
			adapter = createAdapter();
		}
		stockListView.setAdapter(adapter);
		
		editButton = (Button)getView().findViewById(R.id.editButton);
		
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The extras set up the editor's action bar; the current market tells it which
				// list to edit.
				Intent intent = new Intent(WatchlistFragment.this.getActivity(), CNeditWatchlistActivity.class);
				intent.putExtra("marketNow",market);
				
				intent.putExtra(ActionBarFragment.SHOW_BACK_BUTTON, false);
				intent.putExtra(ActionBarFragment.BACK_TO_HOME, true);
				intent.putExtra(ActionBarFragment.HIDE_TABBAR, true);
				WatchlistFragment.this.startActivity(intent);
			}
		});
		
		stockListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								
				// The adapter must hold CNWatchlistEntryModel items for this cast to work.
				CNWatchlistEntryModel entry = (CNWatchlistEntryModel)parent.getItemAtPosition(position);
				
				Intent intent = new Intent(ExtendedApplication.getAppContext(), CNMarketDetailActivity.class);
				 intent.putExtra(ActionBarFragment.BACK_TO_HOME,true);
				 intent.putExtra(ActionBarFragment.FROM_WATCHLIST,true);
				 intent.putExtra(ActionBarFragment.SHOW_SEARCH_BUTTON,false);
				// Resetting first ensures no field from an earlier selection is left behind for
				// the detail screen.
				SelectedProduct.getInstance().reset();
				SelectedProduct.getInstance().setProduct_code(entry.product_code);
				SelectedProduct.getInstance().setExchange_code(entry.exchange_code);
				SelectedProduct.getInstance().setProduct_name(entry.product_name);
	       	    
	       	 intent.putExtra("fromSearch",true);
	       	    
				WatchlistFragment.this.startActivity(intent);
			}
		});
		
		// Registered with the application-wide context rather than this fragment's activity;
		// onDestroyView unregisters it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("reloadFromSearch");
		AppContext.getGlobalContext().registerReceiver(reloadReceiver, filter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Paired with the registration in onActivityCreated, so each created view registers the
		// receiver once and its destruction removes it.
		AppContext.getGlobalContext().unregisterReceiver(reloadReceiver);
	}
		

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_cn_watchlist, container, false);
	}
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onPreLoad(Bundle args) {
		getActivity();
	}
	@Override
	public void onMessageReceived(HashMap<Integer, String> msg) {
		// Every model with matching exchange and product codes gets the message's price fields and
		// is recalculated. Its row in cnEntries is then replaced with a new entry built from those
		// values.
		String exchangeCode = msg.get(ProductTags.EXCHANGE_CODE);
		String productCode = msg.get(ProductTags.PRODUCT_CODE);
		
		int index = 0;
		if(watchlistModels != null){
			for(; index < watchlistModels.size(); index += 1) {
				WatchlistEntryModel model = watchlistModels.get(index);
				if(model.exchange_code.equals(exchangeCode) && model.product_code.equals(productCode)) {

					// In extended mode with language index 1 the name is left unchanged; with
					// other languages the localized name is used, falling back to the plain
					// product name when it is null.
					if(ExtendedApplication.isExtendedQuoteMode) {
						int languageIndex = LanguageManager.getInstance().getCurrentAppLangauge();
						if(languageIndex == 1) {
							
						} else {
								model.product_name = ProductTags.getInstance().getFieldValue(msg, ProductFieldKeys.LOCALIZED_PRODUCT_NAME);
							 if(model.product_name == null){
								
								 model.product_name = msg.get(ProductTags.PRODUCT_NAME);
							}
						} 
					} else {
						model.product_name = msg.get(ProductTags.PRODUCT_NAME);
					}
					model.nominal = msg.get(ProductTags.NOMINAL);
					model.prev_close = msg.get(ProductTags.PREV_CLOSE);
					model.volume = msg.get(ProductTags.VOLUME);
					model.turnover = msg.get(ProductTags.TURNOVER);
					CommonHelper.appendPair(CommonHelper.newBuilder("messageReceviedForResponse:hahah 1 "), model.volume,
							"messageReceviedForResponse:hahah 2 ").append(model.turnover).toString();
					// calcuate runs before the change fields are read for the row below, so the
					// row gets values for the new prices.
					model.calcuate();

					// Row of the list entry for this product; -1 when it has none
					int i = -1;
					String product_code = model.product_code;
					String exchange_code = model.exchange_code;
					int j = 0;
					// Linear search in which the first matching row wins; a model with no row
					// leaves i at -1.
					for (j = 0; j < cnEntries.size(); j ++) {
						CNWatchlistEntryModel entry = cnEntries.get(j);
						String entryProductCode = entry.product_code;
						String entryExchangeCode = entry.exchange_code;
								if (entryProductCode.equals(product_code)   && entryExchangeCode.equals(exchange_code) ) {
									i = j;
									break;
								}
					}
					
					// The row is replaced with a new object rather than changed in place; with no
					// matching row, nothing is replaced.
					if (i >= 0) cnEntries.set(i,new CNWatchlistEntryModel(model.exchange_code, model.product_name, model.product_code,
							model.nominal, model.changesInPercentStr, model.changesInValueStr, model.volume, model.turnover));
				}
			}
			
			adapter.notifyDataSetChanged();
		}
		
			// Anything thrown while updating the label is swallowed, so the label keeps its
			// previous text.
			try {
				
			String marketNow = market;
			
			if(marketNow != null) {
				TextView timeUpdateTextView = (TextView)getView().findViewById(R.id.timeUpdateTextView);
				if(timeUpdateTextView != null){
					// Order of checks: HKEX with hidden time gives an empty label, then the price
					// filter also empties it, then a realtime exchange shows the realtime text.
					// Otherwise QUOTE_TYPE "QUOTE_DLY" shows the delayed text, and any other type
					// shows the realtime text followed by QUOTE_TIME.
					if(MarketStore.getInstance().shouldHideHkexTime() && marketNow.equals("HKEX")){
						timeUpdateTextView.setText("");
					} else if(SessionManager.getInstance().getUserSetting().shouldApplyPriceFilterAfterSearch(marketNow)) {
						timeUpdateTextView.setText("");
					} else if(SessionManager.getInstance().isRealtimeExchange(marketNow)){
						timeUpdateTextView.setText(getString(R.string.quote_realtime));
					} else {
						boolean delay  = msg.get(ProductTags.QUOTE_TYPE).equals("QUOTE_DLY");
						timeUpdateTextView.setText(delay ? getString(R.string.quote_delayed) : String.format("%s %s", getString(R.string.quote_realtime), msg.get(ProductTags.QUOTE_TIME)));
					}
				}
			}
			}  catch (Throwable e) {
				
			}
	}
	@Override
	public void onStatusChanged(ErrorInfo error, int action, int identifier) {
		
	}
	
	private class ReloadReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the "reloadFromSearch" action triggers a reload; unlike onWillAppear, an HKEX
			// snapshot market never subscribes here, whatever the quote mode.
			if(intent == null) return;
			
			try{
			if(intent.getAction().equals("reloadFromSearch")) {
				if ((market.equals("HKEX")) && (SessionManager.getInstance().isSnapshotExchange("HKEX"))) {
					reloadData(false);
				} else {
					reloadData(true);
				}
			}
			}catch (Exception e) {
			}
		}
		
	}
	
	/**
	 * Rebuilds watchlistModels and cnEntries for market, fills rows from cached product data, and
	 * subscribes when the flag is true. Any Throwable is only printed.
	 */
	private void reloadData(boolean isRealTimeSnapshotForExchange) {
		CommonHelper.newBuilder("marketNow_isRealTimeSnapshotForExchange 3 : ").append(market).append(" ").append(isRealTimeSnapshotForExchange).toString();

		try{
			// An index at or past the end of exchanges, for a market other than "other", gives an
			// empty list; for example, three exchanges and index 3. An index of -1 never takes
			// this branch.
			if (marketIndex >= exchanges.size() && !market.equalsIgnoreCase("other")) {
				//Init it
				watchlistModels = null;
				cnEntries = new ArrayList<CNWatchlistEntryModel>();
				adapter.setDataObject(cnEntries);
				adapter.notifyDataSetChanged();
			} else {
				
				// Copying the store's list lets the SZA append and the "other" removals leave the
				// stored watchlist unchanged.
				watchlistModels = new ArrayList<WatchlistEntryModel>(WatchlistStore.getInstance().getWatchlist(market).item);
				
				szaModels = (ArrayList) WatchlistStore.getInstance().getWatchlist("SZA").item;
				
				
				
				// SHA shows the SZA entries as well, appended after its own entries.
				if (market.equals("SHA")) {
					
					watchlistModels.addAll(szaModels);
				}
			}
			
			   // Rows are always rebuilt from scratch, whichever branch ran above.
			   cnEntries = new ArrayList<CNWatchlistEntryModel>();
			ArrayList<SubscriptionItem> subscriptionItems = new ArrayList<SubscriptionItem>();
			if (market.equalsIgnoreCase("other")) {
				// Drop entries that already belong to any other watchlist exchange
				ArrayList<WatchlistEntryModel> otherArrayList = new ArrayList<WatchlistEntryModel>();
				// The LinkedList copy is needed because removing from the fixed-size list returned
				// by Arrays.asList would throw UnsupportedOperationException.
				List<String> copyList = new LinkedList<String>(Arrays.asList(ExtendedApplication.watchlistExchanges));
				// The match is case-sensitive, so only an exact "OTHER" entry is dropped from the
				// exchanges scanned.
				copyList.remove("OTHER");
				
				for (String each : copyList) {
					
					otherArrayList.addAll(WatchlistStore.getInstance().getWatchlist(each).item);
				}
				
				for (int i = 0; i < otherArrayList.size(); i ++) {
					WatchlistEntryModel eachModel =otherArrayList.get(i);
					for (int j = 0 ;j < watchlistModels.size(); j++) {
						WatchlistEntryModel watchModel = watchlistModels.get(j);
						
						if (watchModel.getProductCode().equals(eachModel.getProductCode())  &&
								watchModel.getExchangeCode().equals(eachModel.getExchangeCode()))
						{
							// The decrement re-checks index j after the removal shifts the next
							// element into it; for example, removing at j=2 makes the loop test
							// the former j=3 as j=2.
							watchlistModels.remove(j--);
						}
					}
				}
			}
			
			
			// With no models, nothing is subscribed and the adapter receives an empty list.
			if (watchlistModels.size() != 0) {
				//inite adapterData
				for(int i = 0; i < watchlistModels.size(); i ++)
				{
					WatchlistEntryModel watchlistModel = watchlistModels.get(i);
					subscriptionItems.add(new SubscriptionItem(watchlistModel.exchange_code, watchlistModel.product_code));

					
					
					
					CNWatchlistEntryModel adapterData = new CNWatchlistEntryModel(
							watchlistModel.product_name,
							watchlistModel.product_code,String.valueOf(watchlistModel.changesInPercent)
							,watchlistModel.exchange_code
							
							
							
							);
					
					cnEntries.add(adapterData);
					// Cached data fills the row at once, before any live message arrives; when
					// nothing is cached, the row keeps only name, code, percent and exchange.
					HashMap<Integer, String> msg = ProductTags.getInstance().getProductData(watchlistModel.exchange_code, watchlistModel.product_code);
					if (msg != null) {
						watchlistModel.nominal = msg.get(ProductTags.NOMINAL);
						watchlistModel.prev_close = msg.get(ProductTags.PREV_CLOSE);
						watchlistModel.volume = msg.get(ProductTags.VOLUME);
						watchlistModel.turnover = msg.get(ProductTags.TURNOVER);
						watchlistModel.calcuate();
						
						adapterData.set(watchlistModel.exchange_code, watchlistModel.product_name, watchlistModel.product_code,
								watchlistModel.nominal, watchlistModel.changesInPercentStr, watchlistModel.changesInValueStr,
								watchlistModel.volume, watchlistModel.turnover);
						
						
					}
				}
				
				// This flag is the one chosen in onWillAppear or the receiver; when it is false,
				// rows stay at cached values until the next reload.
				if (isRealTimeSnapshotForExchange) {
				
					if (ExtendedApplication.isExtendedQuoteMode) {
						AppDataStore.getInstance().subscribe(subscriptionItems, true, false, true);
						
					} else {
						AppDataStore.getInstance().subscribe(subscriptionItems,true);
					}
					
				}
			}
			
			
			// The adapter is pointed at the new list, since cnEntries was replaced rather than
			// changed in place.
			adapter.setDataObject(cnEntries);
			
			adapter.notifyDataSetChanged();
			
		}catch (Throwable e) {
			e.printStackTrace();
			
			
		}
		
	}
	
}
