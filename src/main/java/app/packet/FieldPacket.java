/*
 * Holds a packet code, its FieldItem array and a package-private length.
 */
package app.packet;

import app.base.field.FieldItem;

/**
 * <p>Description: 数据包</p>
 */
public class FieldPacket {
	int length;
	public short code;
	public FieldItem fields[];

	public int getLength() {
		return this.length;
	}

}
