package hk.com.lanberel.ui.model;

/**
 * The product the user picked last, which the trade screens read.
 */
public class SelectedProduct {

	private static final SelectedProduct instance = new SelectedProduct();

	private String product_code;
	private String exchange_code;
	private String product_name;
	/** The condition of an order entered for the product on a conditional order screen, or null. */
	private String order_condition;
	private String triger_price;
	private String stoplimit_price;
	/** The account's cash, from its latest portfolio; kept when the product is cleared. */
	private String total_cash = "0";

	public static SelectedProduct getInstance() {
		return instance;
	}

	/** Forgets the product, so that no field of it is carried over to the next one. */
	public void reset() {
		clear();
	}

	public String getProduct_code() {
		return product_code;
	}

	public void setProduct_code(String product_code) {
		this.product_code = product_code;
	}

	public String getExchange_code() {
		return exchange_code;
	}

	public void setExchange_code(String exchange_code) {
		this.exchange_code = exchange_code;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	/** The product the market detail screen showed last, kept apart from the current one. */
	private String storedProduct = "";
	private String storedExchange = "";
	private String storedName = "";
	private String lot_size;
	private String product_nominal;

	public String getStoredProduct() {
		return storedProduct;
	}

	public void setStoredProduct(String storedProduct) {
		this.storedProduct = storedProduct;
	}

	public String getStoredExchange() {
		return storedExchange;
	}

	public void setStoredExchange(String storedExchange) {
		this.storedExchange = storedExchange;
	}

	public String getStoredName() {
		return storedName;
	}

	public void setStoredName(String storedName) {
		this.storedName = storedName;
	}

	public void setLot_size(String lot_size) {
		this.lot_size = lot_size;
	}

	public void setProduct_nominal(String product_nominal) {
		this.product_nominal = product_nominal;
	}

	/** Forgets the product, and its order condition. */
	public void clear() {
		product_code = null;
		exchange_code = null;
		product_name = null;
		order_condition = null;
		triger_price = null;
		stoplimit_price = null;
	}

	public String getOrder_condition() {
		return order_condition;
	}

	public String getTriger_price() {
		return triger_price;
	}

	public String getStoplimit_price() {
		return stoplimit_price;
	}

	public String getTotal_cash() {
		return total_cash;
	}

	public void setTotal_cash(String total_cash) {
		this.total_cash = total_cash;
	}
}
