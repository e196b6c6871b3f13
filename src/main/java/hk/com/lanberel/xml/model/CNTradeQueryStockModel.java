/*
 * Holds one record with product name and code, time, amount, status and operation_act, all as
 * strings. getDisplayTag turns operation_act into the deposit or withdrawal label text. Unlike
 * CNTradeQueryCashModel, the status is returned as stored.
 */
package hk.com.lanberel.xml.model;

import vendor.app.base.res.AppLog;

import hk.com.lanberel.htf.trade1.R;

public class CNTradeQueryStockModel
{

	public String operation_act;
	public String product_name;
	public String product_code;
	public String deal_time;
	public String deal_amount;
	public String deal_status;

	public String getDeal_amount()
	{
		return deal_amount;
	}

	/**
	 * Returns the raw status code with no label lookup.
	 */
	public String getDeal_status()
	{
		return deal_status;
	}

	public String getDeal_time()
	{
		return deal_time;
	}

	/**
	 * Matches "Withdraw", as CNTradeQueryCashModel and the adapters do. A null value throws
	 * NullPointerException.
	 */
	public String getDisplayTag()
	{
		switch (operation_act)
		{
		case "Deposit":
			return AppLog.getString(R.string.fundio_action_deposit_2);
		case "Withdraw":
			return AppLog.getString(R.string.fundio_action_withdrawal_2);
		default:
			return " ";
		}
	}

	public String getOperation_act()
	{
		return operation_act;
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
	 * Parameter order is operation_act, product_name, product_code, deal_time, deal_amount,
	 * deal_status.
	 */
	public CNTradeQueryStockModel(String operation_act, String product_name,
			String product_code, String deal_time, String deal_amount,
			String deal_status)
	{
		this.operation_act = operation_act;
		this.product_name = product_name;
		this.product_code = product_code;
		this.deal_time = deal_time;
		this.deal_amount = deal_amount;
		this.deal_status = deal_status;
	}

	public CNTradeQueryStockModel()
	{
	}
}
