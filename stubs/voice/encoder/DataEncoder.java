package voice.encoder;

/**
 * STAND-IN for the sound-wave data encoder: writes the text's UTF-8 bytes as hex digits, one
 * digit a tone.
 */
public class DataEncoder {
	public static String encodeString(String text) {
		StringBuilder sb = new StringBuilder();
		for (byte b : text.getBytes(java.nio.charset.Charset.forName("UTF-8"))) sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}
}
