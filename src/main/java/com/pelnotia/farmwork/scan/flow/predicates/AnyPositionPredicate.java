/*
 * Predicate over enum states whose test returns true for every input, including null.
 */
package com.pelnotia.farmwork.scan.flow.predicates;

import com.pelnotia.utils.collection_utils.Predicate;

public class AnyPositionPredicate<T extends Enum<T>> implements Predicate<T> {
    private static AnyPositionPredicate instance;

    private AnyPositionPredicate() {

    }

    /**
     * Creates the instance on the first call and returns that same object for every enum type
     * afterwards.
     */
    public static <S extends Enum<S>> AnyPositionPredicate<S> getInstance() {
        if (instance == null) {
            instance = new AnyPositionPredicate<>();
        }
        return instance;
    }

    @Override
    public boolean test(T state) {
        return true;
    }
}
