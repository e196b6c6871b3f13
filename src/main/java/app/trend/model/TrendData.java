/*
 * Holds one stock's trend data. The request body, created in the constructor, carries the date and
 * code; setAnswer stores the reply header and ticks and derives a scaled average-price list
 * aligned with them. Price getters divide raw tick values by priceUnit. Volume getters turn
 * cumulative totals into per-tick increments and divide by getPerHandAmount. Most per-point
 * getters read the tick at selectedIndex, and the header getters need setAnswer to have run first.
 */
package app.trend.model;

import app.data.config.ProtocolConfig;
import app.quote.CodeInfo;
import app.quote.model.CodeQuote;
import app.quote.model.MarketHeader;
import app.quote.model.TradeStats;
import common.util.NumberUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * 说明：分时图
 */

@SuppressWarnings("ALL")
public class TrendData extends TrendBase {
    //--ATTENTION 头文件
    private MarketHeader header;

    //--分时数据
    private List<TradeStats> ticks = new ArrayList<TradeStats>();

    //--均价数据
    protected List<Float> averagePrices = new ArrayList<Float>();

    //--ATTENTION 请求包
    private CodeQuote request;   //Request--分时数据返回（查询单条）

    public TrendData() {
        super(109, 772, 772);
        // 协议类型为64时改用对应的功能号
        if (ProtocolConfig.getInstance().getProtocolType() == 64) {
            setFunctionId(4868);
            setPacketFunctionId(4868);
        }
        // The body is registered with setRequestBody, so setDate and setReqCodeInfo change what is
        // sent.
        request = new CodeQuote();
        setRequestBody(request);
    }

    @Override
    protected void setAnswer(MarketHeader header, List<TradeStats> ticks) {
        this.header = header;
        this.ticks = ticks;
        // averagePrices is cleared and rebuilt so that index i always matches ticks index i. For
        // example, an avgPrice of 10550 with a priceUnit of 1000 is stored as 10.55.
        averagePrices.clear();
        for (TradeStats tick : ticks) {
            averagePrices.add(tick.getAvgPrice() / priceUnit);
        }
    }


    /**
     * 【成交点数内最低成交价】
     *
     * @param index1 起始下标
     * @param index2 结束下标
     */
    public float getLowestDealAmount(int index1, int index2) {
        if (ticks != null && ticks.size() > 0) {
            float t = 0;
            int startIndex = index1;
            int endIndex = index2;
            // Out-of-range bounds are replaced independently. With 10 ticks, (-1, 3) scans 0..3
            // and (4, 99) scans 4..9. If the start ends up after the end, the loop is skipped and
            // 0 is returned.
            if (index1 < 0 || index1 >= ticks.size()) {
                startIndex = 0;
            }
            if (index2 < 0 || index2 >= ticks.size()) {
                endIndex = ticks.size() - 1;
            }
            for (int i = startIndex; i <= endIndex; i++) {
                if (i == startIndex) {
                    t = ticks.get(i).getAvgPrice();
                } else {
                    if (t > ticks.get(i).getAvgPrice()) {
                        t = ticks.get(i).getAvgPrice();
                    }
                }
            }
            return t;
        }
        return 0;
    }

    /**
     * 【成交点数内最高成交价】
     *
     * @param index1 起始下标
     * @param index2 结束下标
     */
    public float getHighestDealAmount(int index1, int index2) {
        if (ticks != null && ticks.size() > 0) {
            float t = 0;
            int startIndex = index1;
            int endIndex = index2;
            if (index1 < 0 || index1 >= ticks.size()) {
                startIndex = 0;
            }
            if (index2 < 0 || index2 >= ticks.size()) {
                endIndex = ticks.size() - 1;
            }
            // Unlike the lowest-value scan, the running maximum starts at 0, so the result is the
            // largest average price above 0, or 0 if none is above 0.
            for (int i = startIndex; i <= endIndex; i++) {
                if (t < ticks.get(i).getAvgPrice()) {
                    t = ticks.get(i).getAvgPrice();
                }
            }
            return t;
        }
        return 0;
    }

    /**
     * 【@指定点数内最大增量@】
     *
     * @param index1 起始下标
     * @param index2 结束下标
     */
    public float getMaxDealIncrement(int index1, int index2) {
        float totalIncrement = 0;
        // Bounds are used as given with no clamping, so both must be valid tick indexes. Each
        // increment is the difference between cumulative totals, and tick 0 uses its raw total.
        // For example, totals 100, 250, 300 give increments 100, 150, 50, so the maximum is 150;
        // with a per-hand amount of 100 the method returns 1.5.
        for (int i = index1; i <= index2; i++) {
            TradeStats dealAmount = ticks.get(i);
            TradeStats prevDealAmount = null;
            if (i != 0) {
                prevDealAmount = ticks.get(i - 1);
            }
            float increment = 0;
            if (dealAmount instanceof TradeStats) {
                if (prevDealAmount == null) {
                    increment = dealAmount.getTotal();
                } else {
                    increment = dealAmount.getTotal() - prevDealAmount.getTotal();
                }
            }
            if (totalIncrement < increment) {
                totalIncrement = increment;
            }
        }
        return totalIncrement / getPerHandAmount();
    }

