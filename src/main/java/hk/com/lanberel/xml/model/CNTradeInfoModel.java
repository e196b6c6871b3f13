/*
 * Holds one position row's server strings in public fields that the getters read back unchanged.
 */
package hk.com.lanberel.xml.model;

/**
 * Row model for a position list, holding server strings as given.
 */
public class CNTradeInfoModel
{

	public String product_code;
	public String exchange;
	public String product_name;
	public String currency;
	/**
	 * Amounts, ratios and prices stay text as received, so any parsing or formatting falls to the
	 * caller, which must also handle fields the server left unset.
	 */
	public String market_value;
	public String profit_amount;
	public String profit_ratio;
	public String position_amount;
	public String cost_price;
	public String current_price;

	public String getProduct_code()
	{
		return product_code;
	}

	public String getProduct_name()
	{
		return product_name;
	}

	public String getCurrency()
	{
		return currency;
	}

	public String getMarket_value()
	{
		return market_value;
	}

	public String getProfit_amount()
	{
		return profit_amount;
	}

	public String getProfit_ratio()
	{
		return profit_ratio;
	}

	public String getPosition_amount()
	{
		return position_amount;
	}

	public String getCost_price()
	{
		return cost_price;
	}

	public String getCurrent_price()
	{
		return current_price;
	}
}
