// Stand-in for ZBar's Android result set (net.sourceforge.zbar), a native library that cannot
// load here: the symbols ImageScanner found.
package net.sourceforge.zbar;

import java.util.ArrayList;

public class SymbolSet extends ArrayList<Symbol> {
}
