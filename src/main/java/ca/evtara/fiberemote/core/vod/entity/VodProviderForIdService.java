/*
 * Declares a serializable service that exposes, as observable state data, the VOD provider for a
 * provider id and sub-provider id.
 */
package ca.evtara.fiberemote.core.vod.entity;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.io.Serializable;

public interface VodProviderForIdService extends Serializable
{
    SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProviderForId(String providerId, String subProviderId);
}
