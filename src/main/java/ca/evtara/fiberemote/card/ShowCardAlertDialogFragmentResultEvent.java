/*
 * Immutable result sent from the alert dialog: the id passed into the dialog and the chosen index,
 * where -1 marks a cancel.
 */
package ca.evtara.fiberemote.card;

public class ShowCardAlertDialogFragmentResultEvent
{
    private final String eventId;
    private final int selectedIndex;

    public ShowCardAlertDialogFragmentResultEvent(String eventId, int selectedIndex)
    {
        this.eventId = eventId;
        this.selectedIndex = selectedIndex;
    }

    public Object getEventId()
    {
        return this.eventId;
    }

    public int getSelectedIndex()
    {
        return this.selectedIndex;
    }
}
