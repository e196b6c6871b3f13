/*
 * Holds quote state for one security keyed by a CodeInfo: latest, previous-close and settlement
 * prices, share count, a derived market value and a bit field of flags. Code types that pass
 * AppUtils.isModeC or isModeA measure change against the previous settlement price; all others use
 * the previous close. Price strings go through PriceFormatter and show "--" when there is no
 * CodeInfo or the latest price is zero. equals and hashCode depend only on the CodeInfo. The
 * percent string and the market value are computed from whatever prices are set at that moment, so
 * prices should be set first.
 */
package hk.com.lanberel.xml.model;

import app.quote.CodeInfo;
import hk.lanberel.ketradepro.common.util.PriceFormatter;
import app.util.AppUtils;

import hk.com.lanberel.FormatUtils;

import java.io.Serializable;
import java.text.DecimalFormat;

public class LanberelStock implements Serializable
{
	private static final long serialVersionUID = 8126192730607746853L;
	/**
	 * May be null; the getters then return "", -1 or "--" instead of touching it.
	 */
	private CodeInfo mCodeInfo;
	private String exchange;
	private String mStockName;
	private int hand;

	private String m_layerNamme;
	private int seq = 0;

	// 昨天价格
	private float m_fPrevPrice;

	// 结算价
	private float m_fPrevSettlementPrice;
	private float m_fNewPirce;
	/**
	 * Bit field tested by the is* methods and written by setSpecialMarker, not by
	 * setSpecial_marker.
	 */
	private long special;
	/**
	 * Stored and returned only; no flag method reads it.
	 */
	private long special_marker;
	/**
	 * Cache for getAnyPersent; null or empty means it is not computed yet.
	 */
	private String m_sAnyPersent;
	private float shizhi;

	// 总股数
	private float capitalizationTotal;

	// 股票状态
	private int stopFlag = 0;

	public LanberelStock()
	{
	}

	public LanberelStock(CodeInfo codeInfo)
	{
		super();
		this.mCodeInfo = codeInfo;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
			return false;
		if (this == obj)
			return true;

		// An exact class match is required, so a subclass instance is never equal to an
		// LanberelStock.
		if (LanberelStock.class != obj.getClass())
			return false;

		LanberelStock other = LanberelStock.class.cast(obj);
		// Two instances whose CodeInfo is null are equal; otherwise CodeInfo.isSameAs decides.
		if (this.mCodeInfo == null)
		{
			if (other.getCodeInfo() != null)
				return false;
		} else if (!this.mCodeInfo.isSameAs(other.getCodeInfo()))
			return false;

		return true;
	}

	/**
	 * 获取当前价格与昨日价格比较后的差值百分比值
	 */
	public String getAnyPersent()
	{
		// Example: new price 10.5 against a base of 10 gives (0.5 × 100) / 10 = 5, formatted and
		// followed by "%". Once cached, later price changes are not reflected until setAnyPersent
		// replaces or clears the cache.
		if (this.mCodeInfo == null || m_fNewPirce == 0)
			return "--";
		if (m_sAnyPersent == null || m_sAnyPersent.length() == 0)
		{
			if (AppUtils.isModeC(mCodeInfo.getCodeType())
					|| AppUtils.isModeA(mCodeInfo.getCodeType()))
			{
				if (AppUtils.isZero(m_fPrevSettlementPrice))
					return "0.00%";
				DecimalFormat df = AppUtils.getPersentDecimalFormat();
				float persent = (m_fNewPirce - m_fPrevSettlementPrice) * 100
						/ m_fPrevSettlementPrice;
				this.m_sAnyPersent = df.format(persent) + "%";
				return this.m_sAnyPersent;
			} else
			{
				// A zero previous close returns "0.00%" and leaves the cache empty, so the next
				// call tries again. A zero settlement price above does the same.
				if (AppUtils.isZero(this.m_fPrevPrice))
					return "0.00%";
				DecimalFormat df = AppUtils.getPersentDecimalFormat();
				float persent = (m_fNewPirce - m_fPrevPrice) * 100
						/ m_fPrevPrice;
				this.m_sAnyPersent = df.format(persent) + "%";
			}
		}
		return m_sAnyPersent;
	}

