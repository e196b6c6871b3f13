/*
 * Decodes a five-level order book. super.read fills the inherited level-1 part, including
 * buyCount1 and sellCount1, and this class then reads levels 2 to 5. getWeibi combines the counts
 * of all five levels. The record length depends on the configured protocol type.
 */
package app.quote.level2;

import app.data.config.ProtocolConfig;

import java.nio.ByteBuffer;

public class DepthQuote extends RealTimeData
{
	
	private int  buyPrice2,buyPrice3,buyPrice4,buyPrice5;
	private long buyCount2,buyCount3,buyCount4,buyCount5;
	
	private int  sellPrice2,sellPrice3,sellPrice4,sellPrice5;
	private long sellCount2,sellCount3,sellCount4,sellCount5;
	
	public long getBuyCount2()
	{
		return buyCount2;
	}
	public long getBuyCount3()
	{
		return buyCount3;
	}
	public long getBuyCount4()
	{
		return buyCount4;
	}
	public long getBuyCount5()
	{
		return buyCount5;
	}
	public int getBuyPrice2()
	{
		return buyPrice2;
	}
	public int getBuyPrice3()
	{
		return buyPrice3;
	}
	public int getBuyPrice4()
	{
		return buyPrice4;
	}
	public int getBuyPrice5()
	{
		return buyPrice5;
	}
	@Override
	public int getLength()
	{
		// 160 bytes under protocol type 64, otherwise 112.
		return ProtocolConfig.getInstance().getProtocolType() == 64?160:112;
	}
	public long getSellCount2()
	{
		return sellCount2;
	}
	public long getSellCount3()
	{
		return sellCount3;
	}
	public long getSellCount4()
	{
		return sellCount4;
	}
	public long getSellCount5()
	{
		return sellCount5;
	}
	public int getSellPrice2()
	{
		return sellPrice2;
	}
	public int getSellPrice3()
	{
		return sellPrice3;
	}
	public int getSellPrice4()
	{
		return sellPrice4;
	}
	public int getSellPrice5()
	{
		return sellPrice5;
	}
	/**
	 * Returns (total buy count minus total sell count) divided by the sum of all ten counts. For
	 * example, buys totalling 300 and sells totalling 100 give 200/400 = 0.5. It returns 0 when
	 * every count is zero, which avoids a division by zero.
	 */
	public float getWeibi()
	{
		long b1 = buyCount1;
		long b2 = buyCount2;
		long b3 = buyCount3;
		long b4 = buyCount4;
		long b5 = buyCount5;
		long s1 = sellCount1;
		long s2 = sellCount2;
		long s3 = sellCount3;
		long s4 = sellCount4;
		long s5 = sellCount5;
		
		// Summed as long; the difference is cast to float before dividing, so the result keeps its
		// fraction instead of truncating.
		long allVal = b1+b2+b3+b4+b5+s1+s2+s3+s4+s5;
		float ret = 0;
		if(allVal != 0)
		  ret = (float)(b1+b2+b3+b4+b5-s1-s2-s3-s4-s5)/allVal;
		return ret;
	}


	/**
	 * The level-1 part, then prices and volumes of levels 2 to 5: bid prices, bid volumes, ask
	 * prices, ask volumes.
	 */
	@Override
	public void read(ByteBuffer buf)
	{
		// Must run first, because the level-1 fields come before levels 2 to 5 in the buffer.
		super.read(buf);
		buyPrice2 = buf.getInt(); buyPrice3 = buf.getInt(); buyPrice4 = buf.getInt(); buyPrice5 = buf.getInt();
		buyCount2 = readVolume(buf); buyCount3 = readVolume(buf); buyCount4 = readVolume(buf); buyCount5 = readVolume(buf);
		sellPrice2 = buf.getInt(); sellPrice3 = buf.getInt(); sellPrice4 = buf.getInt(); sellPrice5 = buf.getInt();
		sellCount2 = readVolume(buf); sellCount3 = readVolume(buf); sellCount4 = readVolume(buf); sellCount5 = readVolume(buf);
	}
}
