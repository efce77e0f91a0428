package ca.evtara.fiberemote.core.filters;

/**
 * This groups filters by their criteria.
 */
enum FilterCategory {
    /**
     * <p>Empty element</p>
     */
    NONE,
    /**
     * <p>Filters about format</p>
     */
    FORMAT,
    /**
     * <p>Filters about genre</p>
     */
    GENRE,
    /**
     * <p>Filters about language</p>
     */
    LANGUAGE
}
