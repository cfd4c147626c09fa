package com.lanririo.guimi.util;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Enumeration backed by an iterator.
 *
 */
final class IteratorEnumeration implements Enumeration {

    /**
     * Creates an iterator enumeration.
     *
     * @param iterator
     *            The iterator.
     * @see java.util.Enumeration
     */
    IteratorEnumeration(Iterator iterator) {
        this.iterator = iterator;
    }

    /**
     * Returns <code>true</code> if there is still more enumerated objects.
     *
     * @return <code>true</code> if there is still more enumerated objects.
     */
    @Override
    public boolean hasMoreElements() {
        return iterator.hasNext();
    }

    /**
     * Returns the next object.
     *
     * @return The next object.
     * @throws NoSuchElementException
     *             if no more object exists.
     * @see java.util.Enumeration
     */
    @Override
    public Object nextElement() {
        // Throws NoSuchElementException from the iterator once it is exhausted.
        return iterator.next();
    }

    /**
     * The iterator.
     */
    Iterator iterator;

}
