package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * STAND-IN for ZBar's native scanner: reads a QR code in a grey Image with ZXing's QR reader;
 * scanImage gives the number of codes found, getResults their text.
 */
public class ImageScanner {
	private SymbolSet results = new SymbolSet();

	/**
	 * Finds at most one code, and only QR, while ZBar reads several symbologies and several codes
	 * at once.
	 */
	public int scanImage(Image image) {
		results = new SymbolSet();
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width, image.height,
					0, 0, image.width, image.height, false);
			results.add(new Symbol(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText()));
		} catch (ReaderException e) {
			// no code in this picture
		}
		return results.size();
	}

	public SymbolSet getResults() {
		return results;
	}
}
