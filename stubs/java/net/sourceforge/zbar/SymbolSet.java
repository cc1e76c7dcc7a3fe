package net.sourceforge.zbar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stands for ZBar's SymbolSet (see ImageScanner): the codes found in the last scanned image.
 */
public class SymbolSet implements Iterable<Symbol> {
    private final List<Symbol> symbols = new ArrayList<>();

    void add(Symbol symbol) {
        symbols.add(symbol);
    }

    public int size() {
        return symbols.size();
    }

    @Override
    public Iterator<Symbol> iterator() {
        return symbols.iterator();
    }
}
