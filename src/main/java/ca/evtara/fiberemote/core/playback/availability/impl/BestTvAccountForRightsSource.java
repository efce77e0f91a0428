package ca.evtara.fiberemote.core.playback.availability.impl;

/**
 * MASTER_ACCOUNT means the selected account was first in the list.
 */
public enum BestTvAccountForRightsSource
{
    /**
     * No account was selected
     */
    NONE,

    /**
     * Master account was selected
     */
    MASTER_ACCOUNT,

    /**
     * Secondary account was selected
     */
    SECONDARY_ACCOUNT
}
