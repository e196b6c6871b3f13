package app.quote.level2;

import app.data.config.ProtocolConfig;

import java.nio.ByteBuffer;

public class StockQuote extends RealTimeData
{

	private short version;// 版本标记
	private short size;
	private ExtendedInfo stockOther;
	private DepthQuote stockRealTime;
	@Override
	public int getLength()
	{
		// 184 under protocol type 64, otherwise 136; the 48 gap matches DepthQuote's 160 and 112.
		return ProtocolConfig.getInstance().getProtocolType() == 64 ? 184 : 136;
	}
	public short getSize()
	{
		return size;
	}
	public ExtendedInfo getStockOther()
	{
		return stockOther;
	}
	public DepthQuote getStockRealTime()
	{
		return stockRealTime;
	}
	public short getVersion()
	{
		return version;
	}
	

	/**
	 * Version, size, the extended info and the depth record; the inherited level-1 part is the
	 * depth record's.
	 */
	@Override
	public void read(ByteBuffer buf)
	{
		version = buf.getShort();
		size = buf.getShort();
		stockOther = new ExtendedInfo();
		stockOther.read(buf);
		stockRealTime = new DepthQuote();
		stockRealTime.read(buf);
	}
}
