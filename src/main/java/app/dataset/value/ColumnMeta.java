/*
 * Built through ValueFactory.createColumn, as the constructor is package-private; both fields are
 * fixed once set.
 */
package app.dataset.value;

/**
 * 列定义：列名和类型（'S' 字符串，'L' 长整型，'R' 字节，或报文中的原类型字符）
 */
public class ColumnMeta {
	private final String name;
	private final int type;

	ColumnMeta(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}
}