    /**
     * 【成交点数内最低成交价】
     */
    public float getBottomDealAmount() {
        // Scans average prices across every tick; with no ticks, getLowestDealAmount returns 0
        // before scanning.
        return getLowestDealAmount(0, getDataSize() - 1);
    }

    /**
     * 【所指定点数内最低成交量】
     */
    @Override
    public float getBottomDealAmountDuringPointedTimes() {
        // Takes the smallest increment between ticks (tick 0 counts its raw total), seeded from
        // tick 0, like the top counterpart. With no ticks it returns 0 divided by the per-hand
        // amount.
        int endIndex = getDataSize() - 1;
        float totalIncrement = 0;
        for (int i = 0; i <= endIndex; i++) {
            float increment;
            TradeStats dealAmount = ticks.get(i);
            if (dealAmount instanceof TradeStats) {
                increment = i == 0 ? dealAmount.getTotal() : dealAmount.getTotal() - ticks.get(i - 1).getTotal();
            } else {
                increment = 0;
            }
            if (i == 0) {
                totalIncrement = increment;
            }
            if (totalIncrement > increment) {
                totalIncrement = increment;
            }
        }
        return totalIncrement / getPerHandAmount();
    }

    /*----------------------------------------------------------------------------------------------------------------*
     * 1.买量 (手)
     * 2.卖量 (手)
     * 3.现价
     * 4.成交笔数
     * 5.成交点数 *对应方式：中间
     * 6.时间
     * 7.每分析平均成交价 *对应方式:中间
     *------------------------------------------------GET-----------------------------------------------------------*/

    /**
     * --------->　请求 Request
     * 设置交易日期
     */
    public void setDate(long date) {
        if (request == null) return;
        request.setM_ldate(date);
    }

    @Override
    public void setReqCodeInfo(CodeInfo codeInfo) {
        // The code is recorded on both the request body and the base through setCodeInfo; a null
        // codeInfo leaves both unchanged.
        if (request != null && codeInfo != null) {
            request.setCodeInfo(codeInfo);
            setCodeInfo(codeInfo);
        }
    }

    /**
     * --------->　头文件
     * 取交易日期
     */
    public long getDate() {
        // header is set only by setAnswer, so this method and getPreClosedPrice need a reply
        // first.
        return header.getM_lDate();
    }

    /**
     * --------->　头文件
     * 取昨收价
     */
    public float getPreClosedPrice() {
        return header.getM_lPrevClose() / priceUnit;
    }

    public String getPreClosedPriceStr() {

        return numberFormat.format(getPreClosedPrice());
    }

    //---------> 分时多日数据

    @Override
    public int getDataSize() {
        return ticks.size();
    }


    /**
     * 获取最大价格
     */
    @Override
    public float getMaxPrice() {

        //取出分时集合中最大的那个元素
        float maxPrice = 0;
        // With no ticks this returns 0 before getMaxDealPrice is consulted.
        if (ticks == null || ticks.size() <= 0) return 0;
        for (int i = 0; i < getDataSize(); i++) {
            float tmpPrice = (ticks.get(i)).getNewPrice();
            if (i == 0) {
                maxPrice = tmpPrice;
            }
            if (tmpPrice > maxPrice) {
                // 成交明细成交价
                maxPrice = tmpPrice;
            }
        }

        //1.取出最大的deal price,最大的deal price和maxPrice比较
        float dealMaxPrice = (getMaxDealPrice() * priceUnit);
        // Ticks are compared in raw units, so the deal maximum was multiplied back by priceUnit
        // before this comparison and the final division. With priceUnit 1000, a top tick of 10500
        // and a deal maximum of 10.6 give 10600, and the method returns 10.6.
        if (dealMaxPrice > maxPrice) {
            maxPrice = dealMaxPrice;
        }
        return maxPrice / priceUnit;
    }


    @Override
    public String getMaxPriceStr() {
        return numberFormat.format(getMaxPrice());
    }

    /**
     * 取得最小价格
     */
    @Override
    public float getMinPrice() {
        //取出分时集合中最小的那个元素
        float minPrice = 0;
        // This method has no empty check: with no ticks the minimum stays 0, and the deal minimum
        // replaces it only if it is smaller.
        for (int i = 0; i < getDataSize(); i++) {
            float tmpPrice = (ticks.get(i)).getNewPrice();
            if (i == 0) {
                minPrice = tmpPrice;
            }
            if (tmpPrice < minPrice) {
                // 成交明细成交价
                minPrice = tmpPrice;
            }
        }

        //1.取出最小的deal price,最小的deal price和minPrice比较
        float dealMinPrice = (getMinDealPrice() * priceUnit);
        // Uses the same unit handling as getMaxPrice: the deal minimum is compared in raw units,
        // and the result is divided back by priceUnit.
        if (dealMinPrice < minPrice) {
            minPrice = dealMinPrice;
        }
        return minPrice / priceUnit;
    }

    @Override
    public String getMinPriceStr() {
        return numberFormat.format(getMinPrice());
    }

