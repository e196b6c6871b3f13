/*
 * Body of a field request; DetailBase.getRequestBody sizes its buffer from getLength and then
 * calls write, so the two must stay in step.
 */
package app.trend.model.packet;

import app.quote.CodeInfo;
import app.quote.QuoteStruct;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The body of a field request: the field tags (1 byte each), then the codes.
 */
public class RequestBuilder implements QuoteStruct {
	private byte[] fieldList = new byte[0];
	private List<CodeInfo> codeInfoList = new ArrayList<CodeInfo>();

	public void setFieldList(byte[] fieldList) {
		this.fieldList = fieldList;
	}

	public int getRequestFieldSize() {
		return fieldList.length;
	}

	public void setCodeInfoList(List<CodeInfo> codeInfoList) {
		this.codeInfoList = codeInfoList;
	}

	public int getRequestStockSize() {
		return codeInfoList.size();
	}

	@Override
	public int getLength() {
		// Example: 2 field tags and 3 codes give 2 + 8*3 = 26 bytes, before the 6-byte
		// RequestHeader is added.
		return fieldList.length + CodeInfo.LENGTH * codeInfoList.size();
	}

	@Override
	public void write(ByteBuffer buf) {
		buf.put(fieldList);
		for (CodeInfo codeInfo : codeInfoList) {
			codeInfo.write(buf);
		}
	}
}
