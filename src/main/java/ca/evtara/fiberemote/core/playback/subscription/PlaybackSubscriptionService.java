/*
 * Contract for playback subscription checks: it finds the external app id, if any, that serves a
 * VOD item on a TV service, and says whether a rights owner is subscribed on that service.
 * Implementations must be serializable.
 */
package ca.evtara.fiberemote.core.playback.subscription;

import ca.evtara.fiberemote.core.vod.entity.BaseVodInfo;
import ca.evtara.fiberemote.core.vod.entity.VodProviderCollection;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.rights.RightsOwner;

import com.dralanor.scratch.core.event.SCRATCHOptional;

import java.io.Serializable;

public interface PlaybackSubscriptionService extends Serializable {
    SCRATCHOptional<String> getExternalAppIdForTvService(BaseVodInfo baseVodInfo, TvService tvService);
    
    /**
     * Uses the collection the implementation already holds; the overload below takes one from the
     * caller instead.
     */
    boolean isSubscribedForTvService(RightsOwner rightsOwner, TvService tvService);

    /**
     * Lets caller provide a VodProviderCollection instead of using the one provided by VodProvidersService
     */
    boolean isSubscribedForTvService(RightsOwner rightsOwner, TvService tvService, VodProviderCollection vodProviderCollection);
}
