/*
 * Builds AnalyticsContent for channels, program details, schedule items, VOD assets, recordings
 * and generic playables. Each public createFrom picks a private builderFrom that starts from a
 * more general layer and then sets more specific fields: the Playable layer fills type, name,
 * provider and provider id; the channel and VOD layers set the name again; the two-argument layers
 * then set the program title, schedule title or playback context name. Only the built content
 * leaves the class, and the builders stay private.
 */
package ca.evtara.fiberemote.core.analytics;

import ca.evtara.fiberemote.core.analytics.model.AnalyticsContent;
import ca.evtara.fiberemote.core.analytics.model.AnalyticsContentImpl;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventDestination;
import ca.evtara.fiberemote.ticore.analytics.PlaybackSessionAnalyticsContext;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import java.util.Set;

public class AnalyticsContentFactory
{
    public static AnalyticsContent createFrom(EpgChannel epgChannel, ProgramDetail programDetail)
    {
        return builderFrom(epgChannel, programDetail).build();
    }
    
    public static AnalyticsContent createFrom(EpgChannel epgChannel, EpgScheduleItem epgScheduleItem)
    {
        return builderFrom(epgChannel, epgScheduleItem).build();
    }
    
    public static AnalyticsContent createFrom(EpgChannel epgChannel, Set<AnalyticsEventDestination> reportTo, PlaybackSessionAnalyticsContext analyticsContext)
    {
        return builderFrom(epgChannel, reportTo, analyticsContext).build();
    }

    public static AnalyticsContent createFrom(VodAsset vodAsset, PlaybackSessionAnalyticsContext analyticsContext)
    {
        return builderFrom(vodAsset, analyticsContext).build();
    }

    public static AnalyticsContent createFrom(RecordingAsset recordingAsset, PlaybackSessionAnalyticsContext analyticsContext)
    {
        return builderFrom(recordingAsset, analyticsContext).build();
    }

    public static AnalyticsContent createFrom(EpgChannel epgChannel)
    {
        return builderFrom(epgChannel).build();
    }
    
    public static AnalyticsContent createFrom(VodAsset vodAsset)
    {
        return builderFrom(vodAsset).build();
    }

    public static AnalyticsContent createFrom(Playable playable)
    {
        return builderFrom(playable).build();
    }

    private static AnalyticsContentImpl.Builder builderFrom(EpgChannel epgChannel, ProgramDetail programDetail)
    {
        // Starts from the channel layer, so with a null programDetail the result keeps the channel
        // name.
        AnalyticsContentImpl.Builder builder = builderFrom(epgChannel);
        if (programDetail != null)
        {
            builder.analyticName(programDetail.getTitle());
        }
        return builder;
    }
    
    private static AnalyticsContentImpl.Builder builderFrom(EpgChannel epgChannel, EpgScheduleItem epgScheduleItem)
    {
        AnalyticsContentImpl.Builder builder = builderFrom(epgChannel);
        // A null schedule item is allowed and leaves the channel name in place.
        if (epgScheduleItem != null)
        {
            builder.analyticName(epgScheduleItem.getTitle());
        }
        return builder;
    }
    
    private static AnalyticsContentImpl.Builder builderFrom(EpgChannel epgChannel, Set<AnalyticsEventDestination> reportTo, PlaybackSessionAnalyticsContext analyticsContext)
    {
        AnalyticsContentImpl.Builder builder = builderFrom(epgChannel);
        // Only when STATS is among the destinations are the provider id set to the call sign and
        // the name set to the context's content name; otherwise the channel layer's values stand.
        // A null reportTo would throw here.
        if (reportTo.contains(AnalyticsEventDestination.STATS))
        {
            builder.analyticProviderId(epgChannel.getCallSign());
            builder.analyticName(analyticsContext.contentName());
        }
        return builder;
    }
    
    private static AnalyticsContentImpl.Builder builderFrom(VodAsset vodAsset, PlaybackSessionAnalyticsContext analyticsContext)
    {
        AnalyticsContentImpl.Builder builder = builderFrom(vodAsset);
        // The playback context's content name is set after the episode title from the VOD layer.
        builder.analyticName(analyticsContext.contentName());
        return builder;
    }

    private static AnalyticsContentImpl.Builder builderFrom(RecordingAsset recordingAsset, PlaybackSessionAnalyticsContext analyticsContext)
    {
        // Goes through whichever single-argument builder matches the recording, then sets the
        // context's content name and uses the asset id as provider id.
        AnalyticsContentImpl.Builder builder = builderFrom(recordingAsset);
        builder.analyticName(analyticsContext.contentName());
        builder.analyticProviderId(recordingAsset.getAssetId());
        return builder;
    }
    
    private static AnalyticsContentImpl.Builder builderFrom(EpgChannel epgChannel)
    {
        // The cast selects the Playable overload; without it this call would resolve to this same
        // method and recurse without end.
        AnalyticsContentImpl.Builder builder = builderFrom((Playable)epgChannel);
        // Set after the Playable layer's asset name, so channel content is named after the
        // channel.
        builder.analyticName(epgChannel.getName());        
        return builder;
    }

    private static AnalyticsContentImpl.Builder builderFrom(VodAsset vodAsset)
    {
        // Same cast as in the channel layer, to reach the Playable overload instead of recursing.
        AnalyticsContentImpl.Builder builder = builderFrom((Playable)vodAsset);
        // The episode title is set after the generic asset name.
        builder.analyticName(vodAsset.getEpisodeTitle());
        return builder;
    }

    private static AnalyticsContentImpl.Builder builderFrom(Playable playable)
    {
        // Base layer reached by the channel and VOD builders; it reads all four fields from the
        // Playable, which must not be null.
        AnalyticsContentImpl.Builder builder = AnalyticsContentImpl.builder();
        builder.analyticType(playable.getPlaybackSessionType())
                .analyticName(playable.getAssetName())
                .analyticProvider(playable.getProviderNameForAnalytics())
                .analyticProviderId(playable.getProviderId());
        return builder;
    }
}
