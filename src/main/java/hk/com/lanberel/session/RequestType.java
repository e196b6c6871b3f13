package hk.com.lanberel.session;

/**
 * The request a SessionCallback reply answers (the network.ApiConnection that carried it).
 */
public interface RequestType {
}
