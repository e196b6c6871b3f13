package hk.com.lanberel.xml.model;

import java.util.ArrayList;

/**
 * Portfolio reply: the client's cash and positions.
 */
public class portfolio_response extends XMLApiResponseMessage {

	public String total_cash;
	public ArrayList<portfolio_response_product> product = new ArrayList<portfolio_response_product>();
}
