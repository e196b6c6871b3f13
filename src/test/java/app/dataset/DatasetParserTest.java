/*
 * Tests the parsing of binary dataset replies: typed columns, rows and per-row error text. Replies
 * cut short or declaring more rows than they hold fail as a whole, unnamed columns are skipped and
 * repeated names merge. It also tests DatasetImpl's row cursor, its default values and its error
 * numbers. reply() writes the byte layout that these tests feed to DatasetResponse.
 */
package app.dataset;

import app.data.response.DatasetResponse;
import app.dataset.error.DatasetException;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class DatasetParserTest {

	/** A reply in DatasetParser's layout: columns as name/type pairs, then the cells row by row. */
	static byte[] reply(int rows, String[] columns, Object... cells) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// A fixed header comes first, then the NUL-terminated dataset name.
		out.write(new byte[] {0, 2, 0});
		out.write("ds\0".getBytes(StandardCharsets.UTF_8));
		// The column count is half the array's length, because names and types come in pairs. The
		// row count and two zero ints follow.
		out.writeInt(columns.length / 2);
		out.writeInt(rows);
		out.writeInt(0);
		out.writeInt(0);
		for (int i = 0; i < columns.length; i += 2) {
			// Each column is written as its NUL-terminated name, the first character of its type,
			// an int of 10 and a zero byte.
			out.write((columns[i] + "\0").getBytes(StandardCharsets.UTF_8));
			out.writeByte(columns[i + 1].charAt(0));
			out.writeInt(10);
			out.writeByte(0);
		}
		for (Object cell : cells) {
			// A byte[] cell is written with an int length prefix and a trailing NUL. A Character
			// cell is one byte plus a NUL, and any other cell is NUL-terminated text.
			if (cell instanceof byte[]) {
				out.writeInt(((byte[]) cell).length);
				out.write((byte[]) cell);
				out.writeByte(0);
			} else if (cell instanceof Character) {
				out.writeByte((Character) cell);
				out.writeByte(0);
			} else {
				out.write((cell + "\0").getBytes(StandardCharsets.UTF_8));
			}
		}
		return bytes.toByteArray();
	}

	@Test
	public void replyBytesBecomeRowsOfTypedColumns() throws IOException {
		byte[] bytes = reply(2, new String[] {"stock_code", "S", "stock_type", "I", "flag", "C", "raw", "R", "error_info", "S"},
				"600000", "4353", 'Y', "浦发".getBytes(StandardCharsets.UTF_8), "",
				"000001", "4609", 'N', new byte[0], "halted");
		DatasetResponse response = new DatasetResponse(bytes);

		assertEquals(2, response.getRowCount());
		assertEquals("", response.getErrorInfo());
		StringBuilder rows = new StringBuilder();
		while (response.nextRow()) {
			DatasetImpl ds = response.getDataset();
			// stock_type is sent as text but read as a long, so "4353" plus one gives 4354. The
			// empty raw bytes read back as "".
			rows.append(ds.getString("stock_code")).append(',').append(ds.getLong("stock_type") + 1).append(',')
					.append(ds.getString("flag")).append(',').append(ds.getString("raw")).append(',')
					.append(response.getErrorInfo()).append(';');
		}
		assertEquals("600000,4354,Y,浦发,;000001,4610,N,,halted;", rows.toString());
		assertFalse(response.nextRow());
	}

	@Test
	public void brokenRepliesFailWholeButOddColumnNamesDoNot() throws IOException {
		byte[] good = reply(1, new String[] {"a", "S", "b", "S"}, "1", "2");
		// Dropping the final byte leaves a reply that yields no rows at all.
		DatasetResponse truncated = new DatasetResponse(Arrays.copyOf(good, good.length - 1));
		assertEquals(0, truncated.getRowCount());
		// This reply declares 1000 rows but carries data for one, so parsing fails.
		assertFalse(truncated.parseBytes(reply(1000, new String[] {"a", "S"}, "1")));
		// An R column given a text cell has no length prefix to read, so parsing fails.
		assertFalse(truncated.parseBytes(reply(1, new String[] {"a", "R"}, "")));

		// An unnamed column is skipped and a repeated name keeps one column with the later cell.
		DatasetResponse odd = new DatasetResponse(reply(1, new String[] {"a", "S", "", "S", "b", "S", "a", "S"}, "1", "x", "2", "3"));
		DatasetImpl ds = odd.getDataset();
		assertTrue(odd.nextRow());
		assertEquals(2, ds.getColumnCount());
		assertEquals("3", ds.getString("a"));
		assertEquals("2", ds.getString("b"));
	}

	@Test
	public void rowCursorAndValueRules() {
		// The dataset has one column, n, and two rows: text "x1" in the first and the number 7 in
		// the second.
		DatasetImpl ds = DatasetFactory.getDefaultInstance().getDataset();
		ds.addColumn("n");
		ds.newRow();
		ds.setString("n", "x1");
		ds.newRow();
		ds.setLong("n", 7);
		// A column added after the rows were filled reads "" on the current row.
		ds.addColumn("m");
		assertEquals("", ds.getString("m"));

		ds.beforeFirst();
		StringBuilder seen = new StringBuilder();
		while (ds.hasNext()) {
			ds.next();
			seen.append(ds.getString(1)).append(ds.getLong("n", -1)).append(' ');
		}
		// Column index 1 is n. Row one gives "x1" and -1, because its text is not a number. Row
		// two gives "7" and 7.
		assertEquals("x1-1 77 ", seen.toString());
		assertEquals(0, ds.getLong("missing"));

		// With index 0 and mode 0, reads that returned defaults before now throw: 67 for the read
		// and 68 for writing a missing column.
		ds.setIndex(0);
		ds.setMode(0);
		try {
			ds.getLong("n");
			fail();
		} catch (DatasetException e) {
			assertEquals("67", e.getErrorNo());
		}
		try {
			ds.setString("missing", "v");
			fail();
		} catch (DatasetException e) {
			assertEquals("68", e.getErrorNo());
		}
	}
}
