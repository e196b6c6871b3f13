package app.trend.model.packet;

import app.quote.CodeInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the answer to a field request: the request header (function id, field count, stock
 * count; 2 bytes each), the field tags (1 byte each), then per stock its code and one 4-byte int
 * per field. Data shorter than that throws.
 */
public class FieldParser {
	private final byte[] fieldTags;
	private final List<FieldItem> items = new ArrayList<FieldItem>();

	public FieldParser(byte[] answer) {
		ByteBuffer buf = ByteBuffer.wrap(answer);
		buf.getShort();
		fieldTags = new byte[buf.getShort()];
		int stockCount = buf.getShort();
		buf.get(fieldTags);
		for (int i = 0; i < stockCount; i++) {
			FieldItem item = new FieldItem(CodeInfo.read(buf), fieldTags.length);
			for (int j = 0; j < fieldTags.length; j++) {
				item.values[j] = buf.getInt();
			}
			items.add(item);
		}
	}

	public List<FieldItem> getBeanList() {
		return items;
	}

	public int getSize() {
		return items.size();
	}

	/**
	 * The position of the field in each stock's values, -1 when the answer lacks it.
	 */
	public int getFieldIndex(byte tag) {
		for (int i = 0; i < fieldTags.length; i++) {
			if (fieldTags[i] == tag) {
				return i;
			}
		}
		return -1;
	}

	public byte[] getFieldTagArray() {
		return fieldTags;
	}

	/**
	 * One stock of the answer and its field values.
	 */
	public static class FieldItem {
		private final CodeInfo codeInfo;
		private final Object[] values;

		FieldItem(CodeInfo codeInfo, int fieldCount) {
			this.codeInfo = codeInfo;
			this.values = new Object[fieldCount];
		}

		public boolean matches(CodeInfo other) {
			return codeInfo.isSameAs(other);
		}

		public CodeInfo getCodeInfo() {
			return codeInfo;
		}

		public Object getValue(int index) {
			return values[index];
		}
	}
}
