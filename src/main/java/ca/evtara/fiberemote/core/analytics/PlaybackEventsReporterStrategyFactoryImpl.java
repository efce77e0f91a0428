/*
 * Each call builds a new composite of two strategies. One stamps the current time from the date
 * provider, formatted by the date formatter. The other is built from the given asset and origin
 * description. The provider and formatter are shared by every strategy this factory builds, while
 * the asset and description belong to that call alone.
 */
package ca.evtara.fiberemote.core.analytics;

import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.downloadandgo.PlayableDownloadAsset;
import ca.evtara.fiberemote.ticore.date.DateFormatter;

import java.util.HashSet;
import java.util.Set;

public class PlaybackEventsReporterStrategyFactoryImpl implements PlaybackEventsReporterStrategyFactory {
    private final DateProvider dateProvider;
    private final DateFormatter dateFormatter;

    public PlaybackEventsReporterStrategyFactoryImpl(final DateProvider dateProvider, final DateFormatter dateFormatter) {
        this.dateProvider = dateProvider;
        this.dateFormatter = dateFormatter;
    }

    @Override
    public PlaybackEventsReporterStrategy createLocalPlaybackEventsReporterStrategy(final PlayableDownloadAsset asset, final String playbackOriginDescription) {
        final Set<PlaybackEventsReporterStrategy> playbackEventsReporterStrategies = new HashSet<PlaybackEventsReporterStrategy>();
        // Passing the DateProvider here compiles only because the strategy's constructor accepts
        // it as a SCRATCHDateProvider.
        playbackEventsReporterStrategies.add(new PlaybackEventsReporterStrategyOriginalTimestamp(this.dateProvider, this.dateFormatter));
        playbackEventsReporterStrategies.add(new PlaybackEventsReporterStrategyPlayableDownloadAssetInformation(asset, playbackOriginDescription));
        return new PlaybackEventsReporterStrategyComposite(playbackEventsReporterStrategies);
    }
}
