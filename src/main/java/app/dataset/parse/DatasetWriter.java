package app.dataset.parse;

import app.dataset.api.Dataset;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Writes a dataset in the layout DatasetParser reads: a 3-byte head, the name, column count, row
 * count, two sizes (0), each column's name, type 'S', display size (0) and alignment (0), then
 * every cell as zero-terminated UTF-8 text. Ints are big-endian, as NumberUtil.readInt reads them.
 */
public class DatasetWriter {

	public static byte[] write(Dataset dataset) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.write(new byte[] {0, 2, 0});
			writeText(out, dataset.getDatasetName());
			int columns = dataset.getColumnCount();
			out.writeInt(columns);
			out.writeInt(dataset.getRowCount());
			out.writeInt(0);
			out.writeInt(0);
			for (int i = 1; i <= columns; i++) {
				writeText(out, dataset.getColumnName(i));
				out.writeByte('S');
				out.writeInt(0);
				out.writeByte(0);
			}
			dataset.beforeFirst();
			while (dataset.hasNext()) {
				dataset.next();
				for (int i = 1; i <= columns; i++) {
					writeText(out, dataset.getString(i));
				}
			}
			dataset.beforeFirst();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	private static void writeText(DataOutputStream out, String text) throws IOException {
		out.write((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
		out.writeByte(0);
	}
}
