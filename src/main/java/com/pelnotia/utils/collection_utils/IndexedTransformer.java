package com.pelnotia.utils.collection_utils;

/**
 * Does A Transforming from I (input) to O (output) on given item (of type I) with its Index as a reference.
 *
 * @param <I> Input type
 * @param <O> Output Type
 */
public interface IndexedTransformer<I, O> {
    /**
     * transform the input to output with respect to the Index and items position in a collection
     *
     * @param input input
     * @param i     index
     * @return Output Type
     */
    O transform(I input, int i);
}
