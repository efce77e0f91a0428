package ca.evtara.fiberemote.core.authentication;

import ca.evtara.fiberemote.ticore.authentication.TvAccount;

import java.io.Serializable;

/**
 * Contains the session information.
 */
public interface SessionConfiguration extends FeaturesConfiguration, Serializable {

    /**
     * @return the merged {@link MergedTvAccount}.
     */
    MergedTvAccount getMergedTvAccount();

    /**
     * @return the master {@link ca.evtara.fiberemote.ticore.authentication.TvAccount} for this session.
     */
    TvAccount getMasterTvAccount();

    /**
     * Identifier of the session this configuration describes.
     */
    String getSessionId();

}
