// Stand-in for the ZBar Android bindings (net.sourceforge.zbar): one decoded barcode.
package net.sourceforge.zbar;

public class Symbol {
	private final String data;

	Symbol(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
