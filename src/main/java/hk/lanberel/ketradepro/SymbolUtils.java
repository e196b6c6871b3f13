/*
 * Blank means null or only whitespace.
 */
package hk.lanberel.ketradepro;

/** Product code helpers. */
public class SymbolUtils {

	public static boolean isEmpty(String code) {
		return code == null || code.trim().isEmpty();
	}
}
