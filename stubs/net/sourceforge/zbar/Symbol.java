package net.sourceforge.zbar;

/** STAND-IN for a ZBar result: the text a code held (see Image). */
public class Symbol {
	private final String data;

	Symbol(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
