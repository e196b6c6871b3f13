package app.stock.request;

import app.data.response.DatasetResponse;

/**
 * 说明：使用数据方式的基本请求
 */
public class StockBaseRequest extends DatasetResponse {

	/**
	 * 定义子系统值
	 */
	private static final int SUB_SYSTEM_DFXT = 0x68;

	/**
	 * 构造函数
	 * @param inMsg 原始数据
	 */
	public StockBaseRequest(byte[] inMsg) {
		super(inMsg);
		// Overwrites the subsystem read from the message, so both constructors end with the same
		// subsystem value.
		setSubSystemNo(SUB_SYSTEM_DFXT);
	}

	/**
	 * 构造函数
	 * @param functionId 功能号
	 */
	public StockBaseRequest(int functionId) {
		super(SUB_SYSTEM_DFXT, functionId);
	}
}
