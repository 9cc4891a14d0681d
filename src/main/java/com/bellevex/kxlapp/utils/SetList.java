/*
 * A list that holds each element once: adding one that it already holds (equal) leaves it as it
 * is, so that a page loaded twice or a record appended again shows once.
 */
package com.bellevex.kxlapp.utils;

import java.util.ArrayList;
import java.util.Collection;

public class SetList<T> extends ArrayList<T> {

    @Override
    public boolean add(T element) {
        return !contains(element) && super.add(element);
    }

    @Override
    public void add(int index, T element) {
        if (!contains(element)) super.add(index, element);
    }

    @Override
    public boolean addAll(Collection<? extends T> elements) {
        boolean changed = false;
        for (T element : elements) changed |= add(element);
        return changed;
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> elements) {
        int at = index;
        for (T element : elements) {
            if (!contains(element)) super.add(at++, element);
        }
        return at != index;
    }
}
