package app.trend.model;

import app.quote.CodeInfo;
import app.quote.level2.RealTimeData;
import app.quote.model.MarketHeader;
import app.quote.model.TradeStats;

import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * An intraday chart request and its answer: the answer header's real-time record, the ticks, the
 * trading sessions and the selected tick.
 */
public abstract class TrendBase extends DetailBase {
	/** Prices on the wire are in thousandths. */
	protected float priceUnit = 1000;

	protected NumberFormat numberFormat = new DecimalFormat("0.00");

	/** From/to minutes of the day of each session: 9:30-11:30 and 13:00-15:00. */
	protected int[] tradeTimes = {570, 690, 780, 900};

	protected int selectedIndex;

	private CodeInfo codeInfo;

	private RealTimeData realData;

	public TrendBase(int subSystemNo, int functionId, int packetFunctionId) {
		super(subSystemNo, functionId, packetFunctionId);
	}

	/**
	 * Reads the answer: the header, then as many ticks as its size says. Returns false when the
	 * data is too short.
	 */
	public boolean parseResponse(byte[] answer) {
		try {
			ByteBuffer buf = ByteBuffer.wrap(answer);
			MarketHeader header = new MarketHeader();
			header.read(buf);
			List<TradeStats> ticks = new ArrayList<TradeStats>();
			for (int i = 0; i < header.getSize(); i++) {
				TradeStats tick = new TradeStats();
				tick.read(buf);
				ticks.add(tick);
			}
			realData = header.getRealData();
			setAnswer(header, ticks);
			return true;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return false;
		}
	}

	protected abstract void setAnswer(MarketHeader header, List<TradeStats> ticks);

	public void setCodeInfo(CodeInfo codeInfo) {
		this.codeInfo = codeInfo;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	/** Shares per lot. */
	public int getPerHandAmount() {
		return 100;
	}

	public float getMaxDealPrice() {
		return realData == null ? 0 : realData.getMaxPrice() / priceUnit;
	}

	public float getMinDealPrice() {
		return realData == null ? 0 : realData.getMinPrice() / priceUnit;
	}

	public float getOpenPrice() {
		return realData == null ? 0 : realData.getOpenPrice() / priceUnit;
	}

	public float getBuyPrice1() {
		return realData == null ? 0 : realData.getBuyPrice1() / priceUnit;
	}

	public float getSellPrice1() {
		return realData == null ? 0 : realData.getSellPrice1() / priceUnit;
	}

	public abstract void setReqCodeInfo(CodeInfo codeInfo);

	public abstract float getBottomDealAmountDuringPointedTimes();

	public abstract float getTopDealAmountDuringPointedTimes();

	public abstract float getMaxPrice();

	public abstract String getMaxPriceStr();

	public abstract float getMinPrice();

	public abstract String getMinPriceStr();

	public abstract String getFocusTime();

	public abstract float getCurrentAveragePrice();

	public abstract String getCurrentAveragePriceStr();

	public abstract float getCurrentPrice();

	public abstract String getCurrentPriceStr();

	public abstract long getCurrentTotal();

	public abstract long getCurrentTotal2();

	public abstract String getCurrentTotal2Str();

	public abstract String getCurrentTotalStr();
}
