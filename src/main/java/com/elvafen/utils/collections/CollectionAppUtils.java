package com.elvafen.utils.collections;

import java.util.Collection;
import java.util.function.Predicate;

/**
 * Lookups over collections with a condition.
 */
public class CollectionAppUtils {

    // the first element that matches, or null when none does
    public static <T> T single(Collection<T> items, Predicate<T> predicate) {
        if (items == null) {
            return null;
        }
        for (T item : items) {
            if (predicate.test(item)) {
                return item;
            }
        }
        return null;
    }

    public static <T> boolean contains(Collection<T> items, Predicate<T> predicate) {
        return single(items, predicate) != null;
    }
}
