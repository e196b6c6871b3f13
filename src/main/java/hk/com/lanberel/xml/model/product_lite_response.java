/*
 * Holds the product list reply's products in a list that starts empty.
 */
package hk.com.lanberel.xml.model;

import java.util.ArrayList;

/**
 * Product list reply.
 */
public class product_lite_response extends XMLApiResponseMessage {

	public ArrayList<product_lite_response_product> product = new ArrayList<product_lite_response_product>();
}
