/*
 * Holds one deposit or withdrawal record as strings. getDeal_status and getDisplayTag translate
 * the stored codes into resource text via AppLog.getString, while the other getters return fields
 * unchanged. Both translating methods switch on strings, so a null field throws
 * NullPointerException.
 */
package hk.com.lanberel.xml.model;

import vendor.app.base.res.AppLog;

import hk.com.lanberel.htf.trade1.R;

public class CNTradeQueryCashModel
{

	public String operation_act;
	public String deal_time;
	public String method;
	public String deal_amount;
	public String deal_status;

	public String getDeal_amount()
	{
		return deal_amount;
	}

	/**
	 * This returns a label, not the stored code. "Y" gives the done text and "N" the in-process
	 * text. "Rej" and any other code, for example "X", both give the reject text.
	 */
	public String getDeal_status()
	{
		switch (deal_status)
		{
		case "Y":
			return AppLog.getString(R.string.fundio_status_done);
		case "N":
			return AppLog.getString(R.string.fundio_status_process);
		case "Rej":
			return AppLog.getString(R.string.fundio_status_reject);
		default:
			return AppLog.getString(R.string.fundio_status_reject);

		}

	}

	public String getDeal_time()
	{
		return deal_time;
	}

	/**
	 * Only the exact strings "Deposit" and "Withdraw" map to labels; anything else yields one
	 * space.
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

	public String getMethod()
	{
		return method;
	}

	public String getOperation_act()
	{
		return operation_act;
	}

	public CNTradeQueryCashModel(String operation_act, String deal_time,
			String method, String deal_amount, String deal_status)
	{
		this.operation_act = operation_act;
		this.deal_time = deal_time;
		this.method = method;
		this.deal_amount = deal_amount;
		this.deal_status = deal_status;
	}

	public CNTradeQueryCashModel()
	{
	}
}
