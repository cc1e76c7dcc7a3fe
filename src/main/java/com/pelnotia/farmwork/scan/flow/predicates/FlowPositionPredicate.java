/*
 * Predicate that matches exactly one enum state by identity, with equals and hashCode taken from
 * that state, so two predicates for the same state count as equal in sets and map keys.
 */
package com.pelnotia.farmwork.scan.flow.predicates;

import com.pelnotia.utils.collection_utils.Predicate;

public class FlowPositionPredicate<T extends Enum<T>> implements Predicate<T> {

    private T stepState;

    public FlowPositionPredicate(T stepState) {
        this.stepState = stepState;
    }

    @Override
    public final boolean test(T state) {
        // Enum constants are singletons, so == matches only the stored constant; a null argument
        // never matches a non-null stepState.
        return stepState == state;
    }

    public T getStepState() {
        return stepState;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FlowPositionPredicate<?> predicate = (FlowPositionPredicate<?>) o;
        return stepState.equals(predicate.stepState);
    }

    @Override
    public int hashCode() {
        return stepState.hashCode();
    }
}
