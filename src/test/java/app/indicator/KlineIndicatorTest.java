package app.indicator;

import app.base.kline.KlineItem;
import common.util.NumberUtil;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class KlineIndicatorTest {

	@Test
	public void williamsRPerPeriod() {
		List<KlineItem> bars = Arrays.asList(new KlineItem(12, 8, 10), new KlineItem(15, 9, 14), new KlineItem(13, 0, 11));
		KlineIndicator.setParam(new int[] {2, 28});
		try {
			KlineIndicator indicator = new KlineIndicator(bars);
			// Period 28 spans every bar so far; a zero low is no low.
			assertEquals(Arrays.asList(50f, 100f / 7, 400f / 7), indicator.getSeries(28));
			// Period 2 looks at bars 1 and 2 only: high 15, low 9.
			assertEquals(400f / 6, indicator.getValue(2, 2), 1e-4);
			assertEquals(0f, indicator.getValue(14, 0), 0);
			// Without bars every period has no series.
			indicator.setKlineData(null);
			assertEquals(null, indicator.getSeries(28));
			assertEquals(0f, indicator.getValue(2, 0), 0);
		} finally {
			KlineIndicator.setParam(new int[] {14, 28});
		}
	}

	@Test
	public void numberRules() {
		assertEquals(-2, NumberUtil.readInt(new byte[] {9, -1, -1, -1, -2}, 1));
		assertEquals(258, NumberUtil.readInt(new byte[] {0, 0, 1, 2}, 0));
		assertEquals("09:30", NumberUtil.formatMinuteTime(570));
		List<Number> values = Arrays.<Number>asList(3, 9, 4);
		assertEquals(9, NumberUtil.max(values, -5, 1));
		assertEquals(4, NumberUtil.max(values, 2, 7));
	}
}
