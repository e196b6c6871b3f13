package hk.com.lanberel.xml.model;

/**
 * Login reply: the session, the client account, the second factor the account must give
 * (auth_method 0 none, 1 SMS, 2 email, 3 second password by password_pattern, 4 token) and the
 * user settings.
 */
public class client_auth_response extends XMLApiResponseMessage {

	public String session_id;
	public String client_acc_code;
	public String client_name;
	public String auth_method;
	public String password_pattern;
	/** "True" while the password must be changed before trading. */
	public String force_change_pwd;
	/** "Y" while the account must set its password the first time. */
	public String second_pwd_update;
	public client_auth_response_setting setting;

	public boolean should2ndPasswordUpdateSupported() {
		return "Y".equals(second_pwd_update);
	}

	/** The password was changed: nothing is forced any more. */
	public void resetOnPasswordChanged() {
		force_change_pwd = "False";
		second_pwd_update = "N";
	}
}
