package app.dataset.value;

import app.dataset.api.DatasetAttribute;

/**
 * 创建单元格的值和列定义
 */
public class ValueFactory {
	private static final ValueFactory instance = new ValueFactory();

	/**
	 * The values keep no attribute (the dataset applies its defaults), so one factory serves all.
	 */
	public static ValueFactory getInstance(DatasetAttribute attribute) {
		return instance;
	}

	public DatasetValue fromObject(Object value) {
		return new DatasetValue(value);
	}

	public DatasetValue fromBytes(byte[] value) {
		return new DatasetValue(value);
	}

	public DatasetValue fromInt(int value) {
		return new DatasetValue(value);
	}

	public DatasetValue fromLong(long value) {
		return new DatasetValue(value);
	}

	public DatasetValue fromString(String value) {
		return new DatasetValue(value);
	}

	public ColumnMeta createColumn(String name, int type) {
		return new ColumnMeta(name, type);
	}

	/**
	 * An empty cell for a column of the given type.
	 */
	public DatasetValue forType(int type) {
		return new DatasetValue(null);
	}
}
