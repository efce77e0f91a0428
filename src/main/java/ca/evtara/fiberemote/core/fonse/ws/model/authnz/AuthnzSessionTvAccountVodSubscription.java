package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import java.io.Serializable;
import java.util.List;

/**
 * The VOD providers a TV account subscribes to, with the map and token used to fetch them.
 */
public interface AuthnzSessionTvAccountVodSubscription extends Serializable
{
    List<String> getProviders();

    String getVodProviderMap();

    String getSubscriptionToken();
}
