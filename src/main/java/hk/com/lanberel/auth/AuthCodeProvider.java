package hk.com.lanberel.auth;

/** The code the app gives the web services to be let in; a setting of the app. */
public class AuthCodeProvider {

	public static String webServiceAuthCode = "lanberel";

	public static String getLanberelWebServiceAuthCode() {
		return webServiceAuthCode;
	}
}
