package ca.evtara.fiberemote.navigation;

/**
 * Screens a route opens inside a section: a card or a page.
 */
public enum NavigationSubSection
{
    CARD,
    PAGE
}
