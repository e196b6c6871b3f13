package app.dataset.api;

/**
 * 
 * 
 * 模式
 */
public interface ModeHolder{
	/**
	 * 获得模式
	 * @return
	 */
	int getMode();
	/**
	 * 设置模式
	 * @param mode
	 */
	void setMode(int mode);
}
