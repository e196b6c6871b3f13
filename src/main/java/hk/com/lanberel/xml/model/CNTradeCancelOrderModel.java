/*
 * Holds one order record as raw strings and turns its status and buy/sell codes into label text
 * looked up through AppLog.getString from R.string resources. Fields can be filled by the
 * eight-argument constructor, by setAll on an existing instance, or by direct writes, since they
 * are public. getDisplayStatus and getDisplaytag switch on deal_status and operation_act, so those
 * fields must be set before either is called. A null value throws NullPointerException from the
 * string switch, and an unknown code returns a single space.
 */
package hk.com.lanberel.xml.model;

import vendor.app.base.res.AppLog;

import hk.com.lanberel.htf.trade1.R;

public class CNTradeCancelOrderModel
{

	public String operation_act;
	public String product_name;
	public String product_code;
	public String deal_time;
	public String operation_price;
	public String operation_amount;
	public String deal_amount;
	public String deal_status;

	public String getDeal_amount()
	{
		return deal_amount;
	}

	public String getDeal_status()
	{
		return deal_status;
	}

	public String getDeal_time()
	{
		return deal_time;
	}

	public String getDisplayStatus()
	{
		// Codes match case-sensitively; for example "new" falls to the default and yields " ".
		switch (deal_status)
		{
		case "NEW":
			return AppLog.getString(R.string.orderhistory_status_new);
		case "FEX":
			return AppLog.getString(R.string.orderhistory_status_fex);
		case "CAN":
			return AppLog.getString(R.string.orderhistory_status_can);
		case "PRO":
			return AppLog.getString(R.string.orderhistory_status_pro);
		case "WA":
			return AppLog.getString(R.string.orderhistory_status_wa);
		case "REJ":
			return AppLog.getString(R.string.orderhistory_status_rej);
		case "PEX":
			return AppLog.getString(R.string.orderhistory_status_pex);
		case "Q":
			return AppLog.getString(R.string.orderhistory_status_q);
		default:
			return " ";
		}
	}

	public String getDisplaytag()
	{
		switch (operation_act)
		{
		case "B":
			return AppLog.getString(R.string.CN_trade_buy_text);
		case "S":
			return AppLog.getString(R.string.CN_trade_sell_text);
		default:
			return " ";
		}
	}

	public String getOperation_act()
	{
		return operation_act;
	}

	public String getOperation_amount()
	{
		return operation_amount;
	}

	public String getOperation_price()
	{
		return operation_price;
	}

	public String getProduct_code()
	{
		return product_code;
	}

	public String getProduct_name()
	{
		return product_name;
	}

	/**
	 * The parameter order puts operation_amount before operation_price, the same order as the
	 * constructor, so positional callers must keep it.
	 */
	public void setAll(String operation_act, String product_name,
			String product_code, String deal_time, String operation_amount,
			String operation_price, String deal_amount, String deal_status)
	{
		this.operation_act = operation_act;
		this.product_name = product_name;
		this.product_code = product_code;
		this.deal_time = deal_time;
		this.operation_price = operation_price;
		this.operation_amount = operation_amount;
		this.deal_amount = deal_amount;
		this.deal_status = deal_status;

	}

	public CNTradeCancelOrderModel(String operation_act, String product_name,
			String product_code, String deal_time, String operation_amount,
			String operation_price, String deal_amount, String deal_status)
	{
		this.operation_act = operation_act;
		this.product_name = product_name;
		this.product_code = product_code;
		this.deal_time = deal_time;
		this.operation_price = operation_price;
		this.operation_amount = operation_amount;
		this.deal_amount = deal_amount;
		this.deal_status = deal_status;
	}

	/**
	 * Every field stays null here, so both display methods throw until setAll or direct assignment
	 * supplies the codes.
	 */
	public CNTradeCancelOrderModel()
	{
	}
}
