/*
 * Builds and reads a search request under function 200 on top of StockBaseRequest's dataset. The
 * getters read stock_code, stock_type, stock_key, stock_name and stock_py from the dataset,
 * returning "" or 0 when there is no dataset. The setters write code, type, count, start_index and
 * page_no into it.
 */
package app.stock.request;

/**
 * 说明：股票搜索请求
 */

public class StockListRequest extends StockBaseRequest {

    // 构造函数
    public StockListRequest() {
        super(200); // 综合查询功能号
    }

    /**
     * The base byte constructor sets only the subsystem, so the function number is set here to
     * match the no-argument constructor.
     */
    public StockListRequest(byte[] inMsg) {
        super(inMsg);
        setFunctionId(200);
    }

    // 获取字段
    public String getStockCode() {
        return dataset != null ? dataset.getString("stock_code") : "";
    }

    public long getStockType() {
        return dataset != null ? dataset.getLong("stock_type") : 0;
    }

    public String getStockKey() {
        return dataset != null ? dataset.getString("stock_key") : "";
    }

    public String getStockName() {
        return dataset != null ? dataset.getString("stock_name") : "";
    }

    public String getStockPy() {
        return dataset != null ? dataset.getString("stock_py") : "";
    }

    // 设置字段
    public void setCode(String code) {
        // With no dataset the value is dropped without any error.
        if (dataset != null) {
            // The column is added before the write so setString has a target. A row is created
            // only when the dataset has none, so calling several setters adds no further rows.
            dataset.addColumn("code");
            if (dataset.getRowCount() == 0) {
                dataset.newRow();
            }
            //noinspection ConstantConditions
            dataset.setString("code", code);
        }
    }

    public void setType(long type) {
        if (dataset != null) {
            dataset.addColumn("type");
            if (dataset.getRowCount() == 0) {
                dataset.newRow();
            }
            //noinspection ConstantConditions
            dataset.setLong("type", type);
        }
    }

    public void setCount(int count) {
        if (dataset != null) {
            dataset.addColumn("count");
            if (dataset.getRowCount() == 0) {
                dataset.newRow();
            }
            //noinspection ConstantConditions
            dataset.setInt("count", count);
        }
    }

    public void setStartIndex(int index) {
        if (dataset != null) {
            dataset.addColumn("start_index");
            if (dataset.getRowCount() == 0) {
                dataset.newRow();
            }
            //noinspection ConstantConditions
            dataset.setInt("start_index", index);
        }
    }

    public void setPageNo(int pageNo) {
        if (dataset != null) {
            dataset.addColumn("page_no");
            if (dataset.getRowCount() == 0) {
                dataset.newRow();
            }
            //noinspection ConstantConditions
            dataset.setInt("page_no", pageNo);
        }
    }
}
