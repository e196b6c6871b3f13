package app.dataset.api;

/**
 * 列数据来源
 */
public interface ColumnSource {
	/**
	 * 获得列名
	 * 
	 * @param columnIndex
	 * @return
	 */
	String getColumnName(int columnIndex);

	/**
	 * 获得列的总数
	 * 
	 * @return
	 */
	int getColumnCount();
}
