/*
 * Holds one entrusted order row as strings and derives two labels from it. getDisplayStatus maps
 * entrust_status_2 with the same codes used by CNTradeCancelOrderModel. getDisplayTag maps
 * tag_name "B" or "S" to buy or sell text. entrust_status_1 is only ever returned raw. Both label
 * methods throw NullPointerException on a null field and return a single space for an unknown
 * code.
 */
package hk.com.lanberel.xml.model;

import vendor.app.base.res.AppLog;

import hk.com.lanberel.htf.trade1.R;

public class CNTradeQueryEntrustModel
{

	public String product_name;
	public String deal_time;
	public String entrust_price;
	public String avg_price;
	public String entrust_amount;
	public String deal_amount;
	public String entrust_status_1;
	public String entrust_status_2;
	public String tag_name;
	public String order_number;

	public String getAvg_price()
	{
		return avg_price;
	}

	public String getDeal_amount()
	{
		return deal_amount;
	}

	public String getDeal_time()
	{
		return deal_time;
	}

	public String getDisplayStatus()
	{
		// Only entrust_status_2 drives the label. For example, entrust_status_1 = "CAN" with
		// entrust_status_2 = "NEW" shows the new-order text.
		switch (entrust_status_2)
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

	public String getEntrust_amount()
	{
		return entrust_amount;
	}

	public String getDisplayTag()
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

	public String getEntrust_price()
	{
		return entrust_price;
	}

	public String getEntrust_status_1()
	{
		return entrust_status_1;
	}

	public String getEntrust_status_2()
	{
		return entrust_status_2;
	}

	public String getOrder_number()
	{
		return order_number;
	}

	public String getProduct_name()
	{
		return product_name;
	}

	public String getTag_name()
	{
		return tag_name;
	}

	/**
	 * Ten positional strings: entrust_price comes before avg_price, entrust_status_1 before
	 * entrust_status_2, and tag_name and order_number are last.
	 */
	public CNTradeQueryEntrustModel(String product_name,
			String deal_time, String entrust_price, String avg_price,
			String entrust_amount, String deal_amount,
			String entrust_status_1, String entrust_status_2, String tag_name,
			String order_number)
	{
		this.product_name = product_name;
		this.deal_time = deal_time;
		this.entrust_price = entrust_price;
		this.avg_price = avg_price;
		this.entrust_amount = entrust_amount;
		this.deal_amount = deal_amount;
		this.entrust_status_1 = entrust_status_1;
		this.entrust_status_2 = entrust_status_2;
		this.tag_name = tag_name;
		this.order_number = order_number;
	}

	/**
	 * All fields stay null, so both label methods throw until the fields are assigned.
	 */
	public CNTradeQueryEntrustModel()
	{
	}
}
