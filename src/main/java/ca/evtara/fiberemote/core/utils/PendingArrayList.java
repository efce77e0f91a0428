/*
 * Pairs an ArrayList with a pending flag that marks the list as not yet loaded. Adding through add
 * or addAll clears the flag. Equality and hashing take both the contents and the flag into
 * account.
 */
package ca.evtara.fiberemote.core.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PendingArrayList<T> implements PendingList<T> {
    /**
     * Starts pending. Only the no-argument constructor leaves it that way.
     */
    private boolean isPending = true;
    private final List<T> list;

    public PendingArrayList(Collection<? extends T> c) {
        this.list = new ArrayList<T>(c);
        // Wrapping a collection, even an empty one, counts as loaded.
        isPending = false;    // not pending anymore
    }

    public PendingArrayList() {
        this.list = new ArrayList<T>();
    }

    public PendingArrayList(boolean value) {
        this.list = new ArrayList<T>();
        isPending = value;
    }

    @Override
    public boolean add(T o) {
        // Cleared before adding, so the flag flips on every add call, whatever element is added.
        isPending = false;
        return list.add(o);
    }

    public boolean addAll(Collection<? extends T> c) {
        isPending = false;
        return list.addAll(c);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;

        boolean isOtherPending = false;
        List<?> otherList = null;

        // Accepts any PendingList implementation. For any other object, otherList stays null and
        // list.equals(null) makes the result false.
        if (o instanceof PendingList) {
            final PendingList<?> that = (PendingList<?>) o;
            isOtherPending = that.isPending();
            otherList = that.getList();
        }

        if (isPending != isOtherPending) {
            return false;
        }

        // Compares contents element by element, in order, against the other object's getList.
        return this.list.equals(otherList);
    }

    @Override
    public int hashCode() {
        int result = list.hashCode();
        // Two lists with equal contents but different flags differ by 1 before the final step,
        // matching the flag check in equals.
        result = 31 * result + (isPending ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PendingArrayList{" +
                "isPending=" + isPending +
                "list=" + list +
                "} ";
    }

    /**
     * Not pending, so it reads as loaded and empty.
     */
    public static <T> PendingList<T> emptyList() {
        return new PendingArrayList<T>(false);
    }

    public static <T> PendingList<T> pendingList() {
        return new PendingArrayList<T>(true);
    }

    @Override
    public List<T> getList() {
        // Returns the backing list itself. Changes made through it do not touch isPending.
        return list;
    }

    @Override
    public boolean isPending() {
        return isPending;
    }

    @Override
    public void setIsPending(boolean isPending) {
        this.isPending = isPending;
    }
}
