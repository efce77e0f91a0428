/*
 * Parcelable snapshot that identifies a schedule item by its start time in epoch milliseconds and
 * its channel id, so that identity can survive a saved-state round trip. valueOf captures it from
 * view data, and writeToParcel and the Parcel constructor use the same field order. represent
 * checks whether some later view data is the same item.
 */
package ca.evtara.fiberemote.epg;

import android.os.Parcel;
import android.os.Parcelable;

import ca.evtara.fiberemote.epg.viewdata.ScheduleItemViewData;

public class ScheduleItemViewDataState implements Parcelable
{
    public final long startDate;
    public final String channelId;
    public static final Parcelable.Creator<ScheduleItemViewDataState> CREATOR = new Parcelable.Creator<ScheduleItemViewDataState>() {
        @Override
        public ScheduleItemViewDataState createFromParcel(Parcel source) {
            return new ScheduleItemViewDataState(source);
        }

        @Override
        public ScheduleItemViewDataState[] newArray(int size) {
            return new ScheduleItemViewDataState[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The fields are written as a long then a string, and the Parcel constructor must read
        // them back in that same order.
        dest.writeLong(this.startDate);
        dest.writeString(this.channelId);
    }

    private ScheduleItemViewDataState(long startDate, String channelId)
    {
        this.startDate = startDate;
        this.channelId = channelId;
    }

    protected ScheduleItemViewDataState(Parcel in)
    {
        this.startDate = in.readLong();
        this.channelId = in.readString();
    }

    public static ScheduleItemViewDataState valueOf(ScheduleItemViewData scheduleItemViewData)
    {
        // The view data must carry a start date here, because it is converted without a null
        // check.
        return new ScheduleItemViewDataState(scheduleItemViewData.getStartDate().toEpochMilliseconds(), scheduleItemViewData.getChannelId());
    }

    public boolean represent(ScheduleItemViewData scheduleItemViewData)
    {
        // Returns false for null data or a null start date before comparing. Otherwise both the
        // millisecond start and the channel id must match.
        return scheduleItemViewData != null && scheduleItemViewData.getStartDate() != null && this.startDate == scheduleItemViewData.getStartDate().toEpochMilliseconds() && this.channelId.equals(scheduleItemViewData.getChannelId());
    }
}
