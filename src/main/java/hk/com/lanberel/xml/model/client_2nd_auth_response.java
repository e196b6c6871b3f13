package hk.com.lanberel.xml.model;

/**
 * Reply to a second factor or OTP that the server accepted.
 */
public class client_2nd_auth_response extends XMLApiResponseMessage {
}
