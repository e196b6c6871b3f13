/*
 * Request-side structure that writes a code followed by an 8-byte date. getLength counts 8 bytes
 * for the code.
 */
package app.quote.model;

import app.quote.CodeInfo;
import app.quote.QuoteStruct;

import java.nio.ByteBuffer;

public class CodeQuote implements QuoteStruct
{

	private CodeInfo codeInfo;
	private long mLdate;

	public CodeInfo getCodeInfo()
	{
		return codeInfo;
	}
	public long getM_ldate()
	{
		return mLdate;
	}
	
	public void setCodeInfo(CodeInfo codeInfo)
	{
		this.codeInfo = codeInfo;
	}
	public void setM_ldate(long mLdate)
	{
		this.mLdate = mLdate;
	}
	@Override
	public int getLength()
	{
		return 8+8;
	}
	
	

	/**
	 * The code, then the date as 8 bytes.
	 */
	@Override
	public void write(ByteBuffer buf)
	{
		// codeInfo must be set before write, otherwise this call throws a NullPointerException.
		codeInfo.write(buf);
		buf.putLong(mLdate);
	}
}
