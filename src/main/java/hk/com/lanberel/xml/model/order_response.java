package hk.com.lanberel.xml.model;

import java.util.ArrayList;

/**
 * Order list reply: the client's orders, of the date asked for or all.
 */
public class order_response extends XMLApiResponseMessage {

	public ArrayList<order_response_order> order = new ArrayList<order_response_order>();
}
