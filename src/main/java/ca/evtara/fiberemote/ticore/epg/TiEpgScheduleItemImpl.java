/*
 * Mutable holder for one schedule entry. TiEpgScheduleItemMapper fills it through its setters and
 * then calls applyDefaults, which here returns the same instance unchanged. Equality and hashing
 * cover all seven fields, rights included, so two items match only when every value matches.
 * Because the setters change fields in place, changing an item already stored in a hash-based
 * collection changes its hash code.
 */
package ca.evtara.fiberemote.ticore.epg;

import ca.evtara.fiberemote.ticore.rights.RightsRegulated;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class TiEpgScheduleItemImpl implements TiEpgScheduleItem {

String
 channelId
;

KompatInstant
 startDate
;

/**
 * Kept separately from the two dates; no code here checks that it agrees with endDate minus
 * startDate.
 */
long
 durationInMinutes
;

KompatInstant
 endDate
;

String
 title
;

String
 programId
;

RightsRegulated
 rights
;
@Override
public boolean equals(Object o) {
// The getClass test means an item of another TiEpgScheduleItem implementation is never equal to
// this one, even with identical values.
if (this == o) return true;if (o == null || getClass() != o.getClass()) return false;
TiEpgScheduleItem other = (TiEpgScheduleItem) o;
if (getChannelId() != null ? !getChannelId().equals(other.getChannelId()) : other.getChannelId() != null) return false;
if (getStartDate() != null ? !getStartDate().equals(other.getStartDate()) : other.getStartDate() != null) return false;
if (getDurationInMinutes() != other.getDurationInMinutes()) return false;
if (getEndDate() != null ? !getEndDate().equals(other.getEndDate()) : other.getEndDate() != null) return false;
if (getTitle() != null ? !getTitle().equals(other.getTitle()) : other.getTitle() != null) return false;
if (getProgramId() != null ? !getProgramId().equals(other.getProgramId()) : other.getProgramId() != null) return false;
if (getRights() != null ? !getRights().equals(other.getRights()) : other.getRights() != null) return false;
return true;
}

@Override
public int hashCode() {
// Folds the fields with factor 31 in the same order and over the same fields as equals, so equal
// items produce equal hashes.
int result = 0;
result = 31 * result + (getChannelId() != null ? getChannelId().hashCode() : 0);
result = 31 * result + (getStartDate() != null ? getStartDate().hashCode() : 0);
// XOR folds the high 32 bits of the long into the low ones: 4294967301 (2^32 + 5) gives 1 as its
// high part, XOR yields 2^32 + 4, and the int cast keeps 4.
result = 31 * result + (int)(getDurationInMinutes() ^ (getDurationInMinutes() >>> 32));
result = 31 * result + (getEndDate() != null ? getEndDate().hashCode() : 0);
result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
result = 31 * result + (getProgramId() != null ? getProgramId().hashCode() : 0);
result = 31 * result + (getRights() != null ? getRights().hashCode() : 0);
return result;
}

@Override
public String toString() {
// Reads the fields directly rather than through the getters.
return "TiEpgScheduleItem{"
+ "channelId=" + this.channelId
+ ", startDate=" + this.startDate
+ ", durationInMinutes=" + this.durationInMinutes
+ ", endDate=" + this.endDate
+ ", title=" + this.title
+ ", programId=" + this.programId
+ ", rights=" + this.rights
+ "}";
}


/**
 * Hook called last by the mapper; it sets nothing, so unset fields stay null or zero.
 */
public TiEpgScheduleItemImpl applyDefaults() {
return this;
}


@Override
public String getChannelId() {
return channelId;
}

@Override
public KompatInstant getStartDate() {
return startDate;
}

@Override
public long getDurationInMinutes() {
return durationInMinutes;
}

@Override
public KompatInstant getEndDate() {
return endDate;
}

@Override
public String getTitle() {
return title;
}

@Override
public String getProgramId() {
return programId;
}

@Override
public RightsRegulated getRights() {
return rights;
}


public void setChannelId(String channelId) {
this.channelId = channelId;
}
public void setStartDate(KompatInstant startDate) {
this.startDate = startDate;
}
public void setDurationInMinutes(long durationInMinutes) {
this.durationInMinutes = durationInMinutes;
}
public void setEndDate(KompatInstant endDate) {
this.endDate = endDate;
}
public void setTitle(String title) {
this.title = title;
}
public void setProgramId(String programId) {
this.programId = programId;
}
public void setRights(RightsRegulated rights) {
this.rights = rights;
}
}
