/*
 * Chooses the navigation route for a download asset from its concrete type. A recording goes to a
 * schedule item card built from its program, channel, start date, duration, show type and title. A
 * VOD asset goes to a universal card keyed either by the asset itself or by its root id, with
 * channel supplier details added from its program id when one exists. Any other type throws.
 */
package ca.evtara.fiberemote.core.downloadandgo.ui.impl;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.route.strategy.RouteStrategy;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

public class DownloadAssetRouteStrategy implements RouteStrategy<DownloadAsset>
{
    @Override
    public Route getRoute(DownloadAsset model)
    {
        // RecordingAsset is tested before VodAsset, so an object that is both is routed as a
        // recording.
        if (model instanceof RecordingAsset)
        {
            RecordingAsset recordingAsset = (RecordingAsset) model;
            return getRecordingAssetRoute(recordingAsset);
        }
        else if (model instanceof VodAsset)
        {
            VodAsset vodAsset = (VodAsset) model;
            return getUniversalVodAssetRoute(vodAsset);
        }

        // Any other DownloadAsset type fails with a RuntimeException naming its class. A null
        // model is not an instance of either type, so it reaches getClass here and throws a
        // NullPointerException instead.
        throw new RuntimeException("No route strategy for " + model.getClass().getSimpleName());
    }

    private Route getRecordingAssetRoute(RecordingAsset recordingAsset)
    {
        // The boolean and null arguments are fixed for every recording; only the asset's own
        // fields vary between routes.
        return new Route(RouteUtil.createScheduleItemCardRoute(
                recordingAsset.getProgramId(),
                recordingAsset.getChannelId(),
                recordingAsset.getStartDate(),
                recordingAsset.getDurationInMinutes(),
                false,
                recordingAsset.getShowType(),
                recordingAsset.getTitle(),
                null,
                null,
                false
        ));
    }

    private Route getUniversalVodAssetRoute(VodAsset vodAsset)
    {
        // Vod assets without a root id use the asset itself as root
        UniversalAssetId rootId = vodAsset.getRootId();
        // In this branch the supplier is the fixed string "TCS" and the asset id stands in as
        // supplier id, and no channel supplier values are passed.
        if (rootId == null)
        {
            return new Route(RouteUtil.createUniversalCardRouteForAsset("TCS",
                    vodAsset.getAssetId(), vodAsset.getEpisodeTitle(), vodAsset.getSeriesName(),
                    vodAsset.getLanguage(), null, null, null, false, false));
        }
        String channelSupplier = null;
        String channelSupplierId = null;
        // The program id is optional. When it is null, both channel values stay null and the route
        // carries no channel supplier.
        UniversalAssetId programId = vodAsset.getProgramId();
        if (programId != null)
        {
            channelSupplier = programId.getSupplier();
            channelSupplierId = programId.getSupplierId();
        }
        // Root supplier and supplier id identify the card. For example, a root id with supplier S
        // and id 7 plus a missing program id gives a route keyed by S and 7 with null channel
        // fields.
        return new Route(RouteUtil.createUniversalCardRouteForAsset(
                rootId.getSupplier(), rootId.getSupplierId(),
                vodAsset.getEpisodeTitle(), vodAsset.getSeriesName(),
                vodAsset.getLanguage(), null, channelSupplier, channelSupplierId, false, false));
    }

}
