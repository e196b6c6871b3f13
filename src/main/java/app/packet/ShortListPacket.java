/*
 * Holds a list of short values and reports its encoded size as a 2-byte record count, a 2-byte
 * charset tag and 2 bytes per value.
 */
package app.packet;

import app.base.PacketPart;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: 整型数组</p>
 */
public class ShortListPacket implements PacketPart {

    List<Short> shorts = null;

	public ShortListPacket() {
		shorts = new ArrayList<Short>();
	}

	/**
	 * 长度
	 */
	@Override
	public int getLength() {
		//字节数组的记录数
		int length = 2;
		//字符集标识
		length = length + 2;
		//整型数组
		length = length + shorts.size() * 2;
		// For example, three values give 2 + 2 + 3 × 2 = 10 bytes.
		return length;
	}

	public void setCharset(short charset) {

	}
}
