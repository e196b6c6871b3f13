package hk.com.lanberel.xml.model;

import java.util.ArrayList;

/**
 * Fund records reply: the client's cash and stock deposits and withdrawals, oldest first.
 */
public class fund_io_response extends XMLApiResponseMessage {

	public ArrayList<fund_io_response_cash> cash = new ArrayList<fund_io_response_cash>();
	public ArrayList<fund_io_response_stock> stock = new ArrayList<fund_io_response_stock>();
}
