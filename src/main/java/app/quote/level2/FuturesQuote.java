/*
 * Holds a futures quote: seven 8-byte figures, then five bid and five offer price levels, all
 * decoded in one pass by read. read does not call super.read, so inherited fields are not filled
 * from the buffer. The setters let every field, including the level arrays, be set directly.
 */
package app.quote.level2;

import java.nio.ByteBuffer;

public class FuturesQuote extends RealTimeData {
    private long prevPosition;// 昨日持仓量
    private long preJieSuanPrice;// 昨日结算价
    
    private long position; // 现持仓量

    private long orderAmount;
    private long jieSuanPrice; // 结算价

    private long avgPrice; // 均价
    private long reserved ; //预留
    

    /**
     * Five entries each after read; null until read or a setter assigns them.
     */
    private PriceLevel bid [];
    private PriceLevel offer[];


	public long getAvgPrice() {
		return avgPrice;
	}


	public PriceLevel[] getBid() {
		return bid;
	}



	public long getJieSuanPrice() {
		return jieSuanPrice;
	}



	public PriceLevel[] getOffer() {
		return offer;
	}




	public long getOrderAmount() {
		return orderAmount;
	}

    
    public long getPosition()
    {
      return position;
    }
    
    public long getPreJieSuanPrice()
    {
      return preJieSuanPrice;
    }
    
    public long getPrevPosition()
    {
      return prevPosition;
    }


	public long getReserved() {
		return reserved;
	}




	public void setAvgPrice(long avgPrice) {
		this.avgPrice = avgPrice;
	}



	public void setBid(PriceLevel[] bid) {
		this.bid = bid;
	}



	public void setJieSuanPrice(long jieSuanPrice) {
		this.jieSuanPrice = jieSuanPrice;
	}



	public void setOffer(PriceLevel[] offer) {
		this.offer = offer;
	}



	public void setOrderAmount(long orderAmount) {
		this.orderAmount = orderAmount;
	}



	public void setPosition(long position) {
		this.position = position;
	}



	public void setPreJieSuanPrice(long preJieSuanPrice) {
		this.preJieSuanPrice = preJieSuanPrice;
	}



	public void setPrevPosition(long prevPosition) {
		this.prevPosition = prevPosition;
	}



	public void setReserved(long reserved) {
		this.reserved = reserved;
	}
	
	
	
	
    @Override
	public int getLength() {
		// 136 = 7 longs × 8 bytes + 10 price levels × 8 bytes (each PriceLevel reads two 4-byte
		// ints).
		return 136;
	}
    

    /**
     * The seven 8-byte values in the order declared, then 5 bid and 5 offer levels.
     */
    @Override
    public void read(ByteBuffer buf) {
        // The buffer starts directly with these fields. No inherited part is read first.
        prevPosition = buf.getLong();
        preJieSuanPrice = buf.getLong();
        position = buf.getLong();
        orderAmount = buf.getLong();
        jieSuanPrice = buf.getLong();
        avgPrice = buf.getLong();
        reserved = buf.getLong();
        // New arrays on every read, so arrays handed out earlier or passed to setBid/setOffer are
        // replaced, not overwritten in place.
        bid = new PriceLevel[5];
        offer = new PriceLevel[5];
        // Walks bid and then offer, so the five bid levels must come before the five offer levels
        // in the buffer.
        for (PriceLevel[] side : new PriceLevel[][] {bid, offer}) {
            for (int i = 0; i < side.length; i++) {
                side[i] = new PriceLevel();
                side[i].read(buf);
            }
        }
    }
}
