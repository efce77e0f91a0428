/*
 * A subscription provider that treats every TV service as subscribed and never links one to an
 * external app id; it is reached only through SHARE_INSTANCE, since its constructor is private.
 */
package ca.evtara.fiberemote.ticore.rights;

import ca.evtara.fiberemote.ticore.authentication.TvService;

import com.dralanor.scratch.core.event.SCRATCHOptional;

public class AlwaysSubscribedSubscriptionProvider implements SubscriptionProvider
{
    public static final SubscriptionProvider SHARE_INSTANCE = new AlwaysSubscribedSubscriptionProvider();

    private AlwaysSubscribedSubscriptionProvider()
    {
        // singleton.
    }

    @Override
    public SCRATCHOptional<String> getExternalAppIdForTvService(TvService tvService)
    {
        return SCRATCHOptional.empty();
    }

    @Override
    public boolean isSubscribedForTvService(TvService tvService)
    {
        return true;
    }
}
