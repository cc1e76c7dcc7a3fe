/*
 * Measures milliseconds since the last reset using the system wall clock.
 */
package com.pelnotia.farmwork;

public class Stopper {

    private long time;

    public void reset(){
        time = System.currentTimeMillis();
    }

    public long elapsed(){
        return System.currentTimeMillis() - time;
    }

}
