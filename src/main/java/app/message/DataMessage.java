/*
 * Defines the message contract used to carry a request or reply: error information, result
 * datasets, routing numbers (system, subsystem, function, sender), event identity and timeout, a
 * raw body with its charset, a session token and safety type, and an attached business packet.
 * Callers read and write messages only through these accessors, and the implementations decide how
 * the fields are stored and encoded.
 */
package app.message;

import app.biz.BizPacket;
import app.dataset.api.DatasetCounted;

/**
 * Some values are read-only here (error info and number, mark ID, return code, event ID and type,
 * style), while charset, trade-query tag, priority and retry flag can only be set.
 */
public interface DataMessage {
	public abstract String getErrorInfo();

	public DatasetCounted getIDatasets();

	public abstract String getErrorNo();

	public abstract String getMarkID();

	public abstract void setIDatasets(DatasetCounted datasets);

	public abstract void setCharset(String charset);

	public abstract void setCustomTradeQueryTag(boolean customTradeQueryTag);

	public abstract String getToken();

	public abstract void setToken(String token);

	public abstract int getSafeType();

	public abstract void setSafeType(int safeType);

	public abstract byte[] getMessageBody();

	public abstract void setMsgBody(byte[] buffer);

	public abstract int getEventId();

	public abstract String getStyle();

	public abstract String getMsgBodyCharset();

	public abstract int getEventTimeOut();

	public abstract void setEventTimeOut(int eventTimeOut);

	public abstract void setMsgBodyCharset(String charset);

	public abstract void setPriority(int priority);

	public abstract int getReturnCode();

	public abstract int getEventType();

	public abstract void setSubSystemNo(int subSystemNo);

	public abstract int getFunctionId();

	public abstract BizPacket getBizPacket();

	public abstract void setBizPacket(BizPacket bizPacket);

	public abstract void setFunctionId(int functionId);

	public abstract int getSubSystemNo();

	public abstract int getSenderId();

	public abstract void setSenderId(int senderId);

	public abstract int getSystemNo();

	public abstract void setSystemNo(int systemNo);

	public abstract void setCustonSubFunctionNo(String customerSubFunctionNo);

	public abstract void setCanRetrySend(boolean canRetrySend);
}
