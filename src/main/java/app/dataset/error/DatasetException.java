/*
 * Dataset error that inherits its code, message and thread-name suffix.
 */
package app.dataset.error;

/**
 * 数据集异常
 */
public class DatasetException extends ThreadedException {
	public DatasetException(String message, Object... vars) {
		super(message, vars);
	}
}
