/*
 * Builds one streaming session error mapper for each streaming session. Each mapper gets that
 * session's state stream plus collaborators fixed when the factory was constructed: the crypto
 * factory, the help URL stream for player troubleshooting and the connectivity stream. The same
 * three objects are handed to every mapper created.
 */
package ca.evtara.fiberemote.ticore.playback.error.impl;

import ca.evtara.fiberemote.ticore.playback.error.StreamingSessionErrorMapper;
import ca.evtara.fiberemote.ticore.playback.error.StreamingSessionErrorMapperFactory;
import ca.evtara.fiberemote.ticore.playback.model.StreamingSession;
import ca.evtara.fiberemote.ticore.util.CryptoFactory;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class StreamingSessionErrorMapperFactoryImpl implements StreamingSessionErrorMapperFactory
{
    private final CryptoFactory cryptoFactory;
    private final SCRATCHObservable<String> helpUrlTroubleshootingPlayerError;
    private final SCRATCHObservable<Boolean> hasConnectivity;

    public StreamingSessionErrorMapperFactoryImpl(CryptoFactory cryptoFactory, SCRATCHObservable<String> helpUrlTroubleshootingPlayerError, SCRATCHObservable<Boolean> hasConnectivity)
    {
        this.cryptoFactory = cryptoFactory;
        this.helpUrlTroubleshootingPlayerError = helpUrlTroubleshootingPlayerError;
        this.hasConnectivity = hasConnectivity;
    }

    @Override
    public StreamingSessionErrorMapper createStreamingSessionErrorMapper(SCRATCHObservable<SCRATCHStateData<StreamingSession>> streamingSessionState, String serviceAccessId, String playbackTvAccountOverride)
    {
        // Only the session state stream is taken from the call. The crypto factory, help URL and
        // connectivity streams come from this factory's fields.
        return new StreamingSessionErrorMapperImpl(streamingSessionState, cryptoFactory, helpUrlTroubleshootingPlayerError, hasConnectivity);
    }
}
