package app.dataset.value;

import app.dataset.error.DatasetException;

import java.nio.charset.StandardCharsets;

/**
 * 单元格的值：字符串、整数、字节或空
 */
public class DatasetValue {
	private final Object value;

	DatasetValue(Object value) {
		this.value = value;
	}

	/**
	 * An empty cell gives the default; bytes are read as UTF-8.
	 */
	public String getString(String defaultValue) {
		if (value == null) {
			return defaultValue;
		}
		if (value instanceof byte[]) {
			return new String((byte[]) value, StandardCharsets.UTF_8);
		}
		return value.toString();
	}

	/**
	 * An empty cell gives the default; text that is no whole number throws code "67".
	 */
	public long getLong(long defaultValue) {
		if (value == null) {
			return defaultValue;
		}
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		try {
			return Long.parseLong(getString("").trim());
		} catch (NumberFormatException e) {
			throw new DatasetException("67", getString(""));
		}
	}
}
