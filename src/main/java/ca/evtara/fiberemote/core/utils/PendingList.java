package ca.evtara.fiberemote.core.utils;

import java.util.List;

/**
 * Contains a list with a boolean indicating if the list is pending or not
 */
public interface PendingList<T> {
    boolean add(T o);

    List<T> getList();

    /**
     * This separates a list still waiting for its contents from one that is simply empty.
     */
    boolean isPending();

    void setIsPending(boolean status);
}
