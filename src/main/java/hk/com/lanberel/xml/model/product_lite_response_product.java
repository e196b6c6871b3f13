/*
 * Holds one product's fields as strings, lot size and price included.
 */
package hk.com.lanberel.xml.model;

/**
 * One tradable product.
 */
public class product_lite_response_product {

	public String exchange_code;
	public String product_code;
	public String name;
	public String lot_size;
	public String currency;
	public String price;
}
