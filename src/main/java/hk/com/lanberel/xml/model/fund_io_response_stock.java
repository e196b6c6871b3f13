package hk.com.lanberel.xml.model;

/**
 * A stock deposit or withdrawal: the row CNTradeStockAdapter shows, read from the reply.
 */
public class fund_io_response_stock extends CNTradeQueryStockModel {
}
