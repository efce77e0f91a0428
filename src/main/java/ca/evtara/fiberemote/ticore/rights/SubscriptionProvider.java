/*
 * Reports whether a TV service is subscribed and gives the external app id linked to it, if any.
 */
package ca.evtara.fiberemote.ticore.rights;

import ca.evtara.fiberemote.ticore.authentication.TvService;

import com.dralanor.scratch.core.event.SCRATCHOptional;

public interface SubscriptionProvider
{
    public SCRATCHOptional<String> getExternalAppIdForTvService(TvService tvService);
    
    public boolean isSubscribedForTvService(TvService tvService);

}
