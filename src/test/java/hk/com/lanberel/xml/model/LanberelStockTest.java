/*
 * Robolectric tests for LanberelStock's price maths. The change and percentage are taken against
 * the previous close for code type 0x2103 and against the previous settlement for 0x7001. Missing
 * prices give "--" or zero, and a computed percentage string stays cached until it is cleared.
 * Market value, marker flags, name clean-up and equality are also checked.
 */
package hk.com.lanberel.xml.model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.quote.CodeInfo;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LanberelStockTest {

	private static LanberelStock stock(int codeType, float price, float prevClose, float prevSettlement) {
		LanberelStock stock = new LanberelStock(new CodeInfo("00700", codeType));
		stock.setNewPrice(price);
		stock.setPrevClosePrice(prevClose);
		stock.setPrevSettlementPrice(prevSettlement);
		return stock;
	}

	/** Stocks measure against the previous close, mode C (and A) codes against the previous settlement. */
	@Test
	public void changeAgainstTheModesBase() {
		// 10.5 against a previous close of 10 gives 0.5, and 0.5 / 10 = 5.00%. The settlement of 9
		// plays no part for this type.
		LanberelStock hk = stock(0x2103, 10.5f, 10f, 9f);
		assertEquals("5.00%", hk.getAnyPersent());
		assertEquals("0.500", hk.getUpDownNum());
		assertEquals("10.500", hk.getNewPriceStr());
		assertEquals(0.5f, hk.getUpDownFloatNum(), 1e-6);
		// The settlement equals the price, so the change is 0. getPrevClosePrice then returns the
		// settlement 10.5, not the 10 that was set.
		LanberelStock future = stock(0x7001, 10.5f, 10f, 10.5f);
		assertEquals("0.00%", future.getAnyPersent());
		assertEquals("0.00", future.getUpDownNum());
		assertEquals(10.5f, future.getPrevClosePrice(), 0);
	}

	@Test
	public void missingPricesAndCache() {
		assertEquals("--", stock(0x2103, 0f, 10f, 0f).getAnyPersent());
		assertEquals("--", new LanberelStock().getUpDownNum());
		LanberelStock noClose = stock(0x2103, 10f, 0f, 0f);
		// A zero previous close gives 0.00% and is not kept. Setting 8 then yields (10 - 8) / 8 =
		// 25.00%, and that value is kept.
		assertEquals("0.00%", noClose.getAnyPersent());
		assertEquals(0f, noClose.getUpDownFloatNum(), 0);
		noClose.setPrevClosePrice(8f);
		assertEquals("25.00%", noClose.getAnyPersent());
		noClose.setPrevClosePrice(5f);
		assertEquals("25.00%", noClose.getAnyPersent());
		// Only clearing the cache makes the new close of 5 count: (10 - 5) / 5 = 100.00%.
		noClose.setAnyPersent(null);
		assertEquals("100.00%", noClose.getAnyPersent());
		LanberelStock noSettlement = stock(0x7001, 10f, 8f, 0f);
		// For this type a zero settlement gives 0.00% even though a previous close of 8 is set.
		assertEquals("0.00%", noSettlement.getAnyPersent());
		noSettlement.setPrevSettlementPrice(8f);
		assertEquals("25.00%", noSettlement.getAnyPersent());
	}

	@Test
	public void marketValueFlagsNameAndIdentity() {
		LanberelStock stock = stock(0x2103, 0f, 2f, 0f);
		// Market value is capitalisation times previous close. It shows "--" while capitalisation
		// is unset, and 1,500,000 × 2 = 3,000,000 once set, grouped with commas.
		assertEquals("--", stock.getShizhiStr());
		stock.setCapitalizationTotal(1500000f);
		assertEquals("3,000,000", stock.getShizhiStr());
		stock.setSpecialMarker(0x12);
		// One marker value can raise several flags: 0x12 sets risk and A2HK but not exit.
		assertTrue(stock.isRisk());
		assertTrue(stock.isA2HK());
		assertFalse(stock.isExit());
		stock.setStockName(" ＴＥＮＣＥＮＴ ");
		// Full-width letters become ASCII, and the surrounding spaces are trimmed.
		assertEquals("TENCENT", stock.getStockName());
		// Equality and hashing follow the code and code type only: different prices still compare
		// equal, while code type 0x2101 does not.
		assertTrue(stock.equals(stock(0x2103, 1f, 1f, 1f)));
		assertFalse(stock.equals(stock(0x2101, 0f, 2f, 0f)));
		assertTrue(new HashSet<>(Arrays.asList(stock)).contains(stock(0x2103, 1f, 1f, 1f)));
	}
}
