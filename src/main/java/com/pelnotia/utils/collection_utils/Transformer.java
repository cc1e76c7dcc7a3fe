package com.pelnotia.utils.collection_utils;

/**
 * Does A Transforming from I (input) to O (output) on given item (of type I).
 *
 * @param <I> Input type
 * @param <O> Output Type
 */
public interface Transformer<I, O> {
    /**
     * transform the input to output
     *
     * @param input Item of type I to transform
     * @return Output Type
     */
    O transform(I input);
}
