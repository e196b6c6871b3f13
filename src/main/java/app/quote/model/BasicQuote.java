/*
 * Holds a price and volume pair read from a buffer. The volume width comes from
 * RealTimeData.readVolume. The static getLength gives 12 under protocol type 64 and 8 otherwise,
 * so sizes and reads depend on the same protocol setting.
 */
package app.quote.model;

import app.data.config.ProtocolConfig;
import app.quote.level2.RealTimeData;

import java.nio.ByteBuffer;

public class BasicQuote
{
	private long newPrice;// / 最新价
	private long volume;// 现量

	public static int getLength(){
		return ProtocolConfig.getInstance().getProtocolType() == 64 ? 12 : 8;
	}

	public long getNewPrice()
	{
		return newPrice;
	}

	public long getTotal() {
		return volume;
	}

	public void setNewPrice(long newPrice)
	{
		this.newPrice = newPrice;
	}

	public void setTotal(long volume) {
		this.volume = volume;
	}

	public String toString(){
		return "price: "+newPrice
				+"; volume: "+volume;
	}

	/**
	 * Price (4 bytes) and volume (4, or 8 under protocol type 64).
	 */
	public void read(ByteBuffer buf)
	{
		newPrice = buf.getInt();
		volume = RealTimeData.readVolume(buf);
	}
}
