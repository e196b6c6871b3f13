/*
 * Decodes a byte buffer holding one or more datasets into Dataset objects from the factory's
 * default instance, then serves them by index. The constructor fixes the charset and parses at
 * once. Parse walks the buffer with a single offset: per dataset it reads a NUL-terminated name,
 * four integers, one header per column, then rowCount rows of cells in header order. Any exception
 * leaves the list empty and parsed false, and getDatasetCount then parses the stored bytes again.
 */
package app.dataset.parse;

import app.dataset.DatasetFactory;
import app.dataset.DatasetImpl;
import app.dataset.api.Dataset;
import app.dataset.file.DatasetFile;
import common.util.NumberUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 解析数据集文件
 */
public class DatasetParser implements DatasetFile {
	/**
	 * 数据集列表
	 */
	private ArrayList<Dataset> datasets = new ArrayList<Dataset>();

	/**
	 * 数据字节
	 */
	private byte[] bytes = null;

	/**
	 * 解析状态
	 */
	private boolean parsed = false;

	/**
	 * 字符编码
	 */
	private String charset = "UTF-8";

	/**
	 * 创建
	 * @param bys
	 * @param charset 字符编码
	 */
	public DatasetParser(byte[] bys, String charset) {
		// Charset must be set before parsing because parse decodes every name and string value
		// with this.charset.
		setCharset(charset);
		this.bytes = bys;
		parse(bys);
	}

	/**
	 * Counts bytes up to the NUL terminator and includes it, so "ab" followed by 0 gives 3.
	 * Without a terminator the index runs past the array and the exception ends parse.
	 */
	private int readStringLength(int start) {
		int length = 0;
		while (bytes[start + length] != 0) {
			length++;
		}
		length++;
		return length;
	}

	@Override
	public Dataset getDataset(int index) {
		// An index at or past the count gives null; the count call also re-parses if the last
		// parse failed.
		if (index >= getDatasetCount())
			return null;
		return datasets.get(index);
	}

	@Override
	public int getDatasetCount() {
		if (!parsed)
			parse(bytes);
		return datasets.size();
	}

	@Override
	public void setCharset(String charset) {
		this.charset = charset;
		// Null or empty falls back to UTF-8, and a name the platform cannot decode with is also
		// replaced by UTF-8.
		if (charset == null || charset.equals("")) {
			this.charset = "UTF-8";
		}
		try {
			new String("霸天虎".getBytes(), this.charset);
		} catch (UnsupportedEncodingException e) {
			this.charset = "UTF-8";
			e.printStackTrace();
		}
	}

	/**
	 * 解析数据集
	 * @param bys
	 * @return
	 */
	public boolean parse(byte[] bys) {
		String charset = this.charset;
		parsed = false;
		datasets.clear();
		bytes = bys;
		if (bys == null)
			return false;
		// Byte 0 is skipped and byte 1 holds a type code; dataset records start at byte 3.
		int offset = 1;
		try {
			byte type = bytes[offset]; // type

			offset += 2;

			while (offset < bys.length) {
				DatasetImpl dataset = DatasetFactory.getDefaultInstance().getDataset();

				int nameStartOffset = offset;
				int nameLength = readStringLength(nameStartOffset);
				try {
					dataset.setDatasetName(new String(bytes, nameStartOffset, nameLength - 1, charset));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
					dataset.setDatasetName(new String(bytes, nameStartOffset, nameLength - 1));
				}
				offset += nameLength;

				// Only colCount and rowCount steer decoding; the two size fields are read just to
				// move the offset past them.
				int colCount = NumberUtil.readInt(bys, offset);
				offset += 4;

				int rowCount = NumberUtil.readInt(bys, offset);
				offset += 4;

				int fixedByteSize = NumberUtil.readInt(bys, offset);
				offset += 4;

				int headerByteSize = NumberUtil.readInt(bys, offset);
				offset += 4;

				// header
				char colDataType;
				int colDisplaySize;
				int colAlignment;
				List<Character> colDataTypes = new ArrayList<Character>();
				// The dataset column each header's cells go to, 0 for none.
				List<Integer> colColumns = new ArrayList<Integer>();
				for (int i = 0; i < colCount; i++) {
					// name
					nameLength = readStringLength(offset);
					String colName = null;
					try {
						colName = new String(bys, offset, nameLength - 1, charset);
					} catch (Exception e) {
						e.printStackTrace();
						colName = new String(bys, offset, nameLength - 1);
					}
					offset += nameLength;

					// type
					colDataType = (char) bytes[offset];
					offset++;

					colDisplaySize = NumberUtil.readInt(bytes, offset);
					offset += 4;

					// alignment
					colAlignment = bytes[offset];
					offset++;

					colDataTypes.add(colDataType);

					// The dataset stores 'C' as 'S' and 'I' as 'L', while colDataTypes keeps the
					// raw code so the row loop still decodes 'C' as a single byte.
					if (colDataType == 'C') {
						colDataType = 'S';
					} else if (colDataType == 'I') {
						colDataType = 'L';
					}
					// A column with an empty name still consumes its header and row bytes but is
					// not added; a repeated name keeps one column, which takes the later cells.
					int column = 0;
					if (colName.length() > 0) {
						dataset.addColumn(colName, (int) colDataType);
						column = dataset.getColumnCount();
						// Column indexes are 1-based here: the search starts at the last column
						// and steps down to the one holding this name.
						while (!colName.equals(dataset.getColumnName(column))) {
							column--;
						}
					}
					colColumns.add(column);
				}
				// data
				if (colCount > 0 && (long) rowCount * colCount > bys.length - offset) {
					throw new IndexOutOfBoundsException("row count exceeds data size: " + rowCount);
				}
				for (int i = 1; i <= rowCount; i++) {
					dataset.newRow();
					for (int j = 1; j <= colCount; j++) {
						char c = colDataTypes.get(j - 1);
						int column = colColumns.get(j - 1);
						if ('R' == c) {
							// An 'R' cell is a 4-byte length, that many data bytes and one
							// trailing byte; a stored length of 3 copies 3 bytes and advances the
							// offset by 4 plus 4.
							int length = NumberUtil.readInt(bys, offset) + 1;
							offset += 4;
							if (length < 1 || length - 1 > bys.length - offset) {
								throw new IndexOutOfBoundsException("field length exceeds data size: " + (length - 1));
							}
							byte[] value = new byte[length - 1];
							System.arraycopy(bys, offset, value, 0, value.length);
							offset += length;
							if (column > 0) dataset.setBytes(column, value);
						} else {
							// One character byte plus one trailing byte; a byte above 0x7F
							// gives the char of that value (0xE9 gives U+00E9).
							if ('C' == c) {
								byte[] value = new byte[1];
								System.arraycopy(bys, offset, value, 0, value.length);
								offset += 2;
								if (column > 0) dataset.setString(column, String.valueOf((char) (value[0] & 0xFF)));
							} else {
								int dataLength = readStringLength(offset);
								byte[] value = new byte[dataLength - 1];
								System.arraycopy(bys, offset, value, 0, value.length);
								offset += dataLength;
								if (column > 0) dataset.setString(column, new String(value, charset));
							}
						}
					}
				}
				// Each dataset is rewound so readers start before its first row.
				dataset.beforeFirst();
				datasets.add(dataset);
			}
		} catch (Exception e) {
			e.printStackTrace();
			datasets.clear();
			return false;
		}
		parsed = true;
		bytes = bys;
		return parsed;
	}

	@Override
	public int getVersion() {
		return 2;
	}
}
