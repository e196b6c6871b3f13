/*
 * Wraps a code, optional other-data bytes and a RealTimeData record. The record must be supplied
 * through setRealTimeData before read or getLength, because both dereference it.
 */
package app.quote.level2;

import app.quote.CodeInfo;
import app.quote.OtherData;

import java.nio.ByteBuffer;

public class MarketPacket
{
	
	private CodeInfo codeInfo;
	private OtherData otherData;
	private RealTimeData data;
	public CodeInfo getCodeInfo()
	{
		return codeInfo;
	}
	public RealTimeData getData()
	{
		return data;
	}
	protected int extraLength =0;
	
	public int getLength()
	{
		// 8 bytes for the code, plus extraLength, plus the record's length. For example,
		// extraLength 0 with a 136-byte FuturesQuote gives 144.
		return extraLength+ 8 +data.getLength();
		
	}
	public OtherData getOtherData()
	{
		return otherData;
	}
	public void setCodeInfo(CodeInfo codeInfo)
	{
		this.codeInfo = codeInfo;
	}
	public void setOtherData(OtherData otherData)
	{
		this.otherData = otherData;
	}
	public void setRealTimeData(RealTimeData data)
	{
		this.data = data;
	}
	


	/**
	 * The code, extraLength bytes of other data, then the record set by setRealTimeData.
	 */
	public void read(ByteBuffer buf)
	{
		codeInfo = CodeInfo.read(buf);
		// Skips the extra bytes without parsing them, so read never fills otherData.
		buf.position(buf.position() + extraLength);
		data.read(buf);
	}
}