    @Override
    public String getFocusTime() {
        //通过times的取值，判断当前时间

        if (null == tradeTimes) {
            return "00:00";
        }

        int tmpTimeInt = selectedIndex;        //当前选中位置
        //时间区间个数
        int intervalNumber = tradeTimes.length / 2;
        int gapSize = 0;            //之前各区间的总长度
        // tradeTimes holds from/to pairs. The selected index is walked through the pairs, skipping
        // the lengths of earlier intervals, and the remainder is added to the start of its
        // interval. With {570, 690, 780, 900} and index 130, the first interval covers 0..120, so
        // gapSize becomes 120; the second covers 120..240 and gives 130 - 120 + 780 = 790. Both
        // ends are inclusive, so index 120 resolves in the first interval to 690.
        for (int i = 0; i < intervalNumber; i++) {
            int from = tradeTimes[i * 2];
            int to = tradeTimes[i * 2 + 1];

            if (gapSize <= tmpTimeInt && tmpTimeInt <= gapSize + (to - from)) {
                //在此区间上

                int hourMin = tmpTimeInt - gapSize + from;

                return NumberUtil.formatMinuteTime(hourMin);
            }

            //更新区间之间的差
            gapSize += (to - from);
        }
        return "00:00";
    }

    //---------> 分时数据
    public long getBuyCount() {
        // Reads the tick at selectedIndex with no range check, as getDealAmount and getSellCount
        // also do.
        return ticks.get(selectedIndex).getBuyCount();
    }

    public String getBuyCountStr() {
        return numberFormat.format(getBuyCount());
    }

    public float getDealAmount() {
        // Returns the tick's raw average price without dividing it by priceUnit, unlike the values
        // in averagePrices.
        return ticks.get(selectedIndex).getAvgPrice();
    }

    public String getDealAmountStr() {
        // Shows "--" whenever NumberUtil.isPriceInvalid flags the open, current, first buy or
        // first sell price; the current-price and volume strings use the same check.
        if (NumberUtil.isPriceInvalid(getOpenPrice(), getCurrentPrice(), getBuyPrice1(), getSellPrice1())) {
            return "--";
        }
        return numberFormat.format(getDealAmount());
    }

    @Override
    public float getCurrentAveragePrice() {
        float avgPrice = 0;
        // An index outside averagePrices is caught here, and the method returns 0.
        try {
            avgPrice = averagePrices.get(selectedIndex);
        } catch (Exception e) {
            return 0;
        }
        return avgPrice;
    }

    @Override
    public String getCurrentAveragePriceStr() {
        return numberFormat.format(getCurrentAveragePrice());
    }

    public long getSellCount() {
        return ticks.get(selectedIndex).getSellCount();
    }

    public String getSellCountStr() {
        return numberFormat.format(getSellCount());
    }

    @Override
    public float getCurrentPrice() {
        // Returns 0 when selectedIndex is at or past the end of ticks, for example index 5 with 5
        // ticks.
        if (ticks.size() < (selectedIndex + 1)) {
            return 0;
        } else {
            return ticks.get(selectedIndex).getNewPrice() / priceUnit;
        }
    }

    @Override
    public String getCurrentPriceStr() {
        if (NumberUtil.isPriceInvalid(getOpenPrice(), getCurrentPrice(), getBuyPrice1(), getSellPrice1())) {
            return "--";
        }
        return numberFormat.format(getCurrentPrice());
    }

    @Override
    public long getCurrentTotal() {
        // Totals are cumulative, so a point's own volume is its total minus the previous total.
        // For example, totals 1200 then 1500 give 300 at index 1; index 0 uses its raw total.
        if (selectedIndex == 0) {
            return ticks.get(selectedIndex).getTotal();
        }
        return ticks.get(selectedIndex).getTotal() - ticks.get(selectedIndex - 1).getTotal();
    }

    @Override
    public long getCurrentTotal2() {
        // Integer division truncates: 350 with a per-hand amount of 100 gives 3.
        return getCurrentTotal() / getPerHandAmount();
    }

    @Override
    public String getCurrentTotal2Str() {
        if (NumberUtil.isPriceInvalid(getOpenPrice(), getCurrentPrice(), getBuyPrice1(), getSellPrice1())) {
            return "--";
        }
        return getCurrentTotal2() + "";
    }

    @Override
    public String getCurrentTotalStr() {
        if (NumberUtil.isPriceInvalid(getOpenPrice(), getCurrentPrice(), getBuyPrice1(), getSellPrice1())) {
            return "--";
        }
        return getCurrentTotal() + "";
    }

    public float getTopDealAmount() {
        // Scans average prices across every tick with getHighestDealAmount, so it returns 0 when
        // there are no ticks.
        return getHighestDealAmount(0, getDataSize() - 1);
    }

    /**
     * 【@指定点数内最大成交量*递增数*@】!
     */
    @Override
    public float getTopDealAmountDuringPointedTimes() {
        // Covers the full range of getMaxDealIncrement. With no ticks, the loop from 0 to -1 is
        // skipped, so the result is 0 divided by the per-hand amount.
        return getMaxDealIncrement(0, getDataSize() - 1);
    }

}
