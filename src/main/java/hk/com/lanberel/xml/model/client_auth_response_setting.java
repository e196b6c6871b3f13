/*
 * Turns login-reply setting strings into values: a URL format with an app-wide fallback, day
 * offsets as ints, and exchange membership tests on comma lists.
 */
package hk.com.lanberel.xml.model;

/**
 * The user settings in the login reply. Lists are comma-separated exchange or region codes.
 */
public class client_auth_response_setting {

	public String LoginDisclaimerAgreeButtonRight;
	public String fd_url_format;
	public String order_expiry_date_offset;
	public String order_expiry_date_offset_inc_holiday;
	public String chart_exchanges;
	public String price_filter_exchanges;
	public String landscape_chart_regions;

	public String FDURLFormatCfg() {
		// Only a null setting falls back to the app-wide format.
		return fd_url_format != null ? fd_url_format : hk.com.lanberel.ExtendedApplication.fdUrlFormat;
	}

	public int OrderExpiryDateOffset() {
		return number(order_expiry_date_offset);
	}

	public int OrderExpiryDateOffsetIncHoliday() {
		return number(order_expiry_date_offset_inc_holiday);
	}

	public boolean shouldChartSupported(String exchange) {
		return listed(chart_exchanges, exchange);
	}

	public boolean shouldApplyPriceFilterAfterSearch(String exchange) {
		return listed(price_filter_exchanges, exchange);
	}

	public static boolean listed(String list, String code) {
		// Wrapping both list and code in commas matches whole entries only, e.g. "SHA,SZA" holds
		// "SZA" but not "SZ".
		return list != null && ("," + list + ",").contains("," + code + ",");
	}

	private static int number(String value) {
		// Null or empty gives 0; other non-numeric text throws NumberFormatException.
		return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
	}
}
