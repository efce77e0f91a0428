/*
 * Declares the rules for ranking asset actions against each other, each returned as a
 * Comparator<AssetAction>. In the implementation shown, the preferred action of a pair sorts first
 * in ascending order. A rule that does not apply to a pair returns 0, so it can be chained with
 * others. Only prioritizeActionWithMoreTrickPlay and prioritizeActionWithPriorityProvider take
 * input: a rights counter and an ordered list of provider ids.
 */
package ca.evtara.fiberemote.core.assetaction.comparators;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.rights.TrickPlayRightsCounter;

import java.util.Comparator;
import java.util.List;

public interface AssetActionComparatorFactory
{
    Comparator<AssetAction> prioritizeExecutableAssetAction();
    Comparator<AssetAction> prioritizePlayAssetActions();
    Comparator<AssetAction> prioritizeTransactionTvodAssetActions();
    Comparator<AssetAction> deprioritizePreorderTvodAssetActions();
    Comparator<AssetAction> prioritizeOwnedPlayTvodAssetActions();
    Comparator<AssetAction> prioritizeTransactionTvodAssetActionWithBestResolution();

    Comparator<AssetAction> prioritizeSubscribeAssetActions();
    Comparator<AssetAction> prioritizePurchasableNonExecutablePlayTvodAssetActions();
    Comparator<AssetAction> prioritizeNonExecutablePlayTvodAssetActions();
    Comparator<AssetAction> prioritizeNonExecutablePlaySvodAssetActionFromNetwork();
    Comparator<AssetAction> prioritizeDownloadIfSameAsset();

    Comparator<AssetAction> prioritizeAssetActionWithBookmark();
    Comparator<AssetAction> prioritizeBookmarkedAssetWithNewestEpisodes();
    Comparator<AssetAction> prioritizeByBookmarkPosition();
    Comparator<AssetAction> prioritizeByBookmarkLastUpdatedAt();

    Comparator<AssetAction> prioritizeOldestEpisodes();
    Comparator<AssetAction> prioritizeOnlyDownloadedAction();
    Comparator<AssetAction> prioritizeVodAssetAction();
    Comparator<AssetAction> deprioritizeOpenVodInExternalSubscription();
    Comparator<AssetAction> prioritizeTvodAction();

    Comparator<AssetAction> prioritizePlayTvodActionWithBestResolution();
    Comparator<AssetAction> prioritizeSvodActionWithBestResolution();
    /**
     * The counter is queried on every comparison, not once up front, so it must stay usable for as
     * long as the returned comparator is in use.
     */
    Comparator<AssetAction> prioritizeActionWithMoreTrickPlay(TrickPlayRightsCounter trickPlayRightsCounter);
    Comparator<AssetAction> prioritizeActionWithMoreFutureSeasons();
    /**
     * List order sets the rank: index 0 is the most preferred provider, and providers missing from
     * the list tie with each other after all listed ones.
     */
    Comparator<AssetAction> prioritizeActionWithPriorityProvider(List<String> priorityProviders);
    Comparator<AssetAction> prioritizeActionWithProviderAlphabetically();
    Comparator<AssetAction> prioritizePlayLiveAssetActionByStartTime();
}
