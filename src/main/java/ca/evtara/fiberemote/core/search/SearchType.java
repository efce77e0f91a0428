package ca.evtara.fiberemote.core.search;

/**
 * Kind of results a search section shows; ALL shows every kind.
 */
public enum SearchType
{
    ALL,
    CHANNEL,
    PROGRAMS,
    SERIES,
    RECORDINGS,
    PEOPLE,
    ON_DEMAND
}
