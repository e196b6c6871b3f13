package hk.lanberel.ketradepro.common.util;

import com.google.gson.Gson;

/**
 * JSON text of the app's models.
 */
public class JsonUtils {

	private static final Gson gson = new Gson();

	public static String toJson(Object value) {
		return gson.toJson(value);
	}
}
