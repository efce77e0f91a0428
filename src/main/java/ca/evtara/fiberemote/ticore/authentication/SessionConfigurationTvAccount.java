/*
 * Read-only view of a TV account's identifiers, subscription token, channel and VOD provider maps,
 * mergeable account ids, subscribed call signs and TV service.
 */
package ca.evtara.fiberemote.ticore.authentication;

import java.util.List;
import java.util.Set;

public interface SessionConfigurationTvAccount {
    String getTvAccountId();

    String getSubscriptionsToken();

    String getChannelMap();

    String getVodProviderMap();

    List<String> getMergeableWithIds();

    Set<String> getSubscribedCallSigns();

    TvService getTvService();

    String getExternalId();
}
