package app.dataset.api.cursor;

import app.dataset.api.ModeHolder;

/**
 * 游标
 * 
 */
public interface Cursor extends ModeHolder {

	/**
	 * 获得游标当前的值
	 * 
	 * @param columnIndex
	 * @return
	 */
	String getString(int columnIndex);

	/**
	 * 将游标重置到初始位置
	 */
	void beforeFirst();

	/**
	 * 获得当前的游标位置
	 * 
	 * @return
	 */
	int getIndex();

	/**
	 * 获得游标记录数
	 * 
	 * @return
	 */
	int getRowCount();

	/**
	 * 
	 * 游标是否有下一个数据
	 * 
	 * @return
	 */
	boolean hasNext();

	/**
	 * 将游标向前移动一条
	 */
	void next();

	/**
	 * 
	 * 设置游标的位置
	 * 
	 * @param index
	 */
	void setIndex(int index);
}
