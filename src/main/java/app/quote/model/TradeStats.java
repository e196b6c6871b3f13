package app.quote.model;

import app.data.config.ProtocolConfig;
import app.quote.level2.RealTimeData;

import java.nio.ByteBuffer;

public class TradeStats
{
	
	private int newPrice;  //最新价;
	private long total; //总手;
	private float avgPrice; //均价;
	private long buyCount; //主动买
	private long sellCount; //主动卖;

	/**
	 * 36 under protocol type 64, otherwise 20.
	 */
	public static int getLength(){
		return ProtocolConfig.getInstance().getProtocolType() == 64 ? 36 : 20;
	}

	public float getAvgPrice()
	{
		return avgPrice;
	}
	public long getBuyCount()
	{
		return buyCount;
	}
	public int getNewPrice()
	{
		return newPrice;
	}
	public long getSellCount()
	{
		return sellCount;
	}
	public long getTotal()
	{
		return total;
	}
	/**
	 * Takes a long but stores it into the float field.
	 */
	public void setAvgPrice(long avgPrice)
	{
		this.avgPrice = avgPrice;
	}
	/**
	 * These setters accept int, so values beyond int range cannot be set through them even though
	 * the fields are long.
	 */
	public void setBuyCount(int buyCount)
	{
		this.buyCount = buyCount;
	}
	public void setNewPrice(int newPrice)
	{
		this.newPrice = newPrice;
	}
	public void setSellCount(int sellCount)
	{
		this.sellCount = sellCount;
	}
	public void setTotal(int total)
	{
		this.total = total;
	}
	
	

	/**
	 * Price, total volume, average price (float), active buy and sell volumes; under protocol
	 * type 64 the volumes take 8 bytes and 4 reserved bytes follow the price.
	 */
	public void read(ByteBuffer buf)
	{
		newPrice = buf.getInt();
		if (ProtocolConfig.getInstance().getProtocolType() == 64) {
			buf.getInt();
		}
		total = RealTimeData.readVolume(buf);
		avgPrice = buf.getFloat();
		buyCount = RealTimeData.readVolume(buf);
		sellCount = RealTimeData.readVolume(buf);
	}
}
