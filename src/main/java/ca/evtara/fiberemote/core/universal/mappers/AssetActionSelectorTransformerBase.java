/*
 * Picks a single best asset action from a stream of candidate lists, pairing each list with the
 * latest TV account state. apply combines the two observables, and CombineMapper turns each pair
 * into pending, error or success state data by folding the list through the subclass's
 * getBestAction, two actions at a time. The protected helpers are tie-breakers that subclasses
 * chain: each returns the winner of two actions, or null when it cannot tell them apart, so the
 * caller moves on to its next rule. One TrickPlayRightsCounter, built from the account, serves
 * every comparison made for one list.
 */
package ca.evtara.fiberemote.core.universal.mappers;

import ca.evtara.fiberemote.core.Error;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.AssetActionSeriesInfo;
import ca.evtara.fiberemote.core.assetaction.AssetActionWithBookmark;
import ca.evtara.fiberemote.core.assetaction.PlayOnMediaPlayerAssetAction;
import ca.evtara.fiberemote.core.assetaction.download.VodDownloadAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.OpenVodInExternalSubscriptionAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.PlayTvodAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.PlayVodAssetAction;
import ca.evtara.fiberemote.core.rights.TrickPlayRightsCounter;
import ca.evtara.fiberemote.core.vod.entity.BaseVodInfo;
import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodOffer;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.List;

public abstract class AssetActionSelectorTransformerBase<T extends AssetAction> implements SCRATCHObservableTransformer<SCRATCHStateData<List<T>>, SCRATCHStateData<T>> {

    private final SCRATCHObservable<SCRATCHStateData<TvAccount>> tvAccountObservable;

    /**
     * Providers earlier in this list rank higher; a provider that is not listed ranks below every
     * listed one.
     */
    private final List<String> providerIdPriorityList;
    /**
     * Used once per emitted list, so rights always reflect the account paired with that list.
     */
    private final TrickPlayRightsCounter.Factory rightsCounterFactory;

