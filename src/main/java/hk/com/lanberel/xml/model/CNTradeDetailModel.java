/*
 * Holds one trade detail row as strings, set through the seven-argument constructor or by writing
 * the public fields. getDisplaytag maps tag_name "B" or "S" to the buy or sell text via
 * AppLog.getString. It returns a single space for any other code and throws NullPointerException
 * when tag_name is null.
 */
package hk.com.lanberel.xml.model;

import vendor.app.base.res.AppLog;

import hk.com.lanberel.htf.trade1.R;

public class CNTradeDetailModel
{

	public String tag_name;
	public String product_code;
	public String create_time;
	public String price;
	public String qty;
	public String turnover;
	public String orderNumber;

	public String getCreate_time()
	{
		return create_time;
	}

	public String getDisplaytag()
	{
		switch (tag_name)
		{
		case "B":
			return AppLog.getString(R.string.CN_trade_buy_text);
		case "S":
			return AppLog.getString(R.string.CN_trade_sell_text);
		default:
			return " ";
		}
	}

	public String getOrderNumber()
	{
		return orderNumber;
	}

	public String getPrice()
	{
		return price;
	}

	public String getProduct_code()
	{
		return product_code;
	}

	public String getQty()
	{
		return qty;
	}

	public String getTag_name()
	{
		return tag_name;
	}

	public String getTurnover()
	{
		return turnover;
	}
	
	/**
	 * orderNumber is the last parameter, after turnover.
	 */
	public CNTradeDetailModel(String tag_name, String product_code,
			String create_time, String price, String qty, String turnover,String orderNumber)
	{
		this.tag_name = tag_name;
		this.product_code = product_code;
		this.create_time = create_time;
		this.price = price;
		this.qty = qty;
		this.turnover = turnover;
		this.orderNumber=orderNumber;
	}

	public CNTradeDetailModel()
	{
	}
}
