package app.quote.level2;

import app.data.config.ProtocolConfig;

import java.nio.ByteBuffer;

/**
 * A real-time record. The level-1 part that DepthQuote begins with is 48 bytes, or 64 under
 * protocol type 64: open, high, low and last price (ints), total volume, turnover (float), bid 1
 * price and volume, ask 1 price and volume, last deal volume and deal count. Prices are
 * ints; volumes take 4 bytes, or 8 under protocol type 64.
 */
public abstract class RealTimeData {
	private int openPrice, maxPrice, minPrice, buyPrice1, sellPrice1;
	/** Level-1 bid and ask volumes. */
	protected long buyCount1, sellCount1;

	public abstract int getLength();

	/**
	 * Fills the record from the wire, getLength() bytes from the buffer's position.
	 */
	public void read(ByteBuffer buf) {
		openPrice = buf.getInt();
		maxPrice = buf.getInt();
		minPrice = buf.getInt();
		buf.getInt(); // last price
		readVolume(buf); // total volume
		buf.getFloat(); // turnover
		buyPrice1 = buf.getInt();
		buyCount1 = readVolume(buf);
		sellPrice1 = buf.getInt();
		sellCount1 = readVolume(buf);
		readVolume(buf); // last deal volume
		buf.getInt(); // deal count
	}

	public static long readVolume(ByteBuffer buf) {
		return ProtocolConfig.getInstance().getProtocolType() == 64 ? buf.getLong() : buf.getInt();
	}

	public int getOpenPrice() {
		return openPrice;
	}

	public int getMaxPrice() {
		return maxPrice;
	}

	public int getMinPrice() {
		return minPrice;
	}

	public int getBuyPrice1() {
		return buyPrice1;
	}

	public int getSellPrice1() {
		return sellPrice1;
	}
}
