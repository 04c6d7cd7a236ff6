package net.sourceforge.zbar;

/**
 * STAND-IN for the ZBar native decoder's image: a grey picture (format "Y800", one byte a pixel)
 * that ImageScanner reads. The decoding is handed on to ZXing (com.google.zxing:core).
 */
public class Image {
	final int width, height;
	byte[] data;

	/**
	 * The format argument is ignored here.
	 */
	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
