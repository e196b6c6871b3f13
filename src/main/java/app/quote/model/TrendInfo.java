/*
 * Plain holder for one trend point: price, volume, nLead and rise and fall pattern values. It has
 * no read method, so its fields change only through the setters.
 */
package app.quote.model;

public class TrendInfo
{
	private int newPrice;// / 最新价

	private long total;// 现量
	private short nLead;
	private short riseTrend; //升值 形态
	private short fallTrend; //降值形态

	public short getFallTrend()
	{
		return fallTrend;
	}

	public short getNLead()
	{
		return nLead;
	}

	public int getNewPrice()
	{
		return newPrice;
	}

	public short getRiseTrend()
	{
		return riseTrend;
	}

	public long getTotal()
	{
		return total;
	}

	public void setFallTrend(short fallTrend)
	{
		this.fallTrend = fallTrend;
	}
	public void setNLead(short lead)
	{
		nLead = lead;
	}
	public void setNewPrice(int newPrice)
	{
		this.newPrice = newPrice;
	}
	public void setRiseTrend(short riseTrend)
	{
		this.riseTrend = riseTrend;
	}
	public void setTotal(long total)
	{
		this.total = total;
	}
}
