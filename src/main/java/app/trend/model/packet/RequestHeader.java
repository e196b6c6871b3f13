package app.trend.model.packet;

import java.nio.ByteBuffer;

/**
 * The header of a quote request: the packet's function id, a reserved value (the field count of a
 * field request) and the item count, 2 bytes each.
 */
public class RequestHeader {
	public static final int LENGTH = 6;

	private short type;
	private short reserved;
	private short size;

	public void setType(short type) {
		this.type = type;
	}

	public void setReserved(short reserved) {
		this.reserved = reserved;
	}

	public void setSize(short size) {
		this.size = size;
	}

	public void write(ByteBuffer buf) {
		buf.putShort(type);
		buf.putShort(reserved);
		buf.putShort(size);
	}
}
