/*
 * Runtime exception carrying an error code and a text built from that code and extra values;
 * getMessage shows both.
 */
package app.error;

/**
 * 提供错误号码
 */
public class CodedException extends RuntimeException implements CodedError {
	/**
	 * 错误描述
	 */
	protected String errorMessage;
	/**
	 * 错误号码
	 */
	protected String errorNo;

	/**
	 * 获得错误描述
	 */
	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * 获得错误号码
	 */
	@Override
	public String getErrorNo() {
		return errorNo;
	}

	/**
	 * 显示错误号和错误描述
	 */
	@Override
	public String getMessage() {
		return "[" + this.errorNo + "] " + this.errorMessage;
	}

	/**
	 * 设置错误描述
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * 设置错误号码
	 */
	public void setErrorNo(String errorNo) {
		this.errorNo = errorNo;
	}

	/**
	 * 创建错误
	 * @param code
	 * @param vars 附加参数,用于显示错误描述内的附加参数
	 */
	public CodedException(String code, Object... vars) {
		// The text is the code, a space and each var's toString joined with no separator, so "E01"
		// with "a" and 5 gives "E01 a5" and getMessage gives "[E01] E01 a5". Each var must be
		// non-null, since toString is called on it.
		errorNo = code;
		String message = code + " ";
		for (Object var : vars) {
			message = message + var.toString();
		}
		errorMessage = message;
	}
	/**
	 * 创建一个空的错误
	 */
	public CodedException() {
	}
}
