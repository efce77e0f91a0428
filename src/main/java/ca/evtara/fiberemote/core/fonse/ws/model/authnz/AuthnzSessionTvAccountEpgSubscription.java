package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import java.io.Serializable;
import java.util.List;

/**
 * The channel map and the call signs a TV account subscribes to.
 */
public interface AuthnzSessionTvAccountEpgSubscription extends Serializable
{
    String getChannelMap();

    List<String> getCallSigns();
}
