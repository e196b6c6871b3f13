package app.data.response;

/**
 * A request or reply of the market-data protocol: its subsystem and function id.
 */
public class ResponseBase {
	private int subSystemNo;
	private int functionId;

	/**
	 * A reply; the subclass reads the bytes.
	 */
	public ResponseBase(byte[] responseStruct) {
	}

	public ResponseBase(int subSystemNo, int functionId) {
		this.subSystemNo = subSystemNo;
		this.functionId = functionId;
	}

	/**
	 * This base carries no error of its own, so the reply's error_info column is used.
	 */
	public String getErrorInfo() {
		return null;
	}

	public int getSubSystemNo() {
		return subSystemNo;
	}

	public void setSubSystemNo(int subSystemNo) {
		this.subSystemNo = subSystemNo;
	}

	public int getFunctionId() {
		return functionId;
	}

	public void setFunctionId(int functionId) {
		this.functionId = functionId;
	}
}
