/*
 * Holds a table of rows in memory with a cursor over them: column definitions live in a
 * ColumnRegistry, and each row is a list of DatasetValue objects made by the ValueFactory that
 * matches the dataset's attribute. Rows are built by calling newRow and then setXxx, which write
 * into currentRow; getXxx reads from currentRow. Column indexes are 1-based, and rowIndex is the
 * 1-based position of the current row. Mode 0 (compatibility) makes name-based reads throw on
 * unknown columns and rethrow value conversion errors, while mode 1 returns the given default
 * instead.
 */
package app.dataset;

import app.dataset.api.Dataset;
import app.dataset.api.DatasetAttribute;
import app.dataset.error.DatasetException;
import app.dataset.value.ColumnMeta;
import app.dataset.value.DatasetValue;
import app.dataset.value.ValueFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * <p>Description: 数据集</p>
 */
public class DatasetImpl implements Dataset {

	/**
	 * Column positions in this registry match element positions in every row list, which addColumn
	 * and newRow keep in step.
	 */
	protected ColumnRegistry columns = new ColumnRegistry();

	/**
	 * 当数据行数据有限大，可以采用Vector
	 */
	protected List<List<DatasetValue>> rows = new ArrayList<List<DatasetValue>>();

	/**
	 * 数据集行索引，从1开始
	 */
	protected int rowIndex = 1;

	/**
	 * 当前行数据
	 */
	protected List<DatasetValue> currentRow = null;

	/**
	 * 数据字典名称
	 */
	protected String datasetName = null;

	/**
	 * 字典属性
	 */
	protected DatasetAttribute datasetAttribute = new DatasetAttributeImpl();

	/**
	 * 字典的总记录数，默认-1
	 */
	protected int totalCount = -1;

	/**
	 * 字典操作模式：0 兼容模式，1 默认模式
	 */
	protected int mode = 1;

	/**
	 * Fixed at construction from the attribute, so every value in this dataset is created by the
	 * same factory.
	 */
	protected final ValueFactory valueFactory;

	/**
	 * 创建一个字典，只能通过工厂类进行构造。
	 */
	protected DatasetImpl(final DatasetAttribute attribute) {
		this.datasetAttribute = attribute;
		this.valueFactory = ValueFactory.getInstance(this.datasetAttribute);
	}

    @Override
	public String getString(final int i) {

		// Falls back to the attribute's default string, as the other single-argument getters do
		// with their own type's default.
		return this.getString(i, this.datasetAttribute.getDefString());
	}

	public long getLong(String columnName) {
		return this.getLong(columnName, this.datasetAttribute.getDefLong());
	}

	public String getString(String columnName) {
		return this.getString(columnName, this.datasetAttribute.getDefString());
	}

    @Override
	public int getColumnCount() {
		return this.columns.getColumnCount();
	}

	public List<DatasetValue> getCurrentLine() {
		return this.currentRow;
	}

	public DatasetAttribute getDatasetAttribute() {
		return this.datasetAttribute;
	}

    @Override
	public String getDatasetName() {
		return this.datasetName;
	}

    @Override
	public int getIndex() {
		// Converts the 1-based cursor to a 0-based row position, so the result is -1 right after
		// beforeFirst.
		return this.rowIndex - 1;
	}

	@Override
	public int getMode() {
		return this.mode;
	}

    @Override
	public int getRowCount() {
		return rows.size();
	}

    /**
     * 总记录数
     */
    @Override
	public int getTotalCount() {
		return this.totalCount;
	}

    @Override
	public boolean hasNext() {
		// True while some row follows the current one; for example, with 2 rows after beforeFirst
		// (rowIndex 0) it is true twice, then false once rowIndex reaches 2.
		return this.rowIndex < this.rows.size();
	}

    @Override
	public void next() {
		// There is no bounds check, so calling next when hasNext is false makes rows.get throw
		// IndexOutOfBoundsException.
		this.rowIndex++;
		currentRow = this.rows.get(this.rowIndex - 1);
	}

    @Override
	public void setDatasetName(String datasetName) {
		this.datasetName = datasetName;
	}

