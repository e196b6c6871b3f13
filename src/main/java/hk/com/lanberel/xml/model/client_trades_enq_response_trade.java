package hk.com.lanberel.xml.model;

import java.math.BigDecimal;

/**
 * One executed trade.
 */
public class client_trades_enq_response_trade {

	public String order_no;
	public String exchange_code;
	public String product_code;
	public String product_name;
	public String bs_flag;
	public String price;
	public String qty;
	public String create_time;

	/** The trade's amount, price times quantity, e.g. "10.5" x "200" gives "2100". */
	public String calculateDeal() {
		return new BigDecimal(price).multiply(new BigDecimal(qty)).stripTrailingZeros().toPlainString();
	}
}
