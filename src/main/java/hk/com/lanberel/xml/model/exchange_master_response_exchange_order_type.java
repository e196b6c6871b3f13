package hk.com.lanberel.xml.model;

/**
 * One order type an exchange takes (e.g. "L" limit, "M" market).
 */
public class exchange_master_response_exchange_order_type {

	public String ordertype;
}
