package ca.evtara.fiberemote.navigation;

/**
 * Screens a route opens inside a section: a card, a page, or a part of the search section.
 */
public enum NavigationSubSection
{
    CARD,
    PAGE,
    SEARCH_SECTION
}
