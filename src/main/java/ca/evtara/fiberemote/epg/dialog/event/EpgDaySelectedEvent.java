package ca.evtara.fiberemote.epg.dialog.event;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

/**
 * Event for when the selected day changes in the Date Picker
 */
public class EpgDaySelectedEvent
{
    /**
     * Stored as given when constructed; null is not rejected by this event.
     */
    private final KompatInstant selectedDay;

    public EpgDaySelectedEvent(KompatInstant selectedDay)
    {
        this.selectedDay = selectedDay;
    }

    public KompatInstant getSelectedDay()
    {
        return selectedDay;
    }
}
