/*
 * Mutable EpgInfo implementation whose four package-visible fields are filled through setters and
 * read back through the interface getters. Equality and hashing use exactly those four values, so
 * two instances agree whenever version, both instants and block duration match.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.epg;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class EpgInfoImpl implements EpgInfo {
    int version;
    KompatInstant minStartTime;
    KompatInstant maxEndTime;
    int schedulesBlockDurationInHours;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a subclass instance never equals an EpgInfoImpl, even with
        // identical fields; the cast to the interface below is reached only for this exact class.
        if (o == null || getClass() != o.getClass()) return false;

        EpgInfo epgInfo = (EpgInfo) o;

        if (getVersion() != epgInfo.getVersion()) return false;
        // Null-aware comparison: two null instants match, while a null and a non-null instant do
        // not; the same pattern is used for maxEndTime.
        if (getMinStartTime() != null ? !getMinStartTime().equals(epgInfo.getMinStartTime()) : epgInfo.getMinStartTime() != null)
            return false;
        if (getMaxEndTime() != null ? !getMaxEndTime().equals(epgInfo.getMaxEndTime()) : epgInfo.getMaxEndTime() != null)
            return false;
        return getSchedulesBlockDurationInHours() == epgInfo.getSchedulesBlockDurationInHours();
    }

    /**
     * The hash mirrors equals field by field, with the usual 31 multiplier and null counting as 0,
     * so equal instances always hash alike; for version 3, both instants null and 24 hours it goes
     * 3, 93, 2883, then 31*2883+24 = 89397.
     */
    @Override
    public int hashCode() {
        int result = getVersion();
        result = 31 * result + (getMinStartTime() != null ? getMinStartTime().hashCode() : 0);
        result = 31 * result + (getMaxEndTime() != null ? getMaxEndTime().hashCode() : 0);
        result = 31 * result + getSchedulesBlockDurationInHours();
        return result;
    }

    @Override
    public String toString() {
		// Reads the fields directly, and string concatenation prints a null instant as the text
		// null.
		return "EpgInfo{" +
			"version=" + version + 
			", minStartTime=" + minStartTime + 
			", maxEndTime=" + maxEndTime + 
			", schedulesBlockDurationInHours=" + schedulesBlockDurationInHours + 
		"}";
    }

    public EpgInfoImpl applyDefaults() {
        return this;
    }

    @Override
    public KompatInstant getMaxEndTime() {
        return maxEndTime;
    }

    @Override
    public KompatInstant getMinStartTime() {
        return minStartTime;
    }

    @Override
    public int getSchedulesBlockDurationInHours() {
        return schedulesBlockDurationInHours;
    }

    @Override
    public int getVersion() {
        return version;
    }

    public void setMaxEndTime(KompatInstant maxEndTime) {
        this.maxEndTime = maxEndTime;
    }

    public void setMinStartTime(KompatInstant minStartTime) {
        this.minStartTime = minStartTime;
    }

    public void setSchedulesBlockDurationInHours(int schedulesBlockDurationInHours) {
        this.schedulesBlockDurationInHours = schedulesBlockDurationInHours;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
