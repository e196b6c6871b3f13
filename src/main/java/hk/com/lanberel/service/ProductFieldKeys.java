/*
 * Integer keys for a product's extended fields in the quote feed's field maps. The default name
 * and currency reuse ProductTags' keys, and the other fields take keys 30 to 38.
 */
package hk.com.lanberel.service;

/**
 * Keys of a product's extended fields in the quote feed's field maps.
 */
public class ProductFieldKeys {

	public static final int NAME_DEFAULT = ProductTags.PRODUCT_NAME;
	public static final int CURRENCY = ProductTags.CURRENCY;
	public static final int NAME_LOCALIZED = 30;
	/**
	 * Both aliases share key 30 with NAME_LOCALIZED, so they read the same entry.
	 */
	public static final int LOCALIZED_PRODUCT_NAME = NAME_LOCALIZED;
	public static final int TAG_PRODUCT_NAME_LOCAL = NAME_LOCALIZED;
	public static final int EPS = 31;
	public static final int DIVIDEND = 32;
	public static final int MONTH1_LOW = 33;
	public static final int MONTH1_HIGH = 34;
	public static final int WEEK52_LOW = 35;
	public static final int WEEK52_HIGH = 36;
	public static final int SPREAD_TYPE = 37;
	public static final int TAG_TICK_CODE = 38;
}
