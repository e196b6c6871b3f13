package app.dataset.file;

import app.dataset.api.Dataset;

/**
 * 代表一个数据集文件
 *
 */
public interface DatasetFile {
	/**
	 * 获得数据集
	 * @param index 序号
	 * @return
	 */
	Dataset getDataset(int index);

	/**
	 * 数据集总数
	 * @return
	 */
	int getDatasetCount();

	/**
	 * 获得数据集版本号
	 * @return
	 */
	int getVersion();

	/**
	 * 设置编码
	 * @param charset
	 */
	void setCharset(String charset);
}
