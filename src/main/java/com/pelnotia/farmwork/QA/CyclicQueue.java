/*
 * Bounded list holding at most capacity items, dropping from the far end on overflow; enq with deq
 * behaves as a FIFO queue and push with pop as a LIFO stack.
 */
package com.pelnotia.farmwork.QA;

import java.util.ArrayList;

public class CyclicQueue<T>{

    private final ArrayList<T> sorted;
    private final int capacity;

    public CyclicQueue(int numberOfValues){
        this.sorted = new ArrayList<>(numberOfValues+1);
        this.capacity = numberOfValues;
    }

    public void enq(T n){
        // E.g. capacity 2: enq a, b, c leaves [c, b], so deq returns b.
        sorted.add(0, n);

        if(sorted.size() > capacity)sorted.remove(sorted.size()-1);
    }

    public T deq(){
        return (sorted.size() > 0? sorted.remove(sorted.size()-1) : null);
    }

    public void push(T val){
        sorted.add(val);
        if(sorted.size() > capacity)sorted.remove(0);
    }

    public T pop(){
        return deq();
    }

    public T get(int i){return sorted.get(i);}

    public int size(){return sorted.size();}

    @Override
    public String toString(){
        return sorted.toString();
    }
}
