package hk.com.lanberel.service;

import java.util.HashMap;

/**
 * The quote feed's field keys, and the field maps of the products received so far. Every screen
 * reads a field map by these keys; the names that stand for one field share its key.
 */
public class ProductTags {

	public static final int EXCHANGE_CODE = 1;
	public static final int PRODUCT_CODE = 2;
	public static final int PRODUCT_NAME = 3;
	public static final int NOMINAL = 4;
	public static final int PREV_CLOSE = 5;
	public static final int OPEN_PRICE = 6;
	public static final int HIGH_PRICE = 7;
	public static final int LOW_PRICE = 8;
	public static final int VOLUME = 9;
	public static final int TURNOVER = 10;
	public static final int BID_PRICE = 11;
	public static final int BID_VOLUME = 12;
	public static final int BID_QUEUE = 13;
	public static final int ASK_PRICE = 14;
	public static final int ASK_VOLUME = 15;
	public static final int ASK_QUEUE = 16;
	public static final int LOT_SIZE = 17;
	public static final int CURRENCY = 18;
	public static final int QUOTE_TYPE = 19;
	public static final int QUOTE_TIME = 20;

	public static final int NAME = PRODUCT_NAME;
	public static final int LAST_PRICE = NOMINAL;
	public static final int TAG_EXCHANGE_CODE = EXCHANGE_CODE;
	public static final int TAG_PRODUCT_CODE = PRODUCT_CODE;
	public static final int TAG_PRODUCT_NAME = PRODUCT_NAME;
	public static final int TAG_PRICE = NOMINAL;
	public static final int TAG_LOT_SIZE = LOT_SIZE;

	private static final ProductTags instance = new ProductTags();

	private final HashMap<String, HashMap<Integer, String>> products = new HashMap<String, HashMap<Integer, String>>();
	private MessageCallback callback;

	public static ProductTags getInstance() {
		return instance;
	}

	/** Told of a product's fields the first time they arrive. */
	public void setCallback(MessageCallback callback) {
		this.callback = callback;
	}

	MessageCallback getCallback() {
		return callback;
	}

	public String getFieldValue(HashMap<Integer, String> fields, int key) {
		return fields.get(key);
	}

	public String getExtendedField(HashMap<Integer, String> fields, int key) {
		return getFieldValue(fields, key);
	}

	public String getTag(HashMap<Integer, String> fields, int key) {
		return getFieldValue(fields, key);
	}

	/** The latest fields of a product, or null before any has arrived. */
	public synchronized HashMap<Integer, String> getProductData(String exchangeCode, String productCode) {
		HashMap<Integer, String> fields = products.get(exchangeCode + "|" + productCode);
		return fields == null ? null : new HashMap<Integer, String>(fields);
	}

	public HashMap<Integer, String> getProductTagMap(String exchangeCode, String productCode) {
		return getProductData(exchangeCode, productCode);
	}

	/** Merges an update into the product's fields; true when the product is new. */
	synchronized boolean update(HashMap<Integer, String> fields) {
		String key = fields.get(EXCHANGE_CODE) + "|" + fields.get(PRODUCT_CODE);
		HashMap<Integer, String> known = products.get(key);
		if (known == null) {
			products.put(key, new HashMap<Integer, String>(fields));
			return true;
		}
		known.putAll(fields);
		return false;
	}
}
