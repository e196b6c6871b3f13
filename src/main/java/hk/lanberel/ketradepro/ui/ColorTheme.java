/*
 * Holds one shared theme, returned by current(), with public mutable ARGB colour fields. A change
 * to a field shows to every reader of current().
 */
package hk.lanberel.ketradepro.ui;

/** The colours of the quote lists. */
public class ColorTheme {

	private static final ColorTheme current = new ColorTheme();

	public int evenRowColor = 0xFFFFFFFF;
	public int oddRowColor = 0xFFECEFF1;
	public int titleTextColor = 0xFF546E7A;
	public int valueTextColor = 0xFF212121;
	public int bidColor = 0xFF2E7D32;
	public int askColor = 0xFFD32F2F;

	public static ColorTheme current() {
		return current;
	}
}
