/*
 * Gives a null-safe equivalence check for objects and for lists, while a subclass supplies the
 * per-object field rule through doCompareFields.
 */
package ca.evtara.fiberemote.core.epg.entity;

import java.util.List;

public abstract class InterfaceComparator <T> {


    public boolean equivalent(T a, T b) {
        if (a == b) return true;
        if (a == null || b == null) return false;
        return doCompareFields(a, b);
    }

    /**
     * Order matters: two lists holding the same elements in a different order are not equivalent.
     */
    public boolean areListsEquivalent(List<T> listA, List<T> listB) {
        if (listA == listB) return true;
        if (listA == null || listB == null) return false;
        if (listA.size() != listB.size()) return false;
        for (int i = 0; i < listA.size(); i++) {
            if (!equivalent(listA.get(i), listB.get(i))) return false;
        }
        return true;
    }

    /**
     * Reached from equivalent only after both arguments are known to be non-null and not the same
     * reference.
     */
    protected abstract boolean doCompareFields(T a, T b);
}
