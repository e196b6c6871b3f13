package hk.com.lanberel.xml.model;

/** One row of a bid/ask table: its level title, price, quantity, brokers and side ("B" or "S"). */
public class CNTradeTableModel {

	private final String title;
	private final String stockPrice;
	private final String stockQty;
	private final String stockVolumes;
	private final String orderType;

	public CNTradeTableModel(String title, String stockPrice, String stockQty, String stockVolumes, String orderType) {
		this.title = title;
		this.stockPrice = stockPrice;
		this.stockQty = stockQty;
		this.stockVolumes = stockVolumes;
		this.orderType = orderType;
	}

	public String getTitle() {
		return title;
	}

	public String getStockPrice() {
		return stockPrice;
	}

	public String getStockQty() {
		return stockQty;
	}

	public String getStockVolumes() {
		return stockVolumes;
	}

	public String getOrderType() {
		return orderType;
	}
}
