/*
 * Integer ids for data-binding variables, turned back into names by DataBinderMapperImpl.
 */
package com.pelnotia.farmwork;

public class BR {
    public static final int _all = 0;
    public static final int checked = 1;
    public static final int checkedSecondary = 2;
    public static final int item = 3;
}
