package hk.com.lanberel.xml.model;

import java.util.ArrayList;
import java.util.List;

import hk.com.lanberel.CurrencyConverter;

/**
 * Picks the exchange order types an order screen offers.
 */
public class ListFilter {

	private static final ListFilter defaultFilter = new ListFilter();

	/** The filter of the order screens: the order types the app can name, each once. */
	public static ListFilter getDefault() {
		return defaultFilter;
	}

	public boolean accept(exchange_master_response_exchange_order_type item, List<exchange_master_response_exchange_order_type> taken) {
		for (exchange_master_response_exchange_order_type other : taken) {
			if (other.ordertype.equals(item.ordertype)) {
				return false;
			}
		}
		return item.ordertype != null && !item.ordertype.equals(CurrencyConverter.getInstance().getOrderTypeLabel(item.ordertype));
	}

	/** The items the filter accepts, in their order. */
	public static ArrayList<exchange_master_response_exchange_order_type> filterArray(
			List<exchange_master_response_exchange_order_type> items, ListFilter filter) {
		ArrayList<exchange_master_response_exchange_order_type> kept = new ArrayList<exchange_master_response_exchange_order_type>();
		for (exchange_master_response_exchange_order_type item : items) {
			if (filter.accept(item, kept)) {
				kept.add(item);
			}
		}
		return kept;
	}
}
