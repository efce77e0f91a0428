/*
 * Icon choices for critic and audience ratings, with NONE for no icon.
 */
package ca.evtara.fiberemote.core.vod.entity;

public enum RottenTomatoesIcon {

    NONE,

    CRITIC_FRESH,

    CRITIC_CERTIFIED_FRESH,

    CRITIC_ROTTEN,

    AUDIENCE_POSITIVE,

    AUDIENCE_NEGATIVE

}
