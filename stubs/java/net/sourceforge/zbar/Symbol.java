package net.sourceforge.zbar;

/**
 * Stands for ZBar's Symbol (see ImageScanner): one decoded code.
 */
public class Symbol {
    private final String data;

    Symbol(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
