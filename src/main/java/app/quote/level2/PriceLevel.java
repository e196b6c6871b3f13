/*
 * One price level: price and quantity, each read as a 4-byte int widened into a long, making 8
 * bytes per level.
 */
package app.quote.level2;

import java.nio.ByteBuffer;

public class PriceLevel {
    private long price; //委托价
    private long qty; // 委托量

    public long getPrice() {
        return price;
    }

    public long getQty() {
        return qty;
    }


    /**
     * Price and quantity, 4 bytes each.
     */
    public void read(ByteBuffer buf) {
        price = buf.getInt();
        qty = buf.getInt();
    }
}
