// Stand-in for ZBar's Android symbol (net.sourceforge.zbar), a native library that cannot load
// here: one code ImageScanner read, with its text.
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
