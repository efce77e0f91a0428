package ca.evtara.fiberemote.epg.dialog.event;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

/**
 * Event for when the user highlights a specific day in the Date Picker
 */
public class DayHighlightedEvent
{
    /**
     * Stored as given when constructed; null is not rejected.
     */
    private final KompatInstant date;

    public DayHighlightedEvent(KompatInstant date)
    {
        this.date = date;
    }

    public KompatInstant getDate()
    {
        return date;
    }
}
