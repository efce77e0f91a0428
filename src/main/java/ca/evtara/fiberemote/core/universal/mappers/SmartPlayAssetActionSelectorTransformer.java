/*
 * Supplies the ranking used to pick the best action for an asset, while the rest of the selection
 * comes from AssetActionSelectorTransformer, which receives the TV account stream, provider order
 * and trick-play counter factory. createNew wires in the default TrickPlayRightsCounter.Factory
 * and AssetActionComparatorFactoryImpl, and the public constructor accepts other factories.
 */
package ca.evtara.fiberemote.core.universal.mappers;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.comparators.AssetActionComparatorFactory;
import ca.evtara.fiberemote.core.assetaction.comparators.AssetActionComparatorFactoryImpl;
import ca.evtara.fiberemote.core.rights.TrickPlayRightsCounter;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.Comparator;
import java.util.List;

/**
 * Overrides only the comparator; everything else about selection is inherited.
 */
public class SmartPlayAssetActionSelectorTransformer extends AssetActionSelectorTransformer<AssetAction> {

    /**
     * Source of every comparator in the chain; it can be swapped through the public constructor.
     */
    private final AssetActionComparatorFactory comparatorFactory;

    /**
     * Convenience factory that fills both factory arguments with their default implementations.
     */
    public static SmartPlayAssetActionSelectorTransformer createNew(SCRATCHObservable<SCRATCHStateData<TvAccount>> tvAccount,
                                                                    List<String> assetProviderOrder) {
        return new SmartPlayAssetActionSelectorTransformer(tvAccount,
                assetProviderOrder,
                new TrickPlayRightsCounter.Factory(),
                new AssetActionComparatorFactoryImpl());
    }

    public SmartPlayAssetActionSelectorTransformer(SCRATCHObservable<SCRATCHStateData<TvAccount>> tvAccount,
                                                   List<String> assetProviderOrder,
                                                   TrickPlayRightsCounter.Factory trickPlayRightsCounterFactory,
                                                   AssetActionComparatorFactory comparatorFactory) {
        super(tvAccount, assetProviderOrder, trickPlayRightsCounterFactory);
        this.comparatorFactory = comparatorFactory;
    }

    /**
     * The chain is built with Comparator.thenComparing, so each comparator is consulted only when
     * all earlier ones return zero, and reordering entries changes which criterion wins.
     * Executability is checked first, followed by play actions, TVOD transaction and ownership
     * rules, subscriptions, downloads, bookmarks, episode order, resolution, trick-play rights,
     * future seasons, provider order and provider name. Live start time is the last tie-breaker.
     * Only two comparators use this method's arguments: one takes the trick-play counter and one
     * takes the provider order.
     */
    @Override
    protected Comparator<AssetAction> getBestActionComparator(TrickPlayRightsCounter trickPlayRightsCounter, List<String> assetProviderOrder) {
        return comparatorFactory.prioritizeExecutableAssetAction()
                                .thenComparing(comparatorFactory.prioritizePlayAssetActions())
                                .thenComparing(comparatorFactory.prioritizeTransactionTvodAssetActions())
                                .thenComparing(comparatorFactory.prioritizeOwnedPlayTvodAssetActions())
                                .thenComparing(comparatorFactory.deprioritizePreorderTvodAssetActions())
                                .thenComparing(comparatorFactory.prioritizeTransactionTvodAssetActionWithBestResolution())
                                .thenComparing(comparatorFactory.prioritizeSubscribeAssetActions())
                                .thenComparing(comparatorFactory.prioritizePurchasableNonExecutablePlayTvodAssetActions())
                                .thenComparing(comparatorFactory.prioritizeNonExecutablePlayTvodAssetActions())
                                .thenComparing(comparatorFactory.prioritizeNonExecutablePlaySvodAssetActionFromNetwork())
                                .thenComparing(comparatorFactory.prioritizeDownloadIfSameAsset())
                                .thenComparing(comparatorFactory.prioritizeAssetActionWithBookmark())
                                .thenComparing(comparatorFactory.prioritizeBookmarkedAssetWithNewestEpisodes())
                                .thenComparing(comparatorFactory.prioritizeByBookmarkLastUpdatedAt())
                                .thenComparing(comparatorFactory.prioritizeByBookmarkPosition())
                                .thenComparing(comparatorFactory.prioritizeOldestEpisodes())
                                .thenComparing(comparatorFactory.prioritizeOnlyDownloadedAction())
                                .thenComparing(comparatorFactory.prioritizeVodAssetAction())
                                .thenComparing(comparatorFactory.deprioritizeOpenVodInExternalSubscription())
                                .thenComparing(comparatorFactory.prioritizeTvodAction())
                                .thenComparing(comparatorFactory.prioritizePlayTvodActionWithBestResolution())
                                .thenComparing(comparatorFactory.prioritizeSvodActionWithBestResolution())
                                .thenComparing(comparatorFactory.prioritizeActionWithMoreTrickPlay(trickPlayRightsCounter))
                                .thenComparing(comparatorFactory.prioritizeActionWithMoreFutureSeasons())
                                .thenComparing(comparatorFactory.prioritizeActionWithPriorityProvider(assetProviderOrder))
                                .thenComparing(comparatorFactory.prioritizeActionWithProviderAlphabetically())
                                .thenComparing(comparatorFactory.prioritizePlayLiveAssetActionByStartTime());
    }

}
