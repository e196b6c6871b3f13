package hk.com.lanberel.xml.model;

/**
 * Pre-auth reply: the end-to-end session id, the server's RSA public key (Base64, X.509) and a one-time random code.
 */
public class pre_auth_response extends XMLApiResponseMessage {

	public String e2ee_sid;
	public String public_key;
	public String random_code;
}
