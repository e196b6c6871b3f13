/*
 * Reads a header made of size, date and previous close, then always a DepthQuote as realData.
 * getLength is 12 header bytes plus the depth record: 12 + 160 = 172 under protocol type 64, and
 * 12 + 112 = 124 otherwise.
 */
package app.quote.model;

import app.data.config.ProtocolConfig;
import app.quote.level2.DepthQuote;
import app.quote.level2.RealTimeData;

import java.nio.ByteBuffer;

public class MarketHeader
{

	private short size;// 数据大小
	private int mLDate;// 收市日期
	private long mLPrevClose;// 昨收

	private RealTimeData realData;

	public int getLength() {
		return ProtocolConfig.getInstance().getProtocolType() == 64 ?172:124;
	}

	public long getM_lDate()
	{
		return mLDate;
	}

	public long getM_lPrevClose()
	{
		return mLPrevClose;
	}

	public RealTimeData getRealData()
	{
		return realData;
	}

	public short getSize()
	{
		return size;
	}

	public void setM_lDate(int mLDate)
	{
		this.mLDate = mLDate;
	}

	public void setM_lPrevClose(long mLPrevClose)
	{
		this.mLPrevClose = mLPrevClose;
	}

	public void setRealData(RealTimeData realData)
	{
		this.realData = realData;
	}

	public void setSize(short size)
	{
		this.size = size;
	}

	/**
	 * Size (the number of ticks that follow), 2 reserved bytes, date, previous close (4 bytes each),
	 * then the depth record.
	 */
	public void read(ByteBuffer buf)
	{
		size = buf.getShort();
		// The 2 reserved bytes are skipped so that the date is read from its own offset.
		buf.getShort();
		mLDate = buf.getInt();
		mLPrevClose = buf.getInt();
		// The new DepthQuote replaces any record set earlier through setRealData.
		realData = new DepthQuote();
		realData.read(buf);
	}
}
