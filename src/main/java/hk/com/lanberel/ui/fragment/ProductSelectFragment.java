/*
 * Builds a two-level list of the trading server's products, grouped by exchange. After
 * super.onActivityCreated, initTreeView runs first, then the page becomes the session callback and
 * asks for all products. Each product reply rebuilds groupItems and childItems from scratch and
 * refreshes the list's adapter, so a subclass must create both lists and give
 * productSelectListView a BaseAdapter in initTreeView.
 */
package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.network.ApiConnection;
import hk.com.lanberel.network.AppDataStore;
import hk.com.lanberel.network.ResponseCallback;
import hk.com.lanberel.network.SessionManager;
import hk.com.lanberel.ui.BaseFragment;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.product_lite_response;
import hk.com.lanberel.xml.model.product_lite_response_product;

/**
 * A tree of the trading server's products in its list productSelectListView: a group per
 * exchange, each product ("code name") under its exchange. initTreeView sets the tree up; the
 * product list then fills the groups it made.
 */
public abstract class ProductSelectFragment extends BaseFragment implements ResponseCallback {

	protected List<String> groupItems;
	protected List<List<String>> childItems;

	protected abstract void initTreeView();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTreeView();
		SessionManager.getInstance().setCallback(this);
		AppDataStore.getInstance().requestProducts(null);
	}

	@Override
	public void onMessageReceived(ApiConnection source, XMLApiResponseMessage message, int requestCode) {
		if (!(message instanceof product_lite_response) || getView() == null) {
			return;
		}
		// The lists are rebuilt from each reply, so a second reply replaces the first instead of
		// adding to it.
		groupItems.clear();
		childItems.clear();
		for (product_lite_response_product product : ((product_lite_response) message).product) {
			// Groups follow the order in which exchanges first appear: products HK 1, SZ 2, HK 3
			// give groups [HK, SZ] with children [["1 …", "3 …"], ["2 …"]].
			int group = groupItems.indexOf(product.exchange_code);
			if (group < 0) {
				groupItems.add(product.exchange_code);
				childItems.add(new ArrayList<String>());
				group = groupItems.size() - 1;
			}
			childItems.get(group).add(product.product_code + " " + product.name);
		}
		ListView list = getView().findViewById(R.id.productSelectListView);
		((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
	}
}
