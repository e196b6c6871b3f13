/*
 * Implemented by DatasetAttributeImpl; ValueFactory.getInstance accepts one but keeps nothing from
 * it.
 */
package app.dataset.api;

/**
 * 数据集属性：读取空值或无法转换的值时返回的默认值
 */
public interface DatasetAttribute {
	String getDefString();

	long getDefLong();
}
