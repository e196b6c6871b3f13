package hk.com.lanberel.xml.model;

import java.util.ArrayList;

/**
 * One exchange. market is the trade tab it belongs to (SHA, HKEX, US, OTHER); realtime, snapshot,
 * depth and standard are "Y" or "N".
 */
public class exchange_master_response_exchange {

	public String exchange_code;
	public String market;
	public String realtime;
	public String snapshot;
	public String depth;
	public String standard;
	public ArrayList<exchange_master_response_exchange_order_type> order_type = new ArrayList<exchange_master_response_exchange_order_type>();
}
