/*
 * Keeps no state, so one instance can serve every dataset; both getters return constants.
 */
package app.dataset;

import app.dataset.api.DatasetAttribute;

/**
 * 默认数据集属性：空串和0
 */
public class DatasetAttributeImpl implements DatasetAttribute {

	@Override
	public String getDefString() {
		return "";
	}

	@Override
	public long getDefLong() {
		return 0;
	}
}
