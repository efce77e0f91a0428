/*
 * Subscription provider that reports no subscription and no external app id for any TV service,
 * returning false and an empty optional whatever it is given, including null.
 */
package ca.evtara.fiberemote.core.rights;

import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.rights.SubscriptionProvider;

import com.dralanor.scratch.core.event.SCRATCHOptional;

public class NoSubscriptionProvider implements SubscriptionProvider {


    @Override
    public boolean isSubscribedForTvService(final TvService tvService) {
        return false;
    }

    @Override
    public SCRATCHOptional<String> getExternalAppIdForTvService(final TvService tvService) {
        return SCRATCHOptional.empty();
    }
}