    @Override
	public void setIndex(int index) {

		if (this.rows != null && this.rows.size() != 0) {
			// Takes a 0-based index, but only indexes below the last row are applied; the last
			// row's index, negatives and values past the end all land on the last row. For
			// example, with 3 rows, index 1 gives rowIndex 2, and index 2, 5 or -1 give rowIndex
			// 3.
			if (index >= 0 && index < this.rows.size() - 1) {
				this.rowIndex = index + 1;
			} else {
				this.rowIndex = this.rows.size();
			}

			// With no rows, neither the cursor nor currentRow changes.
			currentRow = this.rows.get(this.rowIndex - 1);
		}
	}

	/**
	 * 设置字典的工作模式，目前有两种
	 * <li>兼容模式</li>
	 * <li>默认模式</li>
	 * 
	 * 
	 * @param mode
	 */
	@Override
	public void setMode(int mode) {
		// Any value other than 0 becomes 1, so mode is always 0 or 1.
		if (mode == 0) {
			this.mode = mode;
		} else {
			this.mode = 1;
		}
	}

    @Override
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

    @Override
	public boolean newRow() {
		// The new row becomes current without moving rowIndex, so the setXxx calls that follow
		// fill this row.
		currentRow = new Vector<DatasetValue>();

		this.rows.add(currentRow);

		int count = this.columns.getColumnCount();

		for (int i = 1; i <= count; i++) {
			// Seeding one empty value per column lets index-based setters replace a slot instead
			// of hitting an out-of-range index; the method returns false in every case.
			currentRow.add(this.valueFactory.fromObject(null));
		}


		return false;
	}

	/**
	 * 字典下标从1开始
	 */
	@Override
	public void beforeFirst() {
		// Although the cursor is placed before the first row, currentRow already points at row 0,
		// so reads work at once, and the first next moves to rowIndex 1, which is the same row.
		this.rowIndex = 0;

		if (this.rows.size() != 0) {
			this.currentRow = this.rows.get(this.rowIndex);
		} else {
			this.currentRow = null;
		}
	}

	/**
	 * 是否兼容模式
	 * 
	 * @return <br>
	 *         true，兼容模式<br>
	 *         false，默认模式
	 */
	protected boolean isCompatMode() {
		return this.getMode() == 0;
	}

	protected void checkColumn(final int columnIndex) {
		if (!this.columns.isValidIndex(columnIndex)) {
			// The error carries the rejected index and the valid range, 1 to the column count.
			throw new DatasetException("66", columnIndex, 1, this.columns.getColumnCount());
		}

	}

    @Override
    public void setBytes(final int columnIndex, final byte[] data) throws DatasetException {
		this.checkColumn(columnIndex);

		DatasetValue value = this.valueFactory.fromBytes(data);

		// columnIndex is 1-based, and a current row must exist, e.g. after newRow, beforeFirst or
		// setIndex.
		this.currentRow.set(columnIndex - 1, value);
	}

    @Override
    public String getColumnName(final int columnIndex) {

    	return this.columns.getColumnName(columnIndex);
    }
/**
     * <p>
     * 为指定列设置值
     * </p>
     * <p>
     * 在Dataset构建时的使用方法
     * 
     * </p>
     * <br>
     * 
     * @param columnName
     *            列名
     * @param value
     *            待设置的值
     * @throws DatasetException
     */
    public void setInt(final String columnName, final int value) throws DatasetException {
		// Passing true makes an unknown name throw error "68" in both modes, unlike the name-based
		// getters.
		int index = this.findColumn(columnName, true);
		this.setInt(index, value);
	}

	public void setInt(final int columnIndex, final int value) throws DatasetException {
		this.checkColumn(columnIndex);
		DatasetValue dv = this.valueFactory.fromInt(value);
		// Replaces the slot for the column in the current row; a current row must exist, as for
		// setBytes.
		this.currentRow.set(columnIndex - 1, dv);
	}

	public void setLong(final int columnIndex, final long value) throws DatasetException {
		this.checkColumn(columnIndex);

		DatasetValue dv = this.valueFactory.fromLong(value);
		this.currentRow.set(columnIndex - 1, dv);
	}

