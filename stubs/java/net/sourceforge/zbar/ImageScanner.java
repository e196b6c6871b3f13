// Stand-in for the ZBar Android bindings (net.sourceforge.zbar), which need ZBar's native library:
// scans a grey frame for barcodes with ZXing (com.google.zxing:core).
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.List;

public class ImageScanner {
	private SymbolSet results = new SymbolSet(new ArrayList<Symbol>());

	/** ZXing reads every row and column of the frame, so the scan densities are taken and not used. */
	public void setConfig(int symbology, int config, int value) {
	}

	/** Scans the frame; returns the number of barcodes found, whose texts getResults() then holds. */
	public int scanImage(Image image) {
		List<Symbol> found = new ArrayList<Symbol>();
		PlanarYUVLuminanceSource frame = new PlanarYUVLuminanceSource(image.data, image.width, image.height,
				0, 0, image.width, image.height, false);
		try {
			for (Result result : new GenericMultipleBarcodeReader(new MultiFormatReader())
					.decodeMultiple(new BinaryBitmap(new HybridBinarizer(frame)))) {
				found.add(new Symbol(result.getText()));
			}
		} catch (NotFoundException e) {
			// no barcode in this frame
		}
		results = new SymbolSet(found);
		return found.size();
	}

	public SymbolSet getResults() {
		return results;
	}
}
