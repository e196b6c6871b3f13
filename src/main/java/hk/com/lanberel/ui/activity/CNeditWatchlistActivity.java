/*
 * Lets the user remove products from a watchlist. The "marketNow" list, followed by the SZA list
 * when that market is SHA, is copied into entries and shown as code-and-name rows. A tap removes
 * the tapped entry from entries and from the store's lists, then rebuilds the rows.
 */
package hk.com.lanberel.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.store.WatchlistStore;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.xml.model.WatchlistEntryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the watchlist of the "marketNow" extra, as its page shows it (the SHA page with the SZA
 * list): a tapped product is removed from it.
 */
public class CNeditWatchlistActivity extends ExtendedActivity {

	/**
	 * Local copy that the rows mirror by index: position N of the list view is entries.get(N),
	 * because showEntries adds the rows in this order.
	 */
	private final List<WatchlistEntryModel> entries = new ArrayList<WatchlistEntryModel>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String market = getIntent().getStringExtra("marketNow");
		entries.addAll(WatchlistStore.getInstance().getWatchlist(market).item);
		// For SHA the SZA items come after the SHA ones. With 3 SHA and 2 SZA entries, positions 3
		// and 4 are the SZA entries.
		if ("SHA".equals(market)) {
			entries.addAll(WatchlistStore.getInstance().getWatchlist("SZA").item);
		}
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView listView = (ListView) findViewById(R.id.editWatchlistView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WatchlistEntryModel entry = entries.remove(position);
				// The entry is removed from both the market's list and the SZA list, so it goes
				// from whichever list it came from.
				WatchlistStore.getInstance().getWatchlist(market).item.remove(entry);
				WatchlistStore.getInstance().getWatchlist("SZA").item.remove(entry);
				showEntries();
			}
		});
		showEntries();
	}

	/**
	 * Rebuilds every row from entries in order. After a removal the rows below shift up one place,
	 * matching the shifted indexes in entries.
	 */
	private void showEntries() {
		adapter.clear();
		for (WatchlistEntryModel entry : entries) {
			adapter.add(entry.product_code + "  " + entry.product_name);
		}
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_cn_edit_watchlist;
	}
}
