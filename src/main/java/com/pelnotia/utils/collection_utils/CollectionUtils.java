package com.pelnotia.utils.collection_utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Small helpers over collections. Each returned list is a new ArrayList, so callers may change it.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static <I, O> List<O> transform(Collection<I> input, Transformer<I, O> transformer) {
        List<O> output = new ArrayList<>(input.size());
        for (I item : input) {
            output.add(transformer.transform(item));
        }
        return output;
    }

    public static <I, O> List<O> transformIndexed(List<I> input, IndexedTransformer<I, O> transformer) {
        List<O> output = new ArrayList<>(input.size());
        for (int i = 0; i < input.size(); i++) {
            output.add(transformer.transform(input.get(i), i));
        }
        return output;
    }

    public static <T> List<T> filter(Collection<T> input, Predicate<T> predicate) {
        List<T> output = new ArrayList<>();
        for (T item : input) {
            if (predicate.test(item)) {
                output.add(item);
            }
        }
        return output;
    }

    /**
     * @return the first item that passes the predicate, or null when none does
     */
    public static <T> T findFirst(Collection<T> input, Predicate<T> predicate) {
        for (T item : input) {
            if (predicate.test(item)) {
                return item;
            }
        }
        return null;
    }
}