	public float getCapitalizationTotal()
	{
		return capitalizationTotal;
	}

	public String getCode()
	{
		return mCodeInfo == null ? "" : mCodeInfo.getCode();
	}

	public CodeInfo getCodeInfo()
	{
		return mCodeInfo;
	}

	public int getCodeType()
	{
		// -1 stands for no CodeInfo; that value is what getPrevClosePrice passes to isModeC and
		// isModeA.
		return mCodeInfo == null ? -1 : mCodeInfo.getCodeType();
	}

	public String getExchange()
	{
		return exchange;
	}

	public int getHand()
	{
		return hand;
	}

	public String getM_layerNamme()
	{
		return m_layerNamme;
	}

	public float getNewPrice()
	{
		return m_fNewPirce;
	}

	public String getNewPriceStr()
	{
		// Shows "--" both for a missing CodeInfo and for a latest price of exactly zero.
		if (mCodeInfo == null || m_fNewPirce == 0)
			return "--";
		DecimalFormat df = PriceFormatter.getFormat(mCodeInfo);
		return df.format(m_fNewPirce);
	}

	public float getPrevClosePrice()
	{
		// Chooses the base price used by getUpDownFloatNum and getUpDownNum.
		if (AppUtils.isModeC(getCodeType())
				|| AppUtils.isModeA(getCodeType()))
		{
			return m_fPrevSettlementPrice;
		} else
		{
			return m_fPrevPrice;
		}
	}

	/**
	 * 昨天价格
	 */
	public String getPrevPriceStr()
	{
		// Unlike getNewPriceStr, this returns "" rather than "--" without a CodeInfo, and it
		// formats a zero price as a number.
		if (mCodeInfo == null)
			return "";
		DecimalFormat df = PriceFormatter.getFormat(mCodeInfo);
		return df.format(m_fPrevPrice);
	}

	/**
	 * 昨日结算价
	 */
	public float getPrevSettlementPrice()
	{
		return m_fPrevSettlementPrice;
	}

	/**
	 * 昨日结算价
	 */
	public String getPrevSettlementPriceStr()
	{
		if (mCodeInfo == null)
			return "";
		DecimalFormat df = PriceFormatter.getFormat(mCodeInfo);
		return df.format(m_fPrevSettlementPrice);
	}

	public int getSeq()
	{
		return seq;
	}

	public float getShizhi()
	{
		return shizhi;
	}

	public String getShizhiStr()
	{
		// Shows "--" only for exactly zero; any other value goes to FormatUtils.formatNumber with
		// 2.
		if (this.shizhi == 0)
			return "--";
		return FormatUtils.formatNumber(String.valueOf(shizhi), 2);
	}

	public long getSpecial_marker()
	{
		return special_marker;
	}

	public String getStockName()
	{
		return mStockName;
	}

	public int getStopFlag()
	{
		return stopFlag;
	}

	/**
	 * 获取股票涨跌数额
	 */
	public float getUpDownFloatNum()
	{
		// Example: a new price of 10.5 against a base of 10 returns 0.5; a zero on either side
		// returns 0.
		if (AppUtils.isZero(m_fNewPirce)
				|| AppUtils.isZero(getPrevClosePrice()))
			return 0f;
		return m_fNewPirce - getPrevClosePrice();
	}

	/**
	 * 获取股票涨跌数额
	 */
	public String getUpDownNum()
	{
		// Each price goes through AppUtils.roundDouble(…, 2) before subtracting, unlike
		// getUpDownFloatNum, which subtracts the raw floats. A zero base gives a formatted 0.
		if (mCodeInfo == null || m_fNewPirce == 0 || mCodeInfo == null)
		{
			return "--";
		}
		DecimalFormat df = PriceFormatter.getFormat(mCodeInfo);
		float result;
		// A zero base shows no change, as getUpDownFloatNum does.
		if (AppUtils.isZero(getPrevClosePrice()))
		{
			result = 0f;
		} else if (AppUtils.isModeC(mCodeInfo.getCodeType())
				|| AppUtils.isModeA(mCodeInfo.getCodeType()))
		{
			result = (float) (AppUtils.roundDouble(m_fNewPirce, 2)
					- AppUtils.roundDouble(m_fPrevSettlementPrice, 2));
		} else
		{
			result = (float) (AppUtils.roundDouble(m_fNewPirce, 2)
					- AppUtils.roundDouble(m_fPrevPrice, 2));
		}
		return df.format(result);
	}

