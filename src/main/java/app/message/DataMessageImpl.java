/*
 * Mutable state for one market-data exchange: MarketConnection creates it with the request's
 * subsystem, function id and event id, then overwrites the function id with the reply's, stores
 * the reply body and calls setReturn, and finally delivers it as a Handler Message's obj. The
 * other fields are plain get/set values with no validation.
 */
package app.message;

import app.biz.BizPacket;
import app.dataset.api.DatasetCounted;

/**
 * A message of the market-data connection: a reply's routing numbers, return code, error and
 * body, and the options it was sent with.
 */
public class DataMessageImpl implements DataMessage {
	private int systemNo;
	private int subSystemNo;
	private int functionId;
	private int senderId;
	/**
	 * Has no setter; MarketConnection passes the id that send returned, so a handler can pair each
	 * reply with its request.
	 */
	private int eventId;
	private int eventType;
	private int eventTimeOut;
	/**
	 * Stays 0 until setReturn; MarketConnection writes -1 when the connection, framing or parsing
	 * fails.
	 */
	private int returnCode;
	/**
	 * Decimal text of returnCode once setReturn runs, for example "-1"; null before that.
	 */
	private String errorNo;
	private String errorInfo;
	private String markID;
	private String style;
	private String token;
	private int safeType;
	private byte[] messageBody;
	/**
	 * setCharset and setMsgBodyCharset both write this field; UTF-8 holds until either is called.
	 */
	private String msgBodyCharset = "UTF-8";
	private DatasetCounted datasets;
	private BizPacket bizPacket;
	private int priority;
	private boolean customTradeQueryTag;
	private String customSubFunctionNo;
	private boolean canRetrySend;

	public DataMessageImpl(int subSystemNo, int functionId, int eventId) {
		this.subSystemNo = subSystemNo;
		this.functionId = functionId;
		this.eventId = eventId;
	}

	/**
	 * The server's return code: 0 for an answer, below 0 for an error (errorNo and errorInfo say
	 * which).
	 */
	void setReturn(int returnCode, String errorInfo) {
		// Both codes are written together here, their only writer, so after this call errorNo
		// always matches returnCode.
		this.returnCode = returnCode;
		this.errorNo = String.valueOf(returnCode);
		this.errorInfo = errorInfo;
	}

	@Override
	public String getErrorInfo() {
		return errorInfo;
	}

	@Override
	public DatasetCounted getIDatasets() {
		return datasets;
	}

	@Override
	public String getErrorNo() {
		return errorNo;
	}

	@Override
	public String getMarkID() {
		return markID;
	}

	@Override
	public void setIDatasets(DatasetCounted datasets) {
		this.datasets = datasets;
	}

	@Override
	public void setCharset(String charset) {
		this.msgBodyCharset = charset;
	}

	@Override
	public void setCustomTradeQueryTag(boolean customTradeQueryTag) {
		this.customTradeQueryTag = customTradeQueryTag;
	}

	@Override
	public String getToken() {
		return token;
	}

	@Override
	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public int getSafeType() {
		return safeType;
	}

	@Override
	public void setSafeType(int safeType) {
		this.safeType = safeType;
	}

	@Override
	public byte[] getMessageBody() {
		// null until setMsgBody runs, which exchange skips when it fails before reading the reply
		// body.
		return messageBody;
	}

	@Override
	public void setMsgBody(byte[] buffer) {
		// Keeps the caller's array itself; later changes to that array show through
		// getMessageBody.
		this.messageBody = buffer;
	}

	@Override
	public int getEventId() {
		return eventId;
	}

	@Override
	public String getStyle() {
		return style;
	}

	@Override
	public String getMsgBodyCharset() {
		return msgBodyCharset;
	}

	@Override
	public int getEventTimeOut() {
		return eventTimeOut;
	}

	@Override
	public void setEventTimeOut(int eventTimeOut) {
		this.eventTimeOut = eventTimeOut;
	}

	@Override
	public void setMsgBodyCharset(String charset) {
		this.msgBodyCharset = charset;
	}

	@Override
	public void setPriority(int priority) {
		this.priority = priority;
	}

	@Override
	public int getReturnCode() {
		return returnCode;
	}

	@Override
	public int getEventType() {
		return eventType;
	}

	@Override
	public void setSubSystemNo(int subSystemNo) {
		this.subSystemNo = subSystemNo;
	}

	@Override
	public int getFunctionId() {
		return functionId;
	}

	@Override
	public BizPacket getBizPacket() {
		return bizPacket;
	}

	@Override
	public void setBizPacket(BizPacket bizPacket) {
		this.bizPacket = bizPacket;
	}

	@Override
	public void setFunctionId(int functionId) {
		// exchange calls this with the function id read from the reply, replacing the one given at
		// construction.
		this.functionId = functionId;
	}

	@Override
	public int getSubSystemNo() {
		return subSystemNo;
	}

	@Override
	public int getSenderId() {
		return senderId;
	}

	@Override
	public void setSenderId(int senderId) {
		this.senderId = senderId;
	}

	@Override
	public int getSystemNo() {
		return systemNo;
	}

	@Override
	public void setSystemNo(int systemNo) {
		this.systemNo = systemNo;
	}

	@Override
	public void setCustonSubFunctionNo(String customerSubFunctionNo) {
		this.customSubFunctionNo = customerSubFunctionNo;
	}

	@Override
	public void setCanRetrySend(boolean canRetrySend) {
		this.canRetrySend = canRetrySend;
	}
}
