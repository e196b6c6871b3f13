package hk.com.lanberel.xml.model;

/**
 * One position: quantity held, quantity free to sell (held less queued sells), average cost,
 * current price, market value and profit (amount, and ratio in percent).
 */
public class portfolio_response_product {

	public String exchange_code;
	public String product_code;
	public String product_name;
	public String currency;
	public String qty;
	public String avail_sell_qty;
	public String cost_price;
	public String current_price;
	public String market_value;
	public String profit_amount;
	public String profit_ratio;
}
