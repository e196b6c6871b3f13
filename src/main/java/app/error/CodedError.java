package app.error;

/**
 * 错误
 */
public interface CodedError {
	/**
	 * 获得错误描述信息以错误号上所对应的错误描述
	 * @return
	 */
	String getErrorMessage();

	/**
	 * 返回错误号码
	 * @return
	 */
	String getErrorNo();
}
