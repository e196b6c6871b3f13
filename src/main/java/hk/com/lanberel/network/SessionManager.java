package hk.com.lanberel.network;

/**
 * The trading session.
 */
public class SessionManager {

	private static final SessionManager instance = new SessionManager();

	private boolean loggedIn;

	public static SessionManager getInstance() {
		return instance;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}
}
