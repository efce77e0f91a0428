/*
 * Play action for a VOD asset that adds an optional provider to the media-player play action, and
 * exposes the stored playable back as a VodAsset. Its protected constructor lets subclasses such
 * as the TVOD action pass their own status, bookmark and availability data through. describe and
 * toString include the provider beside the parent's output.
 */
package ca.evtara.fiberemote.core.assetaction.vodasset;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.AssetActionContext;
import ca.evtara.fiberemote.core.assetaction.AssetActionSeriesInfo;
import ca.evtara.fiberemote.core.assetaction.PlayOnMediaPlayerAssetAction;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityBundle;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;

import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class PlayVodAssetAction extends PlayOnMediaPlayerAssetAction implements VodAssetAction
{
    /**
     * Fixed at construction; an empty optional means the provider was not known when the action
     * was built.
     */
    private final SCRATCHOptional<VodProvider> vodProvider;

    protected PlayVodAssetAction(VodAsset vodAsset,
                                 AssetActionSeriesInfo seriesInfo,
                                 AssetAction.Status status,
                                 Integer bookmarkPositionInSeconds,
                                 KompatInstant bookmarkLastUpdatedAt,
                                 SCRATCHOptional<VodProvider> vodProvider,
                                 PlaybackAvailabilityBundle playbackAvailabilityBundle,
                                 AssetActionContext context)
    {
        super(vodAsset, seriesInfo, status, bookmarkPositionInSeconds, bookmarkLastUpdatedAt, playbackAvailabilityBundle, context);
        this.vodProvider = vodProvider;
    }

    @Override
    public VodAsset vodAsset()
    {
        // Casts the VodAsset given to the constructor, which the superclass holds as the playable.
        return (VodAsset) playable;
    }

    @Override
    public void describe(SCRATCHMutableJsonNode node)
    {
        super.describe(node);
        // Writes the provider id, or an empty string when no provider is present, so the key
        // always exists.
        node.set("vodProvider", vodProvider.isPresent() ? vodProvider.get().getId() : "");
    }

    @Override
    public String toString()
    {
        return "PlayVodAssetAction{" +
                "vodProvider=" + vodProvider +
                ", super=" + super.toString() +
                '}';
    }

    @Override
    public SCRATCHOptional<VodProvider> vodProvider()
    {
        return vodProvider;
    }
}
