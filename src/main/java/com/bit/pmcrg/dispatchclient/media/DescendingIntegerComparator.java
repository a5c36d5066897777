/*
 * Sorts integers from largest to smallest by negating compareTo. Example: compare(3, 5) is
 * positive, so 5 comes before 3.
 */
package com.bit.pmcrg.dispatchclient.media;

import java.util.Comparator;

class DescendingIntegerComparator implements Comparator<Integer> {
    final JitterBuffer queue;

    DescendingIntegerComparator(JitterBuffer queue) {
        this.queue = queue;
    }

    public int compareDescending(Integer o1, Integer o2) {
        return o1.compareTo(o2) * -1;
    }

    @Override
    public int compare(Integer i1, Integer i2) {
        return compareDescending(i1, i2);
    }
}
