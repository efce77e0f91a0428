/*
 * Implements SectionService with a fixed switch that picks the header buttons for each navigation
 * section, so the result depends only on the section passed in. For serialization it writes the
 * SerializableStandIn given to its constructor in place of itself, and that object is resolved
 * back on reading.
 */
package ca.evtara.fiberemote.core.section;

import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.section.header.SectionHeaderActionButton;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;

public class SectionServiceImpl implements SectionService
{

    private final SerializableStandIn<SectionService> standIn;
    private final SCRATCHObservable<List<NavigationSection>> availableMenuSections;

    public SectionServiceImpl(SerializableStandIn<SectionService> standIn, SCRATCHObservable<List<NavigationSection>> availableMenuSections)
    {
        this.standIn = standIn;
        this.availableMenuSections = availableMenuSections;
    }

    @Override
    public List<SectionHeaderActionButton> headerActionButtons(NavigationSection selectedSection)
    {
        return getSectionHeaderActionButtons(selectedSection);
    }

    private static List<SectionHeaderActionButton> getSectionHeaderActionButtons(NavigationSection selectedSection)
    {
        // Switching on a null section throws NullPointerException, so callers must pass a value.
        // Content sections get PLAY_ON, SEARCH and SETTINGS, GUIDE adds FILTERS after PLAY_ON, and
        // the SEARCH and SETTINGS screens show only CLOSE.
        switch (selectedSection)
        {
            case HOME:
            case DYNAMIC_PAGE:
            case SHOWS:
            case MOVIES:
            case RECORDINGS:
            case DOWNLOADS:
            case WATCHLIST:
                return TiCollectionsUtils.listOf(new SectionHeaderActionButton[]{SectionHeaderActionButton.PLAY_ON, SectionHeaderActionButton.SEARCH, SectionHeaderActionButton.SETTINGS});
            case SEARCH:
            case SETTINGS:
                return TiCollectionsUtils.listOf(new SectionHeaderActionButton[]{SectionHeaderActionButton.CLOSE});
            case GUIDE:
                return TiCollectionsUtils.listOf(new SectionHeaderActionButton[]{SectionHeaderActionButton.PLAY_ON, SectionHeaderActionButton.FILTERS, SectionHeaderActionButton.SEARCH, SectionHeaderActionButton.SETTINGS});
            default:
                return TiCollectionsUtils.listOf(new SectionHeaderActionButton[]{SectionHeaderActionButton.SETTINGS});
        }
    }

    /**
     * Java serialization calls writeReplace and writes the standIn returned here instead of this
     * object; on reading, SerializableStandIn.readResolve returns the result of doReadResolve in
     * its place.
     */
    protected Object writeReplace()
    {
        return standIn;
    }

}
