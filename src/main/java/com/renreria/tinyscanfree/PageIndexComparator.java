/*
 * Orders photo items by the three characters that come just before the last four characters of
 * their path. For example, ".../page012.jpg" compares by "012".
 */
package com.renreria.tinyscanfree;

import com.data.model.PhotoItem;

import java.util.Comparator;

class PageIndexComparator implements Comparator {
    final Activity_EditPhoto activity;

    PageIndexComparator(Activity_EditPhoto activity) {
        this.activity = activity;
    }

    public int compareByIndex(PhotoItem lhs, PhotoItem rhs) {
        // The keys are compared as strings, so "010" comes after "009" only because they are the
        // same width. A path shorter than seven characters makes substring throw.
        return (lhs.getPath().substring(lhs.getPath().length() - 7, lhs.getPath().length() - 4).compareTo(
                rhs.getPath().substring(rhs.getPath().length() - 7, rhs.getPath().length() - 4)
                )
        );
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // The Comparator is raw, so an object that is not a PhotoItem throws ClassCastException
        // here.
        return compareByIndex((PhotoItem) lhs, (PhotoItem) rhs);
    }
}
