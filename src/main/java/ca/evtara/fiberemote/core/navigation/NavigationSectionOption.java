package ca.evtara.fiberemote.core.navigation;

/**
 * Additional boolean options for NavigationSection enum
 */
enum NavigationSectionOption
{
    /**
     * Each option present in a NavigationSection constructor call turns on the matching flag.
     */
    SHOULD_PIN_TO_END, SHOULD_SAVE_AS_LAST_USED, SUPPORTS_OFFLINE_MODE;

    NavigationSectionOption()
    {

    }
}
