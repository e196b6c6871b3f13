package base.sdk.quote.model;

import app.quote.CodeInfo;

/**
 * A stock of a search result: its code, code type and name.
 */
public class StockInfo extends CodeInfo {
	private String stockName;

	public StockInfo(String code, short codeType) {
		super(code, codeType & 0xFFFF);
	}

	public String getStockCode() {
		return getCode();
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}
}
