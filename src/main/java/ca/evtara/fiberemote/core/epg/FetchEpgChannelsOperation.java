package ca.evtara.fiberemote.core.epg;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;

import com.dralanor.scratch.core.operation.SCRATCHOperation;

/**
 * Fetches the EPG channels of the TV account of a session configuration.
 */
public interface FetchEpgChannelsOperation extends SCRATCHOperation<EpgChannelsData>
{
    interface Factory
    {
        FetchEpgChannelsOperation createNew(SessionConfiguration sessionConfiguration);
    }
}
