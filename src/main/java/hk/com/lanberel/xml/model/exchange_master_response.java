package hk.com.lanberel.xml.model;

import java.util.ArrayList;

/**
 * Exchange master reply: each exchange, the trade market it belongs to, its quote modes and its
 * order types.
 */
public class exchange_master_response extends XMLApiResponseMessage {

	public ArrayList<exchange_master_response_exchange> exchange = new ArrayList<exchange_master_response_exchange>();

	/** The exchange of this code, or null. */
	public exchange_master_response_exchange getExchange(String exchangeCode) {
		for (exchange_master_response_exchange item : exchange) {
			if (item.exchange_code.equals(exchangeCode)) {
				return item;
			}
		}
		return null;
	}

	/** The exchange's order types; empty for an exchange not in the master. */
	public ArrayList<exchange_master_response_exchange_order_type> getExchangeOrderType(String exchangeCode) {
		exchange_master_response_exchange item = getExchange(exchangeCode);
		return item == null ? new ArrayList<exchange_master_response_exchange_order_type>() : item.order_type;
	}
}
