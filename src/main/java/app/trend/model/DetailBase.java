package app.trend.model;

import app.quote.CodeInfo;
import app.quote.QuoteStruct;
import app.trend.model.packet.FieldParser;
import app.trend.model.packet.RequestHeader;

import java.nio.ByteBuffer;

/**
 * A quote request and its answer: subsystem and function ids, the request header and body, and
 * the parsed answer.
 */
public abstract class DetailBase {
	private int subSystemNo;
	private int functionId;
	private int packetFunctionId;
	private QuoteStruct requestBody;

	protected RequestHeader requestHeader = new RequestHeader();

	protected FieldParser dataParser;

	public DetailBase(int subSystemNo, int functionId, int packetFunctionId) {
		this.subSystemNo = subSystemNo;
		this.functionId = functionId;
		this.packetFunctionId = packetFunctionId;
	}

	/**
	 * An answer; the subclass parses it.
	 */
	public DetailBase(byte[] answer) {
	}

	public int getSubSystemNo() {
		return subSystemNo;
	}

	public int getFunctionId() {
		return functionId;
	}

	public void setFunctionId(int functionId) {
		this.functionId = functionId;
	}

	public void setPacketFunctionId(int packetFunctionId) {
		this.packetFunctionId = packetFunctionId;
	}

	public void setRequestBody(QuoteStruct requestBody) {
		this.requestBody = requestBody;
	}

	/**
	 * The request as sent: the header (with the packet function id) and the body.
	 */
	public byte[] getRequestBody() {
		ByteBuffer buf = ByteBuffer.allocate(RequestHeader.LENGTH + requestBody.getLength());
		requestHeader.setType((short) packetFunctionId);
		requestHeader.write(buf);
		requestBody.write(buf);
		return buf.array();
	}

	/**
	 * Selects the answer's first stock.
	 */
	protected void initSelect() {
		if (dataParser != null && dataParser.getSize() > 0) {
			selectStock(dataParser.getBeanList().get(0).getCodeInfo());
		}
	}

	public boolean selectStock(CodeInfo codeInfo) {
		return false;
	}

	public abstract int getDataSize();
}
