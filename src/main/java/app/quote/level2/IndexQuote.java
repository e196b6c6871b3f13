/*
 * Reads an index record: a 2-byte version and size, a 20-byte ExtendedInfo, then an IndexRealTime
 * record. getLength reports a fixed 104 regardless of protocol type.
 */
package app.quote.level2;

import java.nio.ByteBuffer;

public class IndexQuote extends RealTimeData
{

	private short version;// 版本标记
	private short size;
	private ExtendedInfo stockOther;
	private IndexRealTime indexRealTime;
	
	public IndexRealTime getIndexRealTime()
	{
		return indexRealTime;
	}
	public short getSize()
	{
		return size;
	}
	public ExtendedInfo getStockOther()
	{
		return stockOther;
	}
	public short getVersion()
	{
		return version;
	}
	@Override
	public int getLength()
	{
		return 104;
	}
	

	@Override
	public void read(ByteBuffer buf)
	{
		// super.read is not called, so inherited fields are not filled by this read.
		version = buf.getShort();
		size = buf.getShort();
		stockOther = new ExtendedInfo();
		stockOther.read(buf);
		indexRealTime = new IndexRealTime();
		indexRealTime.read(buf);
	}
}
