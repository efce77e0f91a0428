/*
 * Mutable implementation of the schedule item and live flag pair, filled through a nested builder
 * or public setters. Equality and hashing use both values, and only instances of this exact class
 * compare equal.
 */
package ca.evtara.fiberemote.core.epg;

public class CurrentlyPlayingScheduleItemImpl implements CurrentlyPlayingScheduleItem {

    EpgScheduleItem epgScheduleItem;

    boolean isLiveSchedule;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means another implementation, or a subclass, holding the same
        // values is never equal to this one.
        if (o == null || getClass() != o.getClass()) return false;

        CurrentlyPlayingScheduleItem that = (CurrentlyPlayingScheduleItem) o;

        if (epgScheduleItem() != null ? !epgScheduleItem().equals(that.epgScheduleItem()) : that.epgScheduleItem() != null)
            return false;
        return isLiveSchedule() == that.isLiveSchedule();

    }

    @Override
    public int hashCode() {
        // A null item contributes 0. The live flag then adds 1 or 0 after multiplying by 31, which
        // keeps hashCode consistent with equals.
        int result = epgScheduleItem() != null ? epgScheduleItem().hashCode() : 0;
        result = 31 * result + (isLiveSchedule() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CurrentlyPlayingScheduleItem{" +
                "epgScheduleItem=" + epgScheduleItem +
                ", isLiveSchedule=" + isLiveSchedule +
                '}';
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Returns this unchanged, and build() hands out whatever this returns.
     */
    public CurrentlyPlayingScheduleItemImpl applyDefaults() {
        return this;
    }

    public static class Builder {

        /**
         * The builder fills one instance in place and build() returns that same object. Calling
         * build() twice yields one shared instance, and later builder calls change an instance
         * already returned.
         */
        private final CurrentlyPlayingScheduleItemImpl instance;

        public Builder() {
            this.instance = new CurrentlyPlayingScheduleItemImpl();
        }

        public Builder epgScheduleItem(EpgScheduleItem epgScheduleItem) {
            instance.setEpgScheduleItem(epgScheduleItem);
            return this;
        }

        public Builder isLiveSchedule(boolean isLiveSchedule) {
            instance.setIsLiveSchedule(isLiveSchedule);
            return this;
        }

        public CurrentlyPlayingScheduleItemImpl build() {
            return instance.applyDefaults();
        }

    }

    @Override
    public EpgScheduleItem epgScheduleItem() {
        return epgScheduleItem;
    }

    @Override
    public boolean isLiveSchedule() {
        return isLiveSchedule;
    }

    public void setEpgScheduleItem(EpgScheduleItem epgScheduleItem) {
        this.epgScheduleItem = epgScheduleItem;
    }

    public void setIsLiveSchedule(boolean isLiveSchedule) {
        this.isLiveSchedule = isLiveSchedule;
    }
}
