package app.dataset.api;

import app.dataset.api.cursor.Cursor;
import app.dataset.error.DatasetException;

/**
 * 数据集
 */
public interface Dataset extends DatasetBase, ColumnSource, Cursor {
	/**
	 * 添加一列
	 * 
	 * @param columnName
	 * 
	 * @param dataType
	 */
	void addColumn(String columnName, int dataType);
	/**
	 * 新增一行
	 * @return
	 */
	boolean newRow();
	/**
	 * 获得数据集名称
	 * 
	 * @return
	 */
	String getDatasetName();

	/**
	 * 获得记录总数
	 * 
	 * @return
	 */
	int getTotalCount();

	/**
	 * 设置数据集名称
	 * 
	 * @param name
	 */
	void setDatasetName(String name);
	
	/**
	 * 设置数据集总记录数
	 * @param totalCount
	 */
	void setTotalCount(int totalCount);

	/**
	 * 设置列值数据
	 * 
	 * @param column
	 * @param str
	 * @throws DatasetException 
	 */
	void setString(int column, String str) throws DatasetException;
	/**
	 * 设置列值数据
	 * @param column
	 * @param b
	 * @throws DatasetException
	 */
	void setBytes(int column, byte[] b) throws DatasetException;
}
