package ca.evtara.fiberemote.epg.dialog.event;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

/**
 * Event for when the user selects a specific day in the Date Picker
 */
public class DaySelectedEvent
{
    /**
     * Stored as given when constructed; null is not rejected.
     */
    private final KompatInstant day;

    public DaySelectedEvent(KompatInstant day)
    {
        this.day = day;
    }

    public KompatInstant getDay()
    {
        return day;
    }
}
