// Stand-in for the ZBar Android bindings (net.sourceforge.zbar), which need ZBar's native library:
// the scanner settings the app sets.
package net.sourceforge.zbar;

public class Config {
	public static final int X_DENSITY = 0x100;
	public static final int Y_DENSITY = 0x101;
}
