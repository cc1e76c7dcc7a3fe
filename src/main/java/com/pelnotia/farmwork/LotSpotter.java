/*
 * Lazily created single instance with no state or behavior beyond getInstance.
 */
package com.pelnotia.farmwork;

public class LotSpotter {
    private static LotSpotter instance;

    public static LotSpotter getInstance () {
        if (instance == null) {
            instance = new LotSpotter();
        }
        return instance;
    }

    private LotSpotter () {

    }

}
