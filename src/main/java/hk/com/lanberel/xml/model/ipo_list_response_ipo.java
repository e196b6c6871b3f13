package hk.com.lanberel.xml.model;

/**
 * One IPO: offer price, lot size, the last day of application ("yyyy-MM-dd") and its status
 * ("Open" until that day ends, then "Closed").
 */
public class ipo_list_response_ipo {

	public String exchange_code;
	public String product_code;
	public String product_name;
	public String price;
	public String lot_size;
	public String close_date;
	public String status;
}
