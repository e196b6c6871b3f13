/*
 * Static helpers for trace text and intents: newBuilder starts a StringBuilder, appendPair appends
 * two strings and returns the same builder so calls chain, and newIntent hands its arguments to
 * AppContext.createBroadcastIntent.
 */
package app.common.util.helper;

/**
 * Builders for the screens' trace texts.
 */
public class CommonHelper {

	public static StringBuilder newBuilder(String text) {
		return new StringBuilder(text);
	}

	public static StringBuilder appendPair(StringBuilder builder, String first, String second) {
		return builder.append(first).append(second);
	}

	public static android.content.Intent newIntent(String action, String key, String value) {
		return hk.lanberel.ketradepro.common.util.AppContext.createBroadcastIntent(action, key, value);
	}
}
