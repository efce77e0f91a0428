/*
 * Produces cast session ids from random version-4 UUID strings, so each call yields a new id with
 * no shared state.
 */
package ca.evtara.fiberemote.cast;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.core.watchon.cast.castsessionid.CastSessionId;
import ca.evtara.fiberemote.core.watchon.cast.castsessionid.CastSessionIdFactory;

import java.util.UUID;

public class AndroidCastSessionIdFactoryImpl implements CastSessionIdFactory
{
    @Override
    public @NonNull CastSessionId generateSessionId() {
        return new CastSessionId(UUID.randomUUID().toString());
    }
}
