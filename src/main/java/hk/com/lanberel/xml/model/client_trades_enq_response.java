package hk.com.lanberel.xml.model;

import java.util.ArrayList;

/**
 * Trade list reply: the client's executed trades, of the date asked for or all.
 */
public class client_trades_enq_response extends XMLApiResponseMessage {

	public ArrayList<client_trades_enq_response_trade> trades = new ArrayList<client_trades_enq_response_trade>();
}
