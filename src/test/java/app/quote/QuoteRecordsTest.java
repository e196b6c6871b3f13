/*
 * Tests quote records that read and write big-endian buffers. The cases are a level-2 market
 * packet with 64-bit volumes, index, futures and extended records read one after another, a trend
 * request and answer, and a stock-detail request and answer. volume() and depth() write the depth
 * layout, sizing each volume by the shared protocol type. resetProtocol sets that type back after
 * each test.
 */
package app.quote;

import app.data.config.ProtocolConfig;
import app.quote.level2.FuturesQuote;
import app.quote.level2.IndexQuote;
import app.quote.level2.MarketPacket;
import app.quote.level2.StockQuote;
import app.quote.model.ExtendedQuote;
import app.trend.model.StockDetailRequest;
import app.trend.model.TrendData;

import org.junit.After;
import org.junit.Test;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class QuoteRecordsTest {

	@After
	public void resetProtocol() {
		// The shared protocol type goes back to 0 so a test's 64 setting does not reach the next
		// test.
		ProtocolConfig.getInstance().protocolType = 0;
	}

	/** A volume as the protocol type sizes it. */
	private static void volume(ByteBuffer buf, long value) {
		// Type 64 uses 8-byte volumes. Any other type uses a 4-byte int, keeping only the low 32
		// bits.
		if (ProtocolConfig.getInstance().getProtocolType() == 64) {
			buf.putLong(value);
		} else {
			buf.putInt((int) value);
		}
	}

	/** A depth record: level 1 (open, high, low, bid 1 price and volume, ask 1 price and volume as given), then levels 2-5 at price+level. */
	private static void depth(ByteBuffer buf, int open, int max, int min, int buy1, long buyCount1, int sell1, long sellCount1) {
		// The fourth price is open again. A zero volume, a zero float and the bid-1 price follow.
		buf.putInt(open).putInt(max).putInt(min).putInt(open);
		volume(buf, 0);
		buf.putFloat(0).putInt(buy1);
		volume(buf, buyCount1);
		buf.putInt(sell1);
		volume(buf, sellCount1);
		volume(buf, 0);
		buf.putInt(0);
		// Levels 2 to 5 of each side are priced at level-1 price plus the level, with zero
		// volumes. For example, sell 10020 gives sell-5 10025.
		for (int side = 0; side < 2; side++) {
			for (int level = 2; level <= 5; level++) {
				buf.putInt((side == 0 ? buy1 : sell1) + level);
			}
			for (int level = 2; level <= 5; level++) {
				volume(buf, 0);
			}
		}
	}

	@Test
	public void level2RecordsAreFilledFromTheWire() {
		// The 64-bit setting is needed so that volumes of 3e9 and 1e9 fit.
		ProtocolConfig.getInstance().protocolType = 64;
		MarketPacket packet = new MarketPacket();
		packet.setRealTimeData(new StockQuote());
		// The buffer is exactly the packet's length, and both remaining() checks prove that writer
		// and reader agree on it.
		ByteBuffer buf = ByteBuffer.allocate(packet.getLength());
		new CodeInfo("600000", 0x1101).write(buf);
		buf.putShort((short) 1).putShort((short) 184).putInt(7).putInt(1).putFloat(0.5f).putInt(0).putInt(0);
		depth(buf, 10000, 10500, 9800, 10010, 3_000_000_000L, 10020, 1_000_000_000L);
		assertEquals(0, buf.remaining());

		buf.flip();
		packet.read(buf);
		assertEquals(0, buf.remaining());
		StockQuote quote = (StockQuote) packet.getData();
		assertEquals("600000", packet.getCodeInfo().getCode());
		// The market written as 0x1101 reads back as 0x1000.
		assertEquals(0x1000, packet.getCodeInfo().getMarket());
		assertEquals(184, quote.getSize());
		assertEquals(0.5f, quote.getStockOther().getSpeed().getSpeedUp(), 0);
		assertEquals(10025, quote.getStockRealTime().getSellPrice5());
		// Volumes past 2^31 in all keep their sign: (3e9 - 1e9) / 4e9.
		assertEquals(0.5f, quote.getStockRealTime().getWeibi(), 1e-6);
	}

	@Test
	public void fixedLengthRecordsTakeTheirLength() {
		IndexQuote index = new IndexQuote();
		FuturesQuote futures = new FuturesQuote();
		ExtendedQuote extended = new ExtendedQuote();
		ByteBuffer buf = ByteBuffer.allocate(index.getLength() + futures.getLength() + ExtendedQuote.getExtLength() + 4);
		// Only the version short 3 is written; the rest of the index record stays zero.
		buf.putShort((short) 3).position(index.getLength());
		// Futures data is seven longs 0 to 6, then ten int pairs (i, 100+i). getReserved reads 6,
		// and the pair (9, 109) lands in getOffer()[4] with 109 as its qty.
		for (int i = 0; i < 7; i++) {
			buf.putLong(i);
		}
		for (int i = 0; i < 10; i++) {
			buf.putInt(i).putInt(100 + i);
		}
		// Extended data: getTotal reads the 600 and getStopFlag reads the 1.
		buf.putShort((short) 2).putShort((short) 20).putInt(12345).putInt(600).putInt(0).putInt(1).putInt(-1);
		buf.flip();

		index.read(buf);
		futures.read(buf);
		extended.read(buf);
		assertEquals(3, index.getVersion());
		assertEquals(6, futures.getReserved());
		assertEquals(109, futures.getOffer()[4].getQty());
		assertEquals(600, extended.getTotal());
		assertEquals(1, extended.getStopFlag());
		// The 4 spare bytes remain, so each record consumed exactly its length.
		assertEquals(4, buf.remaining());
	}

	private static byte[] trendAnswer(int ticks) {
		// At protocol type 0 the head is 124 bytes: two shorts, a date, a pre-close of 10000
		// (shown as "10.00") and a 112-byte depth record. Three 20-byte ticks follow it.
		ByteBuffer buf = ByteBuffer.allocate(124 + 20 * 3);
		buf.putShort((short) ticks).putShort((short) 0).putInt(20260105).putInt(10000);
		depth(buf, 10100, 10600, 9900, 10200, 0, 10300, 0);
		int[][] rows = {{10100, 500, 300, 200}, {10600, 800, 100, 200}, {9900, 1500, 600, 100}};
		for (int[] row : rows) {
			// Each tick holds a price, a volume, an average of price minus 50 as a float, and two
			// ints. Tick 1's average is 10550, which reads as 10.55.
			buf.putInt(row[0]).putInt(row[1]).putFloat(row[0] - 50).putInt(row[2]).putInt(row[3]);
		}
		return buf.array();
	}

	@Test
	public void trendRequestAndAnswer() {
		TrendData trend = new TrendData();
		trend.setReqCodeInfo(new CodeInfo("600000", 0x1101));
		trend.setDate(20260105);
		ByteBuffer request = ByteBuffer.wrap(trend.getRequestBody());
		assertEquals(772, trend.getFunctionId());
		assertEquals(772, request.getShort());
		// Position 6 is where the code info starts.
		request.position(6);
		assertEquals("600000", CodeInfo.read(request).getCode());
		assertEquals(20260105, request.getLong());

		// 150 bytes is short of the 184 needed, so parsing fails.
		assertFalse(trend.parseResponse(Arrays.copyOf(trendAnswer(3), 150)));
		assertEquals(true, trend.parseResponse(trendAnswer(3)));
		assertEquals(20260105, trend.getDate());
		assertEquals("10.00", trend.getPreClosedPriceStr());
		assertEquals(3, trend.getDataSize());
		assertEquals(10.6f, trend.getMaxPrice(), 1e-6);
		assertEquals(9.9f, trend.getMinPrice(), 1e-6);
		trend.setSelectedIndex(1);
		assertEquals("10.60", trend.getCurrentPriceStr());
		assertEquals(10.55f, trend.getCurrentAveragePrice(), 1e-6);
		// Tick 1's total of 300 is its 800 minus tick 0's 500, which is 3 in lots of 100.
		assertEquals("300", trend.getCurrentTotalStr());
		assertEquals(3, trend.getCurrentTotal2());
		assertEquals("100.00", trend.getBuyCountStr());
		assertEquals("09:31", trend.getFocusTime());
		// The volume axis: the smallest and largest per-tick volume (500, 300, 700) in lots.
		assertEquals(3f, trend.getBottomDealAmountDuringPointedTimes(), 0);
		assertEquals(7f, trend.getTopDealAmountDuringPointedTimes(), 0);

		// No price at all shows "--".
		trend.parseResponse(ByteBuffer.allocate(124).array());
		assertEquals("--", trend.getCurrentPriceStr());
	}

	@Test
	public void stockDetailRequestAndAnswer() {
		CodeInfo a = new CodeInfo("600000", 0x1101);
		CodeInfo b = new CodeInfo("00700", 0x2600);
		StockDetailRequest request = new StockDetailRequest();
		request.setFieldTagList(new byte[] {1, 2});
		request.setReqStockList(new ArrayList<CodeInfo>(Arrays.asList(a, b)));
		ByteBuffer sent = ByteBuffer.wrap(request.getRequestBody());
		// The request is a 6-byte head, 2 tag bytes and 8 bytes per code info: 24 in all, with the
		// second stock at offset 16.
		assertEquals(6 + 2 + 16, sent.capacity());
		assertEquals(1039, sent.getShort());
		assertEquals(2, sent.getShort());
		assertEquals(2, sent.getShort());
		sent.position(8);
		assertEquals("00700", CodeInfo.read(sent.position(16)).getCode());

		// Each stock's answer is its 8-byte code info plus one int per tag, so two tags make 16
		// bytes per stock.
		ByteBuffer answer = ByteBuffer.allocate(6 + 2 + 2 * 16);
		answer.putShort((short) 1039).putShort((short) 2).putShort((short) 2).put(new byte[] {1, 2});
		a.write(answer);
		answer.putInt(10).putInt(20);
		b.write(answer);
		answer.putInt(30).putInt(40);
		StockDetailRequest detail = new StockDetailRequest(answer.array());
		assertEquals(2, detail.getDataSize());
		assertArrayEquals(new byte[] {1, 2}, detail.getFieldTagList());
		// The first stock is selected to begin with, so tag 2 gives 20. After selecting 00700, tag
		// 1 gives 30, and an unknown tag gives null.
		assertEquals(20, detail.getFieldValue((byte) 2));
		assertEquals(true, detail.selectStock(new CodeInfo("00700", 0x2600)));
		assertEquals(30, detail.getFieldValue((byte) 1));
		assertNull(detail.getFieldValue((byte) 9));
		// The same code under another market does not match.
		assertFalse(detail.selectStock(new CodeInfo("00700", 0x2700)));
		assertFalse(detail.parseResponse(Arrays.copyOf(answer.array(), 20)));
	}
}
