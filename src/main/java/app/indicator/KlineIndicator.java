/*
 * Computes, for each configured period, one value per kline item: (highest high − close) × 100 /
 * (highest high − lowest positive low) over the window of the last period items that ends at that
 * item. The calculation runs eagerly in the constructor and in setKlineData, storing one series
 * per entry of the static periods array, in the same order. getSeries and getValue find a series
 * by matching a period value against the current periods array, which all instances share and
 * which setParam replaces.
 */
package app.indicator;

import app.base.kline.KlineItem;
import common.util.NumberUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>Description: KlineIndicator负责计算k线指标</p>
 */

public class KlineIndicator {

    /**
     * 计算k线指标的参数
     */
    private static int[] periods = {14, 28};

    /**
     * 二维数组
     * 第一层： 每个指标
     * 第二层： 指标对应的每个点
     */
    private List<List<Float>> series;

    /**
     * Read only by calculate; replacing it through setKlineData triggers a full recalculation.
     */
    private List<KlineItem> klineData = null;

    public KlineIndicator(List<KlineItem> klineData) {
        this.klineData = klineData;
        calculate();
    }

    /**
     * 指定某周期计算指标
     *
     * @param period
     * @param index
     */
    public float getValue(int period, int index) {
        // An unknown period, a missing series or an out-of-range index all yield 0 instead of an
        // error.
        List<Float> list = getSeries(period);
        if (list == null) {
            return 0;
        }
        if (index < 0 || index >= list.size()) {
            return 0;
        } else {
            return list.get(index);
        }
    }

    public static void setParam(int[] paramArr) {
        // Arrays that are null or have fewer than two entries are ignored, and an accepted array
        // is stored by reference, so later changes to it affect every instance.
        if (paramArr != null && paramArr.length >= 2) {
            if (Arrays.equals(paramArr, periods)) {
                return;
            }
            periods = paramArr;
        }
    }

    public void setKlineData(List<KlineItem> klineData) {
        this.klineData = klineData;
        calculate();
    }

    /**
     * 返回index指标的所有值
     */
    public List<Float> getSeries(int index) {
        if (series == null || series.isEmpty()) {
            return null;
        }
        // Returns the series at the same position as the first matching period; for example, with
        // periods {14, 28}, period 28 returns series 1.
        for (int i = 0; i < periods.length; i++) {
            if (index == periods[i]) {
                return series.get(i);
            }
        }
        return null;
    }

    /**
     * 计算k线指标
     */
    private void calculate() {
        // The list is reused and cleared, so with null kline data it stays empty and getSeries
        // returns null.
        if (series == null) {
            series = new ArrayList<List<Float>>();
        } else {
            series.clear();
        }
        if (klineData == null) {
            return;
        }
        int periodSize = periods.length;
        for (int i = 0; i < periodSize; i++) {
            series.add(new ArrayList<Float>());
        }
        int size = klineData.size();
        int beginIndex = 0;
        int endIndex = 0;
        List<Number> dataList = new ArrayList<Number>();
        List<Number> lowDataList = new ArrayList<Number>();
        // Both price lists grow by one item per step, so at step i each holds exactly items 0 to
        // i, and the window always ends at the newest entry.
        for (int i = 0; i < size; i++) {
            dataList.add(klineData.get(i).getMaxPrice());
            lowDataList.add(klineData.get(i).getMinPrice());
            for (int j = 0; j < periodSize; j++) {
                // For the first period − 1 items, beginIndex is negative; it goes to
                // NumberUtil.max as is, while the low search below clamps it to 0.
                beginIndex = i - periods[j] + 1;
                endIndex = i;
                float highest = NumberUtil.max(dataList, beginIndex, endIndex).floatValue();
                // 区间内大于0的最低价
                Number low = 0;
                if (lowDataList.size() > 0) {
                    // For example, with period 14 at i = 3, begin is -10, so the search covers
                    // from 0 to 3.
                    int from = beginIndex < 0 ? 0 : beginIndex;
                    int to = endIndex >= 0 && endIndex < lowDataList.size() ? endIndex : lowDataList.size() - 1;
                    if (from > to) {
                        from = to;
                    }
                    if (lowDataList.get(from) instanceof Number) {
                        low = lowDataList.get(from);
                        // Although the loop runs to the end of the list rather than to "to", the
                        // list ends at index i, so it covers exactly the window.
                        for (int k = from; k < lowDataList.size() && from <= to; k++) {
                            Number value = lowDataList.get(k);
                            // Zero and negative lows are skipped; if no low in the window is
                            // positive, low keeps the window's first value.
                            if (value instanceof Number
                                    && value.doubleValue() > 0
                                    && (low.doubleValue() == 0 || value.doubleValue() < low.doubleValue())) {
                                low = value;
                            }
                        }
                    }
                }
                float lowest = low.floatValue();
                // This forces the high above the low, e.g. lowest = 10, highest = 9 gives highest = 11.
                if (highest <= lowest) {
                    highest = lowest + 1;
                }
                List<Float> tmpList = series.get(j);
                // This check still matters: for a float lowest of 2^24 or more, lowest + 1 rounds back to
                // lowest.
                if (highest - lowest == 0) {
                    tmpList.add((float) 0);
                } else {
                    // For example, highest 12, lowest 8 and close 10 give (12 − 10) × 100 / 4 =
                    // 50.
                    tmpList.add((highest - klineData.get(i).getClosePrice()) * 100 / (highest - lowest));
                }
            }
        }
    }
}
