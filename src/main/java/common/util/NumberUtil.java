package common.util;

import java.util.List;

/**
 * Number helpers of the market-data protocol and its charts.
 */
public class NumberUtil {

	/**
	 * A 4-byte int at offset, most significant byte first (network order, as DataOutputStream and
	 * ByteBuffer write it).
	 */
	public static int readInt(byte[] buf, int offset) {
		return ((buf[offset] & 0xFF) << 24) | ((buf[offset + 1] & 0xFF) << 16) | ((buf[offset + 2] & 0xFF) << 8)
				| (buf[offset + 3] & 0xFF);
	}

	/**
	 * Minutes of the day as "HH:mm": 570 gives "09:30".
	 */
	public static String formatMinuteTime(int minutes) {
		return String.format("%02d:%02d", minutes / 60, minutes % 60);
	}

	/**
	 * A quote with no price at all (not traded yet or suspended): open, current, bid and ask all
	 * zero or below.
	 */
	public static boolean isPriceInvalid(float open, float current, float buy1, float sell1) {
		return open <= 0 && current <= 0 && buy1 <= 0 && sell1 <= 0;
	}

	/**
	 * The largest value from index from to index to, both inclusive and clamped to the list; 0 for
	 * an empty range.
	 */
	public static Number max(List<Number> values, int from, int to) {
		Number max = 0;
		for (int i = Math.max(from, 0); i <= to && i < values.size(); i++) {
			if (i == Math.max(from, 0) || values.get(i).doubleValue() > max.doubleValue()) {
				max = values.get(i);
			}
		}
		return max;
	}
}
