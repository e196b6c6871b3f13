package app.quote.level2;

import app.data.config.ProtocolConfig;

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
	
}
