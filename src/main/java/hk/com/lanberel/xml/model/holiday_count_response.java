package hk.com.lanberel.xml.model;

import java.util.ArrayList;

/**
 * Holiday count reply: the order expiry window in days (day_offset) and, per exchange, how many
 * holidays fall in it.
 */
public class holiday_count_response extends XMLApiResponseMessage {

	public String day_offset = "0";
	public ArrayList<holiday_count_response_exchange> exchange = new ArrayList<holiday_count_response_exchange>();

	public String getDay_offset() {
		return day_offset;
	}

	/** The exchange's holiday count; "0" for an exchange not listed. */
	public String getExchangeHolidayCount(String exchangeCode) {
		for (holiday_count_response_exchange item : exchange) {
			if (item.exchange_code.equals(exchangeCode)) {
				return item.count;
			}
		}
		return "0";
	}
}
