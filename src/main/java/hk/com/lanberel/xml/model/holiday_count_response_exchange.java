package hk.com.lanberel.xml.model;

/**
 * One exchange's holiday count.
 */
public class holiday_count_response_exchange {

	public String exchange_code;
	public String count;
}
