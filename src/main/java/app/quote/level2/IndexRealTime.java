package app.quote.level2;

import java.nio.ByteBuffer;

/**
 * An index's real-time part of IndexQuote: 80 bytes on the wire, kept as read.
 */
public class IndexRealTime {
	private final byte[] data = new byte[80];

	public void read(ByteBuffer buf) {
		buf.get(data);
	}
}
