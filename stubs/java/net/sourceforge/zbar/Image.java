// Stand-in for the ZBar Android bindings (net.sourceforge.zbar): a camera frame to scan.
package net.sourceforge.zbar;

public class Image {
	final int width;
	final int height;
	byte[] data;

	/** format "Y800" (or "GREY"): one 8-bit luminance byte a pixel, row by row. */
	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
