/*
 * Describes a video-on-demand provider as a serializable, accessible subscription provider,
 * identified by a provider id plus a sub-provider id that may be null, and carrying its artworks,
 * name, subscription state and the TV services tied to it.
 */
package ca.evtara.fiberemote.core.vod.entity;

import ca.evtara.fiberemote.core.accessibility.element.Accessible;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.rights.SubscriptionProvider;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public interface VodProvider extends Serializable, SubscriptionProvider, Accessible
{
    String getExternalSubscriptionAppId();

    List<Artwork> getArtworks();

    Set<TvService> getSubscribedTvServices();

    Set<TvService> getExternalSubscriptionTvServices();

    boolean isVodContentPageAvailable();

    boolean isSubscribed();

    boolean isExternalSubscription();

    String getId();

    String getSubProviderId();

    String getName();

}
