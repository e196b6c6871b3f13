/*
 * Keeps column definitions in insertion order plus a map from column name to 0-based list
 * position, so columns can be found by name or by 1-based index. putColumn and indexOf hand out
 * 1-based indexes, with 0 meaning "not found", while the map and the list are 0-based, so every
 * accessor adds or subtracts one at the boundary.
 */
package app.dataset;

import app.dataset.api.ColumnSource;
import app.dataset.value.ColumnMeta;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * <p>Description: ColumnRegistry</p>
 */

public class ColumnRegistry implements ColumnSource {


	/**
	 * 列定义集合
	 * 
	 */
	private Vector<ColumnMeta> columns = new Vector<ColumnMeta>();


	/**
	 * 列名称与列索引的对应关系
	 * 
	 */
    private Map<String,Integer> indexByName = new HashMap<String, Integer>();

    /**
     * A name already present is replaced at its existing position, so column order and count stay
     * the same; the 1-based index is returned in both branches.
     */
    public int putColumn(final ColumnMeta column) {
		int index = this.indexOf(column.getName());

		if (index != 0) {
			// 覆盖旧的
			int i = index - 1;
			this.columns.set(i, column);

			this.indexByName.put(column.getName(), i);

			return index;
		} else {
			this.columns.add(column);
			// The new 1-based index is the list size after the add; for example, the first column
			// gives size 1, so the map stores 0 and the method returns 1.
			index = this.columns.size();

			this.indexByName.put(column.getName(), index - 1);
		}

		return index;

	}

    @Override
    public String getColumnName(int columnIndex) {
		if (!this.isValidIndex(columnIndex)) {
			return null;
		}

		// An invalid index yields null instead of an exception; valid indexes are shifted from
		// 1-based to the 0-based list.
		return this.columns.get(columnIndex - 1).getName();
	}

    @Override
    public int getColumnCount() {

    	return this.columns.size();
    }

	public int indexOf(final String columnName) {
		int index = 0;
		// A null or blank name is reported as absent (0); a non-blank name is looked up exactly as
		// given, without trimming.
		if (columnName == null || columnName.trim().length() == 0) {
			return index;
		}

        Integer tempIndex = this.indexByName.get(columnName);
		if (tempIndex != null) {
			index = tempIndex.intValue() + 1;
		}

		return index;
	}
	/**
	 * column索引是否有效
	 * 
	 * @param idx
	 *            列索引，从1开始
	 * @return 是否有效
	 */
	public boolean isValidIndex(int idx) {
		// Valid indexes run from 1 to the column count, so every index is invalid while there are
		// no columns.
		return idx > 0 && idx <= columns.size();
	}

}
