/*
 * Holds one current EPG schedule item plus an optional previous and next item in final fields, and
 * compares instances by the value of all three.
 */
package ca.evtara.fiberemote.core.epg;

public class AvailableEpgScheduleItemsImpl implements AvailableEpgScheduleItems {

    private final EpgScheduleItem previousEpgScheduleItem;
    private final EpgScheduleItem currentEpgScheduleItem;
    private final EpgScheduleItem nextEpgScheduleItem;

    /**
     * Builds a result with no neighbours, so both previous and next stay null.
     */
    public AvailableEpgScheduleItemsImpl(EpgScheduleItem currentEpgScheduleItem) {
        this(null, currentEpgScheduleItem, null);
    }

    public AvailableEpgScheduleItemsImpl(EpgScheduleItem previousEpgScheduleItem, EpgScheduleItem currentEpgScheduleItem,
            EpgScheduleItem nextEpgScheduleItem) {
        this.previousEpgScheduleItem = previousEpgScheduleItem;
        this.currentEpgScheduleItem = currentEpgScheduleItem;
        this.nextEpgScheduleItem = nextEpgScheduleItem;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AvailableEpgScheduleItemsImpl that = (AvailableEpgScheduleItemsImpl) o;

        // Previous and next may be null and are compared null-safely, but current is dereferenced
        // directly, so equality and hashing expect a non-null current item.
        if (previousEpgScheduleItem != null ? !previousEpgScheduleItem.equals(that.previousEpgScheduleItem) : that.previousEpgScheduleItem != null)
            return false;
        if (!currentEpgScheduleItem.equals(that.currentEpgScheduleItem)) return false;
        return nextEpgScheduleItem != null ? nextEpgScheduleItem.equals(that.nextEpgScheduleItem) : that.nextEpgScheduleItem == null;
    }

    @Override
    public int hashCode() {
        // Folds the three hashes with the usual multiply-by-31 scheme, using 0 for a missing
        // neighbour, so objects equal under equals also get the same hash.
        int result = previousEpgScheduleItem != null ? previousEpgScheduleItem.hashCode() : 0;
        result = 31 * result + currentEpgScheduleItem.hashCode();
        result = 31 * result + (nextEpgScheduleItem != null ? nextEpgScheduleItem.hashCode() : 0);
        return result;
    }

    @Override
    public EpgScheduleItem currentEpgScheduleItem() {
        return currentEpgScheduleItem;
    }

    @Override
    public EpgScheduleItem nextEpgScheduleItem() {
        // May return null when no next item was attached.
        return nextEpgScheduleItem;
    }

    @Override
    public EpgScheduleItem previousEpgScheduleItem() {
        return previousEpgScheduleItem;
    }
}
