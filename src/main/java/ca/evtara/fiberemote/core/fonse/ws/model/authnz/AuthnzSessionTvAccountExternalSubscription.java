package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import java.io.Serializable;
import java.util.List;

/**
 * A subscription held in an outside application, opened for the listed VOD providers.
 */
public interface AuthnzSessionTvAccountExternalSubscription extends Serializable
{
    String appId();

    List<String> getProviderIds();
}
