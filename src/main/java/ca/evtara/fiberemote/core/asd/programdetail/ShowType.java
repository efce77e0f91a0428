package ca.evtara.fiberemote.core.asd.programdetail;

/**
 * Kind of show: a movie, or anything else shown as a TV show (series, specials, ...).
 */
public enum ShowType
{
    MOVIE,
    TV_SHOW
}
