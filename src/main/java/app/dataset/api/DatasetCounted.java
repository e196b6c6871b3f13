package app.dataset.api;

/**
 * 数据集计数
 */
public interface DatasetCounted {
	/**
	 * 获得数据集合计数
	 * 
	 * @return
	 */
	int getDatasetCount();
}
