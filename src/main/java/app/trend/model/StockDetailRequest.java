/*
 * Requests a chosen set of fields for a list of stocks and reads the per-stock answer. The
 * no-argument constructor installs a RequestBuilder as the body; setFieldTagList and
 * setReqStockList fill it and copy their counts into the request header. parseResponse turns a
 * reply into a FieldParser, which is also shared with the base through dataParser. selectStock
 * then picks one parsed stock, and getFieldValue reads that stock's fields by tag.
 */
package app.trend.model;

import app.quote.CodeInfo;
import app.trend.model.packet.FieldParser;
import app.trend.model.packet.RequestBuilder;
import java.util.ArrayList;
import java.util.List;

/**
 * 说明：请求多少股票返回多少个数据
 */
public class StockDetailRequest extends DetailBase {
    // 解包器
    private FieldParser fieldParser;

    /**
     * Set only by selectStock. A failed selection keeps an earlier one; a successful
     * parseResponse clears it, since it points into the old parse.
     */
    private FieldParser.FieldItem currentItem;

    private RequestBuilder requestBuilder;

    public StockDetailRequest() {
        super(109, 1039, 1039);
        requestBuilder = new RequestBuilder();
        setRequestBody(requestBuilder);
    }

    /**
     * This constructor creates no RequestBuilder, so setFieldTagList and setReqStockList do
     * nothing on an object built from bytes.
     */
    public StockDetailRequest(byte[] inMsg) {
        super(inMsg);
        setFunctionId(1039);
        parseResponse(inMsg);
    }

    public boolean parseResponse(byte[] message) {
        // 业务解析
        try {
            // If the FieldParser constructor throws, the earlier parse and selection stay in place
            // and false is returned.
            fieldParser = new FieldParser(message);
            dataParser = fieldParser;
            currentItem = null;
            initSelect();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 选中一个股票
     *
     * @param codeInfo 股票信息
     * @return true成功，false失败
     */
    public boolean selectStock(CodeInfo codeInfo) {
        if (fieldParser == null || codeInfo == null) {
            return false;
        }

        List<FieldParser.FieldItem> fieldItems = fieldParser.getBeanList();
        // 遍历所有股票查找指定一只
        for (FieldParser.FieldItem item : fieldItems) {
            // Returns on the first matching item, so a later duplicate entry is never selected.
            if (item.matches(codeInfo)) {
                currentItem = item;
                return true;
            }
        }
        return false;
    }

    /**
     * 返回当前选中的股票
     */
    public CodeInfo getCurrentStockCodeInfo() {
        return currentItem == null ? null : currentItem.getCodeInfo();
    }

    @Override
    public int getDataSize() {
        return fieldParser == null ? 0 : fieldParser.getSize();
    }

    /**
     * 取当前股票指定字段的值
     *
     * @param filedTag 字段标识
     */
    public Object getFieldValue(byte filedTag) {
        if (fieldParser == null || currentItem == null) {
            return null;
        }
        // The tag is first mapped to its column position in the parsed field list. A tag absent
        // from the reply gives a negative position, and the method returns null.
        int mapPos = fieldParser.getFieldIndex(filedTag);
        if (mapPos < 0) {
            return null;
        }
        return currentItem.getValue(mapPos);
    }

    /**
     * 取到字段列表
     */
    public byte[] getFieldTagList() {
        return fieldParser == null ? null : fieldParser.getFieldTagArray();
    }

    // 设置请求的字段列表
    public void setFieldTagList(byte[] fieldTags) {
        if (requestBuilder == null || fieldTags == null) {
            return;
        }
        requestBuilder.setFieldList(fieldTags);
        // The field count is narrowed to short for the header, so it must stay within 32767;
        // setReqStockList does the same with the stock count.
        requestHeader.setReserved((short) requestBuilder.getRequestFieldSize());
    }

    public void setReqStockList(ArrayList<CodeInfo> codeList) {
        if (requestBuilder == null || codeList == null) {
            return;
        }
        requestBuilder.setCodeInfoList(codeList);
        requestHeader.setSize((short) requestBuilder.getRequestStockSize());
    }
}