    @Override
	public void setString(final int columnIndex, final String value) throws DatasetException {
		this.checkColumn(columnIndex);

		DatasetValue dv = this.valueFactory.fromString(value);
		this.currentRow.set(columnIndex - 1, dv);
	}
/**
     * <p>
     * 为指定列设置值
     * </p>
     * <p>
     * 在Dataset构建时的使用方法
     * 
     * </p>
     * <br>
     * 
     * @param columnName
     *            列名
     * @param value
     *            待设置的值
     * @throws DatasetException
     */
    public void setLong(final String columnName, final long value) throws DatasetException {
		int index = this.findColumn(columnName, true);
		this.setLong(index, value);
	}
/**
     * <p>
     * 为指定列设置值
     * </p>
     * <p>
     * 在Dataset构建时的使用方法
     * 
     * </p>
     * <br>
     * 
     * @param columnName
     *            列名
     * @param value
     *            待设置的值
     * @throws DatasetException
     */
    public void setString(final String columnName, final String value) throws DatasetException {
		int index = this.findColumn(columnName, true);
		this.setString(index, value);
	}

    public long getLong(final String columnName, long defaultValue) {
		// 注意的兼容性测试
		int index = this.findColumn(columnName, this.isCompatMode());
		// In mode 1 an unknown name gives index 0 and therefore the default; in compatibility mode
		// findColumn has already thrown.
		if (index == 0) {
			return defaultValue;
		}

		return this.getLong(index, defaultValue);
	}

    public String getString(final int columannIndex, String defaultValue) {
		// The index is checked before the null-row test, so a bad index throws even when there is
		// no current row, while a valid index with no current row just returns the default.
		this.checkColumn(columannIndex);

		if (this.currentRow == null) {
			return defaultValue;
		}

		DatasetValue dv = this.currentRow.get(columannIndex - 1);

		try {
			return dv.getString(defaultValue);
		} catch (DatasetException e) {
			// 兼容处理
			if (this.isCompatMode()) {
				// Conversion errors reach the caller only in compatibility mode; in default mode
				// they are swallowed and the default is returned.
				throw e;
			}
			return defaultValue;
		}
	}

    public long getLong(final int columnIndex, long defaultValue) {
		this.checkColumn(columnIndex);

		if (this.currentRow == null) {
			return defaultValue;
		}

		// Same pattern as getString: a bad index throws, a missing current row returns the
		// default, and conversion errors are rethrown only in compatibility mode.
		DatasetValue dv = this.currentRow.get(columnIndex - 1);

		try {
			return dv.getLong(defaultValue);
		} catch (DatasetException e) {
			// 兼容处理，当时兼容模式的时候，抛出异常。
			if (this.isCompatMode()) {
				throw e;
			}

			// 默认返回long类型默认值
			return defaultValue;
		}

	}

    public String getString(String columnName, String defaultValue) {
		int index = this.findColumn(columnName, this.isCompatMode());

		// An unknown name yields the default only in mode 1, because compatibility mode makes
		// findColumn throw first.
		if (index == 0) {
			return defaultValue;
		}

		return this.getString(index, defaultValue);
	}

    @Override
	public void addColumn(java.lang.String columnName, int columnType) {
		ColumnMeta cmeta = this.valueFactory.createColumn(columnName, columnType);

		// putColumn returns the 1-based column index; a reused name returns its old position, and
		// a new name returns the new column count.
		int i = this.columns.putColumn(cmeta);

		int rowcount = this.rows.size();

		// 要补充现有数据行的对应的对象内容
		if (rowcount > 0 && i > this.rows.get(0).size()) {
			for (int j = 0; j < rowcount; j++) {
				this.rows.get(j).add(this.valueFactory.forType(cmeta.getType()));
			}
		}

	}

	public void addColumn(String colName) {
		// Uses type code 83 when no column type is given.
		this.addColumn(colName, 83);

	}

	protected int findColumn(final String columnName,
			final boolean throwExceptionifNotFound) {
		int index = this.columns.indexOf(columnName);
		// Returns the 1-based column index, or 0 for an unknown name when throwing is not
		// requested.
		if (index == 0 && throwExceptionifNotFound) {
			throw new DatasetException("68", columnName);
		}


		return index;
	}

}
