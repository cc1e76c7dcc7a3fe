/*
 * Holds four public int fields, with no behaviour or checks.
 */
package com.pelnotia.farmwork.login;

public class Rectangle {
    public int w;
    public int x;
    public int h;
    public int y;
}
