package app.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Named parameters of the app: softkeyboard_type (the keyboard layouts in turn, "0" letters, "1"
 * digits and symbols, "2" digits only), show_all_hkcode ("0" merges a search's rows of one code
 * in market A, "1" lists them all) and need_system_keyboard ("true" hands over to the system
 * keyboard after the last layout).
 */
public class ParamConfig {
	private final Map<String, String> values = new HashMap<String, String>();

	ParamConfig() {
		values.put("softkeyboard_type", "0|1");
		values.put("show_all_hkcode", "0");
		values.put("need_system_keyboard", "false");
	}

	public String getString(String key) {
		return values.get(key);
	}

	public void setString(String key, String value) {
		values.put(key, value);
	}
}
