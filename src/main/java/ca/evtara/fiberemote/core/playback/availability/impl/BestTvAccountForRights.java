package ca.evtara.fiberemote.core.playback.availability.impl;

import ca.evtara.fiberemote.ticore.authentication.TvAccount;

import java.io.Serializable;

/**
 * Object containing a TvAccount and the source of this TvAccount
 * Source can be the master account, secondary account or no account at all.
 */
class BestTvAccountForRights implements Serializable
{
    /**
     * The finder always pairs NONE with the shared NoTvAccount and never passes null for either
     * field.
     */
    private final BestTvAccountForRightsSource source;
    private final TvAccount tvAccount;

    BestTvAccountForRights(BestTvAccountForRightsSource source, TvAccount tvAccount)
    {
        this.source = source;
        this.tvAccount = tvAccount;
    }

    public BestTvAccountForRightsSource getSource()
    {
        return source;
    }

    public TvAccount getTvAccount()
    {
        return tvAccount;
    }
}
