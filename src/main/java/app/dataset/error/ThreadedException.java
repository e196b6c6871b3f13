/*
 * Exception that records the name of the thread that created it and appends it to the error text,
 * giving messages such as "E01 a5 - [main]".
 */
package app.dataset.error;

import app.error.CodedException;

/**
 * 可以携带线程名称的异常
 *
 *
 */
public class ThreadedException extends CodedException {
	/**
	 * Field initializers run right after the super constructor returns, so the name is already set
	 * when the constructor body appends it.
	 */
	private String threadName = Thread.currentThread().getName();

	public ThreadedException(String message, Object... vars) {
		super(message, vars);
		this.errorMessage = new StringBuffer().append(this.errorMessage).append(" - [").append(this.threadName)
				.append("]").toString();
	}

	public String getErrorInfo() {
		return super.getMessage();
	}

	@Override
	public String getErrorNo() {
		return this.errorNo;
	}

	public String getThreadName() {
		return this.threadName;
	}
}