    public AssetActionSelectorTransformerBase(SCRATCHObservable<SCRATCHStateData<TvAccount>> tvAccountObservable, List<String> providerIdPriorityList, TrickPlayRightsCounter.Factory rightsCounterFactory) {
        this.tvAccountObservable = tvAccountObservable;
        this.providerIdPriorityList = providerIdPriorityList;
        this.rightsCounterFactory = rightsCounterFactory;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<T>> apply(SCRATCHObservable<SCRATCHStateData<List<T>>> source) {
        // A new value from either the list source or the account re-runs the mapper with the
        // latest of both, so an account change re-selects from the same list.
        SCRATCHObservableCombinePair<SCRATCHStateData<List<T>>, SCRATCHStateData<TvAccount>> combineLast = new SCRATCHObservableCombinePair<>(source, tvAccountObservable);
        return combineLast.map(new CombineMapper());
    }

    private class CombineMapper implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<List<T>>, SCRATCHStateData<TvAccount>>, SCRATCHStateData<T>> {

        @Override
        public SCRATCHStateData<T> apply(SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<List<T>>, SCRATCHStateData<TvAccount>> event) {
            SCRATCHStateData<List<T>> actions = event.first();
            SCRATCHStateData<TvAccount> tvAccountStateData = event.second();
            // Pending is checked before errors, so if one input is pending, errors on the other
            // input are not reported yet.
            if (actions.isPending() || tvAccountStateData.isPending()) {
                return SCRATCHStateData.createPending();
            }

            if (actions.hasErrors() || tvAccountStateData.hasErrors()) {
                // Errors from both inputs are merged, the list's errors first, and the data slot
                // is left null.
                List<SCRATCHOperationError> errors = new ArrayList<>(actions.getErrors());
                errors.addAll(tvAccountStateData.getErrors());
                return SCRATCHStateData.createWithErrors(errors, null);
            }

            // Reached only when neither input is pending or in error, so both hold data.
            List<T> actionList = actions.getNonNullData();
            TvAccount tvAccount = tvAccountStateData.getNonNullData();
            T bestAction = getBestActionFromList(actionList, tvAccount);

            // An empty list leaves bestAction null, which is reported as a NoAction error rather
            // than as a success holding null.
            if (bestAction == null) {
                return SCRATCHStateData.createWithError(new Error(-1, "NoAction", "No viable action"), null);
            }else {
                return SCRATCHStateData.createSuccess(bestAction);
            }
        }
    }

    protected T getBestActionFromList(List<T> actionList, TvAccount tvAccount) {
        // Built once per list from the account's service, network and rights profiles, then reused
        // for every pairwise trick-play comparison.
        TrickPlayRightsCounter rightsCounter = rightsCounterFactory.createNew(tvAccount.getTvService(), tvAccount.getNetwork(), tvAccount.getRightsProfiles());

        T bestAction = null;
        // Left fold: the first call gets null as the running best, so getBestAction must accept a
        // null first argument. Most rules keep the running best on a tie, so list order can decide
        // the winner.
        for (T action : actionList) {
            bestAction = getBestAction(bestAction, action, rightsCounter);
        }

        return bestAction;
    }

    /**
     * Rules run in a fixed order and the first non-null result wins; a later rule is consulted
     * only when all earlier ones tie. Several rules cast playable() to VodAsset, so call this only
     * when both actions play a VodAsset. On a full tie actionA, the running best, is kept.
     */
    protected T getBestActionForVodAssets(T actionA, T actionB, TrickPlayRightsCounter rightsCounter) {

        // Runs first, so an external-subscription action loses even to an action with lower
        // resolution or fewer trick plays.
        final T preferInternalVsExternalSubscription = deprioritizeExternalSubscription(actionA, actionB);
        if (preferInternalVsExternalSubscription != null) {
            return preferInternalVsExternalSubscription;
        }

        final T preferTvodWithBestResolution = getTvodActionWithBestResolution(actionA, actionB);
        if (preferTvodWithBestResolution != null) {
            return preferTvodWithBestResolution;
        }

        final T preferMoreTrickplays = getActionWithMoreTrickPlays(actionA, actionB, rightsCounter);
        if (preferMoreTrickplays != null) {
            return preferMoreTrickplays;
        }

        final T bestActionBasedOnFutureSeasons = getActionWithMoreFutureSeasons(actionA, actionB);
        if (bestActionBasedOnFutureSeasons != null) {
            return bestActionBasedOnFutureSeasons;
        }

        final T bestActionBasedOnProvider = getActionWithPriorityProvider(actionA, actionB);
        if (bestActionBasedOnProvider != null) {
            return bestActionBasedOnProvider;
        }

        final T bestActionBasedOnProviderId = getActionWithFirstProviderAlphabetically(actionA, actionB);
        if (bestActionBasedOnProviderId != null) {
            return bestActionBasedOnProviderId;
        }

        return actionA;
    }

    protected T getTvodActionWithBestResolution(T actionA, T actionB) {
        // Any action that is not a TVOD action yields a null offer, so this rule decides only
        // between two TVOD actions; the higher resolution by compareTo wins, and equal resolutions
        // return null.
        VodOffer vodOfferA = actionA instanceof PlayTvodAssetAction ? ((PlayTvodAssetAction) actionA).offer() : null;
        VodOffer vodOfferB = actionB instanceof PlayTvodAssetAction ? ((PlayTvodAssetAction) actionB).offer() : null;
        if (vodOfferA != null && vodOfferB != null) {
            int resolutionComparison = vodOfferA.getResolution().compareTo(vodOfferB.getResolution());
            if (resolutionComparison < 0) {
                return actionB;
            } else if (resolutionComparison > 0) {
                return actionA;
            }
        }

        return null;
    }

    private T deprioritizeExternalSubscription(T actionA, T actionB) {
        // Decisive whenever either side is external. When both are, actionA is returned, which
        // ends the chain without reaching the later rules.
        boolean actionAIsExternal = actionA instanceof OpenVodInExternalSubscriptionAssetAction;
        boolean actionBIsExternal = actionB instanceof OpenVodInExternalSubscriptionAssetAction;

        if (actionAIsExternal) {
            if (actionBIsExternal) {
                return actionA;
            } else {
                return actionB;
            }
        } else if(actionBIsExternal) {
            return actionA;
        }

        return null;
    }

    /**
     *
     * @return action with best provider or null if they have the same priority.
     */
    protected T getActionWithPriorityProvider(T actionA, T actionB) {
        BaseVodInfo vodInfoA = (VodAsset) actionA.playable();
        BaseVodInfo vodInfoB = (VodAsset) actionB.playable();
        // indexOf gives -1 for an unlisted provider. With list [p1, p2]: A on p2 (1) against B
        // unlisted (-1) returns A; A on p2 against B on p1 (0) returns B. Equal indexes, including
        // both unlisted, return null.
        final int priorityIndexProviderA = providerIdPriorityList.indexOf(vodInfoA.getProviderId());
        final int priorityIndexProviderB = providerIdPriorityList.indexOf(vodInfoB.getProviderId());

        if (priorityIndexProviderA != priorityIndexProviderB) {
            if (priorityIndexProviderA < 0) {
                return actionB;
            } else if (priorityIndexProviderB < 0) {
                return actionA;
            } else {
                return priorityIndexProviderA < priorityIndexProviderB ? actionA : actionB;
            }
        }

        return null;

    }

    private T getActionWithMoreFutureSeasons(T actionA, T actionB) {
        // Decides only when both are PlayOnMediaPlayerAssetAction. An action with series info
        // beats one without; otherwise the higher last season wins, then the higher last episode.
        // Example: A at season 3 episode 8 and B at season 3 episode 10 returns B.
        if (actionA instanceof PlayOnMediaPlayerAssetAction && actionB instanceof PlayOnMediaPlayerAssetAction) {
            AssetActionSeriesInfo seriesInfoA = ((PlayOnMediaPlayerAssetAction) actionA).getSeriesInfo();
            AssetActionSeriesInfo seriesInfoB = ((PlayOnMediaPlayerAssetAction) actionB).getSeriesInfo();

            if (seriesInfoA == null && seriesInfoB == null) {
                return null;

            } else if (seriesInfoA != null && seriesInfoB != null) {

                if (seriesInfoA.getLastSeasonNumber() == seriesInfoB.getLastSeasonNumber()) {

                    if (seriesInfoA.getLastEpisodeNumber() == seriesInfoB.getLastEpisodeNumber()) {
                        return null;
                    } else {
                        return seriesInfoA.getLastEpisodeNumber() <= seriesInfoB.getLastEpisodeNumber() ? actionB : actionA;
                    }

                } else {
                    return seriesInfoA.getLastSeasonNumber() <= seriesInfoB.getLastSeasonNumber() ? actionB : actionA;
                }

            } else {
                return seriesInfoA == null ? actionB : actionA;
            }

        } else {
            return null;
        }
    }

    protected T getActionWithFirstProviderAlphabetically(T actionA, T actionB) {
        BaseVodInfo vodInfoA = (VodAsset) actionA.playable();
        BaseVodInfo vodInfoB = (VodAsset) actionB.playable();

        // Compared case-insensitively: "Beta" against "alpha" gives a positive result and returns
        // actionB. Null only when the ids match ignoring case.
        final int comparison = vodInfoA.getProviderId().toLowerCase().compareTo(vodInfoB.getProviderId().toLowerCase());
        if (comparison < 0) {
            return actionA;
        } else if (comparison > 0) {
            return actionB;
        }

        return null;
    }

    protected T getActionWithMoreTrickPlays(T actionA, T actionB, TrickPlayRightsCounter rightsCounter) {
        VodAsset vodAssetA = (VodAsset) actionA.playable();
        VodAsset vodAssetB = (VodAsset) actionB.playable();

        final int trickPlayRightsCountA = rightsCounter.getTrickPlayRightsCount(vodAssetA);
        final int trickPlayRightsCountB = rightsCounter.getTrickPlayRightsCount(vodAssetB);
        // Higher count wins: 2 against 5 returns actionB; equal counts return null.
        if (trickPlayRightsCountA != trickPlayRightsCountB) {
            return trickPlayRightsCountA <= trickPlayRightsCountB ? actionB : actionA;
        }

        return null;
    }

    protected T getBestBookmarkedAction(T bestAction, T newAction) {
        // Priority : bookmark vs no bookmark, compare bookmarks to determine the best choice
        final Integer bestActionBookmark = bestAction instanceof AssetActionWithBookmark ? ((AssetActionWithBookmark) bestAction).getBookmarkPositionInSeconds() : null;
        final Integer newActionBookmark = newAction instanceof AssetActionWithBookmark ? ((AssetActionWithBookmark) newAction).getBookmarkPositionInSeconds() : null;

        boolean hasBestActionBookmark = bestActionBookmark != null;
        boolean newActionHasBookmark = newActionBookmark != null;

        // When exactly one action has a bookmark position, that action wins.
        if (hasBestActionBookmark != newActionHasBookmark) {
            return newActionHasBookmark ? newAction : bestAction;
        }

        // Neither is bookmarked, so this rule cannot decide and returns null.
        if (!hasBestActionBookmark) {
            return null;
        }

        // Both are bookmarked; a later episode takes precedence over bookmark recency or position.
        T bestEpisode = getNewestEpisode(bestAction, newAction);
        if (bestEpisode != null) {
            return bestEpisode;
        }

        KompatInstant bestBookmarkedAt = ((AssetActionWithBookmark) bestAction).getBookmarkLastUpdatedAt();
        KompatInstant newBookmarkedAt = ((AssetActionWithBookmark) newAction).getBookmarkLastUpdatedAt();
        // Update times are compared only when both are present; a negative result picks newAction,
        // a positive one keeps bestAction, and zero falls through to the position check.
        if (bestBookmarkedAt != null && newBookmarkedAt != null) {
            long timeAgoInMilliseconds = SCRATCHDateUtils.compareDateMs(bestBookmarkedAt, newBookmarkedAt);
            if (timeAgoInMilliseconds != 0L) {
                return timeAgoInMilliseconds <= 0L ? newAction : bestAction;
            }
        }

        // Both positions are non-null here. The larger position wins: 120 s against 300 s returns
        // newAction; equal positions return null.
        int comparison = Integer.compare(bestActionBookmark, newActionBookmark);
        if (comparison != 0) {
            return comparison <= 0 ? newAction : bestAction;
        }

        return null;
    }

    private int compareEpisodes(T bestAction, T newAction) {
        final boolean actionAIsPlayVodAsset = bestAction instanceof PlayVodAssetAction;
        final boolean actionBIsPlayVodAsset = newAction instanceof PlayVodAssetAction;
        final boolean actionAIsVodDownloadAsset = bestAction instanceof VodDownloadAssetAction;
        final boolean actionBIsVodDownloadAsset = newAction instanceof VodDownloadAssetAction;

        // Only PlayVodAssetAction and VodDownloadAssetAction expose an asset here; any other type
        // on either side yields 0.
        if ((actionAIsPlayVodAsset || actionAIsVodDownloadAsset)
                && (actionBIsPlayVodAsset || actionBIsVodDownloadAsset)) {
            final PersistedVodAsset vodAssetA = actionAIsPlayVodAsset ? ((PlayVodAssetAction) bestAction).vodAsset() : ((VodDownloadAssetAction) bestAction).vodAsset();
            final PersistedVodAsset vodAssetB = actionBIsPlayVodAsset ? ((PlayVodAssetAction) newAction).vodAsset() : ((VodDownloadAssetAction) newAction).vodAsset();
            // Season is compared first, then episode; 1 means bestAction's episode is later, -1
            // means newAction's is.
            if (vodAssetA.getSeasonNumber() != vodAssetB.getSeasonNumber()) {
                return vodAssetA.getSeasonNumber() > vodAssetB.getSeasonNumber() ? 1 : -1;
            } else if (vodAssetA.getEpisodeNumber() != vodAssetB.getEpisodeNumber()) {
                return vodAssetA.getEpisodeNumber() > vodAssetB.getEpisodeNumber() ? 1 : -1;
            }
        }
        return 0;
    }

    protected T getNewestEpisode(T bestAction, T newAction) {
        int comparison = compareEpisodes(bestAction, newAction);
        // Example: season 2 episode 5 against season 2 episode 7 gives -1 and returns newAction; 0
        // returns null so the caller tries other rules.
        return comparison == 0 ? null : (comparison <= 0 ? newAction : bestAction);
    }

    /**
     * Returns the better of the running best and the new action; bestAction is null for the first
     * element of the list.
     */
    protected abstract T getBestAction(T bestAction, T newAction, TrickPlayRightsCounter rightsCounter);
}
