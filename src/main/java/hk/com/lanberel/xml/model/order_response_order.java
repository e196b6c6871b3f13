package hk.com.lanberel.xml.model;

/**
 * One order. order_status: NEW (queued), FEX (fully executed), CAN, REJ, ...; create_time
 * "yyyy-MM-dd HH:mm:ss".
 */
public class order_response_order {

	public String order_no;
	public String exchange_code;
	public String product_code;
	public String product_name;
	public String bs_flag;
	public String order_type;
	public String price;
	public String qty;
	public String exec_price;
	public String exec_qty;
	public String order_status;
	public String create_time;
}
