package hk.com.lanberel.xml.model;

/**
 * Reply to an OTP resend: the random code that goes with the new OTP.
 */
public class resend_otp_response extends XMLApiResponseMessage {

	public String random_code;
}
