/*
 * Builds a one-line log text of a model's public instance fields by reflection, as
 * ClassName{name=value ...}; describe gives the same result.
 */
package hk.lanberel.ketradepro.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Writes a model's public fields as one line for the log.
 */
public class ModelLogHelper {

	public static String toLogString(Object model) {
		if (model == null) {
			return "null";
		}
		StringBuilder text = new StringBuilder(model.getClass().getSimpleName()).append('{');
		// getFields includes inherited public fields, so replies also show type, status and
		// message, in no guaranteed order.
		for (Field field : model.getClass().getFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				try {
					text.append(field.getName()).append('=').append(field.get(model)).append(' ');
				} catch (IllegalAccessException e) {
					text.append(field.getName()).append("=? ");
				}
			}
		}
		return text.append('}').toString();
	}

	public static String describe(Object model) {
		return toLogString(model);
	}
}
