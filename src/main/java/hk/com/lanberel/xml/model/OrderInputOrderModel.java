package hk.com.lanberel.xml.model;

import java.lang.reflect.Field;

/**
 * An order as the order screen fills it; each field that is set goes to the trading server under
 * its name (AppDataStore.placeOrder). bs_flag "B" or "S"; order_validity "" (today), "FAK", "FOK" or
 * "GTD" with order_expiry_date "yyyy-MM-dd"; condition_code "" (none), "SL", "UT", "DT" or "OCO"
 * with trigger_price and, for OCO, stop_price.
 */
public class OrderInputOrderModel {

	public String exchange_code;
	public String product_code;
	public String product_name;
	public String enabled_order_action;
	public String bs_flag;
	public String order_type;
	public String price;
	public String qty;
	public int lot_size;
	public String order_validity;
	public String order_expiry_date;
	public String condition_code;
	public String trigger_price;
	public String stop_price;

	/** A new exchange: the product chosen on the old one, with its price and quantity, is dropped. */
	public void resetExchange() {
		product_code = null;
		product_name = null;
		price = null;
		qty = null;
	}

	/**
	 * Tidies the input for sending: text is trimmed, grouping commas leave the numbers, and an
	 * empty field becomes unset, so it is not sent. True when the order is complete: a product, a
	 * side, a positive price and a positive quantity in whole lots.
	 */
	public boolean validInput() {
		try {
			for (Field field : getClass().getFields()) {
				if (field.getType() == String.class && field.get(this) != null) {
					String value = ((String) field.get(this)).trim();
					if (field.getName().equals("price") || field.getName().equals("qty")) {
						value = value.replace(",", "");
					}
					field.set(this, value.isEmpty() ? null : value);
				}
			}
			return product_code != null && bs_flag != null && Double.parseDouble(price) > 0
					&& Integer.parseInt(qty) > 0 && (lot_size <= 0 || Integer.parseInt(qty) % lot_size == 0);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (RuntimeException e) {
			return false;
		}
	}
}
