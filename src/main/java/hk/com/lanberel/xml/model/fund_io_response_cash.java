package hk.com.lanberel.xml.model;

/**
 * A cash deposit or withdrawal: the row CNTradeCashAdapter shows, read from the reply.
 */
public class fund_io_response_cash extends CNTradeQueryCashModel {
}
