package ca.evtara.fiberemote.core.section.header;

/**
 * List of all the different actions that can be displayed on the header
 **/
public enum SectionHeaderActionButton
{
    /**
     * Which of these buttons a section shows, and in what order, is decided in SectionServiceImpl.
     */
    CLOSE,
    FILTERS,
    PLAY_ON,
    SEARCH,
    SETTINGS
}
