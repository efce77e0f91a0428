/*
 * Background styles for a schedule cell, based on airing, on-now, playability and progress state.
 */
package ca.evtara.fiberemote.core.epg;

public enum EpgScheduleBackgroundType {
    NONE,
    DEFAULT,
    NO_AIRING,
    NOT_PLAYABLE,
    ON_NOW_PLAYABLE,
    ON_NOW_NOT_PLAYABLE,
    ON_NOW_PLAYABLE_PROGRESS,
    ON_NOW_NOT_PLAYABLE_PROGRESS;
}
