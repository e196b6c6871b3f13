package hk.lanberel.ketradepro.common.util;

import java.lang.reflect.Field;

/**
 * Trace text of a model: its class and its public fields.
 */
public class ModelLogHelper {

	public static String toLogString(Object model) {
		if (model == null) {
			return "null";
		}
		StringBuilder text = new StringBuilder(model.getClass().getSimpleName()).append('{');
		for (Field field : model.getClass().getFields()) {
			try {
				text.append(field.getName()).append('=').append(field.get(model)).append(' ');
			} catch (IllegalAccessException e) {
				// public fields only
			}
		}
		return text.append('}').toString();
	}
}
