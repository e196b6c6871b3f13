package app.quote;

import java.nio.ByteBuffer;

/**
 * A request body of the market-data protocol: its length and bytes on the wire.
 */
public interface QuoteStruct {
	int getLength();

	void write(ByteBuffer buf);
}