	@Override
	public int hashCode()
	{
		// Only the CodeInfo feeds the hash, so a null CodeInfo always hashes to 31 × 17 = 527.
		int result = 17;
		result = 31 * result + (mCodeInfo != null ? mCodeInfo.hashCode() : 0);
		return result;
	}

	public boolean isA2HK()
	{
		// Each is* method tests one bit of special. For example, setSpecialMarker(0x12) makes
		// isA2HK and isRisk true and every other flag false.
		return (special & 0x10l) > 0;
	}

	public boolean isExit()
	{
		return (special & 0x01l) > 0;
	}

	public boolean isHK2A()
	{
		return (special & 0x20l) > 0;
	}

	public boolean isHK2SZ()
	{
		return (special & 0x100000l) > 0;
	}

	public boolean isMarginMoney()
	{
		return (special & 0x04l) > 0;
	}

	public boolean isMarginStock()
	{
		return (special & 0x08l) > 0;
	}

	public boolean isRisk()
	{
		return (special & 0x02l) > 0;
	}

	public boolean isSZ2HK()
	{
		return (special & 0x1000000l) > 0;
	}

	/**
	 * Overwrites the cached percent; passing null or "" makes the next getAnyPersent recompute it.
	 */
	public void setAnyPersent(String mAnyPersent)
	{
		m_sAnyPersent = mAnyPersent;
	}

	public void setCapitalizationTotal(float capitalizationTotal)
	{
		// Market value is the share count times the latest price, or times the previous close when
		// the latest price is 0. For example, 1000 shares with a latest price of 0 and a close of
		// 2.5 give 2500. The value is fixed here, so a later setNewPrice does not change it.
		this.capitalizationTotal = capitalizationTotal;
		if (m_fNewPirce == 0)
		{
			shizhi = this.capitalizationTotal * this.m_fPrevPrice;
		} else
			shizhi = this.capitalizationTotal * this.m_fNewPirce;
	}

	public void setCodeInfo(CodeInfo codeInfo)
	{
		this.mCodeInfo = codeInfo;
	}

	public void setExchange(String exchange)
	{
		this.exchange = exchange;
	}

	public void setHand(int hand)
	{
		this.hand = hand;
	}

	public void setM_layerNamme(String m_layerNamme)
	{
		this.m_layerNamme = m_layerNamme;
	}

	public void setNewPrice(float value)
	{
		m_fNewPirce = value;
	}

	/**
	 * 昨天价格
	 */
	public void setPrevClosePrice(float value)
	{
		m_fPrevPrice = value;
	}

	/**
	 * 昨日结算价
	 */
	public void setPrevSettlementPrice(float value)
	{
		m_fPrevSettlementPrice = value;
	}

	public void setSeq(int seq)
	{
		this.seq = seq;
	}

	public void setShizhi(float value)
	{
		// With no share count the call does nothing. Otherwise it stores the share count times
		// value, e.g. 1000 × 3 = 3000, whatever the latest price is.
		if (capitalizationTotal == 0)
		{
			return;
		}
		if (m_fNewPirce == 0f)
		{
			shizhi = capitalizationTotal * value;
		} else
			shizhi = capitalizationTotal * value;
	}

	/**
	 * 特别市场：1:除外；2:Risk
	 *
	 */
	public void setSpecialMarker(long value)
	{
		// Writes the flag bits in special, which the is* methods read; special_marker is left
		// unchanged.
		this.special = value;
	}

	public void setSpecial_marker(long special_marker)
	{
		this.special_marker = special_marker;
	}

	public void setStockName(String mStockName)
	{
		// The name is passed through AppUtils.toHalfWidth and then trimmed of surrounding
		// whitespace.
		this.mStockName = AppUtils.toHalfWidth(mStockName).trim();
	}

	public void setStopFlag(int stopFlag)
	{
		this.stopFlag = stopFlag;
	}
}
