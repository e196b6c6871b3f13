/*
 * Extends BasicQuote with a version, a size, ext1 and a stop flag wrapped around the basic price
 * and volume. getExtLength counts 4 header bytes, the basic quote and 8 trailing bytes. Under
 * protocol type 64 that is 4 + 12 + 8 = 24; otherwise it is 4 + 8 + 8 = 20.
 */
package app.quote.model;

import app.data.config.ProtocolConfig;

import java.nio.ByteBuffer;

public class ExtendedQuote extends BasicQuote
{
	private short version;// 版本标记
	private short size;
	private long ext1;
	private long stopFlag;

	public static int getExtLength(){
		return ProtocolConfig.getInstance().getProtocolType() == 64 ? 24 : 20;
	}

	public long getExt1()
	{
		return ext1;
	}
	public short getSize()
	{
		return size;
	}
	public long getStopFlag()
	{
		return stopFlag;
	}
	public short getVersion()
	{
		return version;
	}
	public String toString(){
		return "size:"+size
				+"; version:"+version
				+"; price: "+getNewPrice()
				+"; volume: "+getTotal()
				+"; ext1: "+ext1
				+"; stopFlag: "+stopFlag;
	}
	

	/**
	 * Version and size, the basic quote, then ext1 and the stop flag (4 bytes each).
	 */
	@Override
	public void read(ByteBuffer buf)
	{
		version = buf.getShort();
		size = buf.getShort();
		// Must sit between the two shorts and the two trailing ints to follow the byte order.
		super.read(buf);
		ext1 = buf.getInt();
		stopFlag = buf.getInt();
	}
}
