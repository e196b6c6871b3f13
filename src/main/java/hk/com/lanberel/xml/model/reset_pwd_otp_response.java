package hk.com.lanberel.xml.model;

/**
 * Reply to a password reset request: the random code that goes with the OTP sent.
 */
public class reset_pwd_otp_response extends XMLApiResponseMessage {

	public String random_code;
}
