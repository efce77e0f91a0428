/*
 * Mutable value object for one channel's schedule. It is filled either by its Builder or by direct
 * setters, as TiteEpgScheduleItemsListMapper does. Equality compares the channel id and the item
 * list.
 */
package ca.evtara.fiberemote.ticore.epg;

import java.util.List;

public class TiteEpgScheduleItemsListImpl implements TiteEpgScheduleItemsList {

String
 channelId
;

/**
 * Stored exactly as given by the setter; the list object is not copied.
 */
List<TiEpgScheduleItem>
 scheduleItems
;
@Override
public boolean equals(Object o) {
if (this == o) return true;if (o == null || getClass() != o.getClass()) return false;
TiteEpgScheduleItemsList other = (TiteEpgScheduleItemsList) o;
if (channelId() != null ? !channelId().equals(other.channelId()) : other.channelId() != null) return false;
// Relies on List.equals, so the same items in a different order are not equal.
if (scheduleItems() != null ? !scheduleItems().equals(other.scheduleItems()) : other.scheduleItems() != null) return false;
return true;
}

@Override
public int hashCode() {
// Starts at 0 and multiplies by 31 per field, matching the fields used in equals.
int result = 0;
result = 31 * result + (channelId() != null ? channelId().hashCode() : 0);
result = 31 * result + (scheduleItems() != null ? scheduleItems().hashCode() : 0);
return result;
}

@Override
public String toString() {
return "TiteEpgScheduleItemsList{"
+ "channelId=" + this.channelId
+ ", scheduleItems=" + this.scheduleItems
+ "}";
}

public static Builder builder() {
return new Builder();
}

/**
 * Wraps one instance created up front. build returns that same instance each time, so setter calls
 * made after build also change objects already returned.
 */
public static class Builder {
private final TiteEpgScheduleItemsListImpl instance = new TiteEpgScheduleItemsListImpl();

public Builder channelId(String channelId) {
instance.setChannelId(channelId);
return this;
}
public Builder scheduleItems(List<TiEpgScheduleItem> scheduleItems) {
instance.setScheduleItems(scheduleItems);
return this;
}

public TiteEpgScheduleItemsListImpl build() {
return instance.applyDefaults();
}
}

/**
 * Returns this unchanged; nothing is defaulted.
 */
public TiteEpgScheduleItemsListImpl applyDefaults() {
return this;
}


@Override
public String channelId() {
return channelId;
}

@Override
public List<TiEpgScheduleItem> scheduleItems() {
return scheduleItems;
}


public void setChannelId(String channelId) {
this.channelId = channelId;
}
public void setScheduleItems(List<TiEpgScheduleItem> scheduleItems) {
this.scheduleItems = scheduleItems;
}
}
