package net.sourceforge.zbar;

import java.util.ArrayList;

/** STAND-IN for ZBar's result set: the symbols the last scan found (see Image). */
public class SymbolSet extends ArrayList<Symbol> {
}
