package ca.evtara.fiberemote.core.utils;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * An unmodifiable view over an {@link PendingList}.
 * <p/>
 * All mutating methods will throw {@link UnsupportedOperationException},
 * including {@link PendingList#setIsPending(boolean)}.
 */
public class UnmodifiablePendingList<E> implements PendingList<E>, Serializable {
    /**
     * One shared instance, marked pending with an empty list, is returned for every element type.
     */
    private static final PendingList EMPTY_PENDING_LIST = new UnmodifiablePendingList(new PendingArrayList(true));

    final PendingList<E> wrappedList;
    private final List<E> list;

    public UnmodifiablePendingList(final PendingList<E> list) {
        this.wrappedList = list;
        // Collections.unmodifiableList gives a view, so changes to the wrapped list still show
        // through.
        this.list = Collections.unmodifiableList(list.getList());
    }

    @Override
    public boolean isPending() {
        // Read through to the wrapped list, so this value can change even though setIsPending here
        // throws.
        return wrappedList.isPending();
    }

    @Override
    public void setIsPending(boolean isPending) {
        throw new UnsupportedOperationException("Attempts to modify an unmodifiable PendingList.");
    }

    @Override
    public boolean add(E e) {
        throw new UnsupportedOperationException("Attempts to modify an unmodifiable PendingList.");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }

        // We then compare (the type-erased => catch it with a wildcard) .list fields if not null.
        List<?> other;
        // Compares against another PendingList's list or a plain List by elements only; the
        // pending flag is not compared.
        if (o.getClass() != getClass()) {
            // If comparing against a pending list, fallback to its list
            if (o instanceof PendingList) {
                other = ((PendingList<?>) o).getList();
            } else { // If all else fails, assume the Object is a list
                other = (List<?>) o;
            }
        } else {
            other = ((UnmodifiablePendingList<?>) o).list;
        }

        // Now perform the actual comparison.
        // But beware, ONE may be null!
        if (this.list == null && other == null) {
            return true;
        }

        return (this.list != null)
                ? this.list.equals(other) // Use list comparator if possible
                : false;
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    public static <T> PendingList<T> emptyPendingList() {
        return EMPTY_PENDING_LIST;
    }

    @Override
    public List<E> getList() {
        return this.list;
    }
}
