package hk.com.lanberel.xml.model;

/**
 * Reply to the forget-password identity check: the random code that goes with the OTP sent.
 */
public class client_info_auth_response extends XMLApiResponseMessage {

	public String random_code;
}
