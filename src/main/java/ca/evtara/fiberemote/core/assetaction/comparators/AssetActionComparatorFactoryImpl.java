/*
 * Builds each ranking rule as a stateless comparator in which the preferred action sorts first.
 * Many rules use a Boolean key with Comparator.comparing, where false sorts before true. For a
 * "prioritize" rule the type test is therefore negated, so a matching action gets false and leads.
 * Other rules compare only pairs of one kind (both TVOD, both bookmarked, both non-executable,
 * both with VodAsset playables) and return 0 otherwise. The three private prioritizeBoth...
 * wrappers apply such a gate around another comparator. Resolution ordering for TVOD offers and
 * SVOD assets is shared through two private helpers used by the public best-resolution rules.
 */
package ca.evtara.fiberemote.core.assetaction.comparators;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.AssetActionSeriesInfo;
import ca.evtara.fiberemote.core.assetaction.AssetActionWithBookmark;
import ca.evtara.fiberemote.core.assetaction.PlayAssetAction;
import ca.evtara.fiberemote.core.assetaction.PlayAssetActionFromDisk;
import ca.evtara.fiberemote.core.assetaction.PlayOnMediaPlayerAssetAction;
import ca.evtara.fiberemote.core.assetaction.TvodAssetAction;
import ca.evtara.fiberemote.core.assetaction.download.VodDownloadAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.OpenVodInExternalSubscriptionAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.PlayLiveAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.PlaySvodAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.PlaySvodAssetActionFromNetworkImpl;
import ca.evtara.fiberemote.core.assetaction.vodasset.PlayTvodAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.PlayVodAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.SubscribeAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.TransactionTvodAssetAction;
import ca.evtara.fiberemote.core.rights.TrickPlayRightsCounter;
import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodOffer;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

public class AssetActionComparatorFactoryImpl implements AssetActionComparatorFactory
{
    @Override
    public Comparator<AssetAction> prioritizeExecutableAssetAction()
    {
        // Natural Boolean order puts false first, so reversing it ranks executable actions ahead
        // of non-executable ones.
        return Comparator.comparing(AssetAction::canExecute).reversed();
    }

    @Override
    public Comparator<AssetAction> prioritizePlayAssetActions()
    {
        // The key is false for play actions, so they sort first; two play actions, or two non-play
        // actions, tie.
        return Comparator.comparing((AssetAction o) -> !(o instanceof PlayAssetAction));
    }

    @Override
    public Comparator<AssetAction> prioritizeTransactionTvodAssetActions()
    {
        return Comparator.comparing((AssetAction o) -> !(o instanceof TransactionTvodAssetAction));
    }

    @Override
    public Comparator<AssetAction> deprioritizePreorderTvodAssetActions()
    {
        // Only a pair of TvodAssetAction is ranked; any mixed pair returns 0. The key is true for
        // a PRE_ORDER offer, so pre-orders sort after every other subtype.
        return (assetAction, assetAction2) -> {
            if (assetAction instanceof TvodAssetAction && assetAction2 instanceof TvodAssetAction)
            {
                Comparator<TvodAssetAction> assetAction1Comparator = Comparator.comparing(new Function<TvodAssetAction, Boolean>()
                {
                    @Override
                    public Boolean apply(TvodAssetAction tvodAssetAction)
                    {
                        // offer() is dereferenced without a check, so every TvodAssetAction
                        // reaching this rule needs a non-null offer. A null subtype simply counts
                        // as not pre-order.
                        return tvodAssetAction.offer().getOfferSubtype() == VodOffer.Subtype.PRE_ORDER;
                    }
                });

                return assetAction1Comparator.compare((TvodAssetAction) assetAction, (TvodAssetAction) assetAction2);
            }
            else
            {
                return 0;
            }

        };
    }

    @Override
    public Comparator<AssetAction> prioritizeOwnedPlayTvodAssetActions()
    {
        return (assetAction, assetAction2) -> {
            if ((assetAction instanceof PlayTvodAssetAction) && (assetAction2 instanceof PlayTvodAssetAction))
            {
                Comparator<PlayTvodAssetAction> isOwnedComparator = Comparator.comparing(PlayTvodAssetAction::isRentedOrPurchased);
                // Reversed so that a rented or purchased action (true) sorts before one that is
                // not.
                return isOwnedComparator.reversed().compare((PlayTvodAssetAction) assetAction, (PlayTvodAssetAction) assetAction2);
            }
            else
            {
                return 0;
            }

        };
    }

    @Override
    public Comparator<AssetAction> prioritizeTransactionTvodAssetActionWithBestResolution()
    {
        return (assetAction, assetAction2) -> {
            if (assetAction instanceof TransactionTvodAssetAction && assetAction2 instanceof TransactionTvodAssetAction)
            {
                // Both actions are TvodAssetAction here, so the shared offer-resolution helper
                // applies and the higher resolution sorts first.
                return prioritizeTvodActionWithResolution().compare((TransactionTvodAssetAction) assetAction, (TransactionTvodAssetAction) assetAction2);
            }
            else
            {
                return 0;
            }
        };
    }

    @Override
    public Comparator<AssetAction> prioritizeSubscribeAssetActions()
    {
        // Subscribe actions get the false key and so sort ahead of all others.
        return Comparator.comparing((AssetAction o) -> !(o instanceof SubscribeAction));
    }

    @Override
    public Comparator<AssetAction> prioritizePurchasableNonExecutablePlayTvodAssetActions()
    {
        // Only pairs in which neither action can execute are ranked. Among those, a purchasable
        // PlayTvodAssetAction gets false and leads. Example: a purchasable PlayTvod against a
        // non-executable SubscribeAction gives false vs true, so the result is -1 and PlayTvod
        // comes first.
        return prioritizeBothActionNonExecutable(Comparator.comparing((AssetAction o) -> {
            if (o instanceof PlayTvodAssetAction)
            {
                return !((PlayTvodAssetAction) o).isVodAssetPurchasable();
            }
            else
            {
                return true;
            }
        }));
    }

    @Override
    public Comparator<AssetAction> prioritizeNonExecutablePlayTvodAssetActions()
    {
        return prioritizeBothActionNonExecutable(prioritizeTvodAction());
    }

    @Override
    public Comparator<AssetAction> prioritizeNonExecutablePlaySvodAssetActionFromNetwork()
    {
        // The test names the concrete PlaySvodAssetActionFromNetworkImpl class, so other
        // PlaySvodAssetAction types get no boost.
        return prioritizeBothActionNonExecutable(Comparator.comparing((AssetAction o) -> !(o instanceof PlaySvodAssetActionFromNetworkImpl)));
    }

    @Override
    public Comparator<AssetAction> prioritizeDownloadIfSameAsset()
    {
        return (assetAction, assetAction2) -> {
            // A 0 from prioritizeOldestEpisodes is read as "same asset". That happens for equal
            // season and episode numbers, but also whenever either action is neither a play-VOD
            // nor a download action, so the from-disk preference applies there too. Pairs with
            // different episodes return 0 here and are not ordered by episode.
            if (prioritizeOldestEpisodes().compare(assetAction, assetAction2) == 0)
            {
                return prioritizeOnlyDownloadedAction().compare(assetAction, assetAction2);
            }
            else
            {
                return 0;
            }
        };
    }

    @Override
    public Comparator<AssetAction> prioritizeAssetActionWithBookmark()
    {
        return (action1, action2) -> {
            // An action that has no bookmark type and one whose position is null both count as
            // unbookmarked.
            Integer bookmarkPositionInSecond1 = action1 instanceof AssetActionWithBookmark ? ((AssetActionWithBookmark) action1).getBookmarkPositionInSeconds() : null;
            Integer bookmarkPositionInSecond2 = action2 instanceof AssetActionWithBookmark ? ((AssetActionWithBookmark) action2).getBookmarkPositionInSeconds() : null;

            // if one is null and the other isn't, then we prioritize the one that is not null
            if ((bookmarkPositionInSecond2 == null) != (bookmarkPositionInSecond1 == null))
            {
                // Only presence matters, not the value: a 0-second bookmark still outranks no
                // bookmark. If action1 has a position and action2 does not, the result is -1.
                return bookmarkPositionInSecond2 == null ? -1 : 1;
            }
            else
            {
                return 0;
            }
        };
    }

    @Override
    public Comparator<AssetAction> prioritizeBookmarkedAssetWithNewestEpisodes()
    {
        // Reversing the oldest-first rule puts the higher season and episode first, but only
        // between two bookmarked actions.
        return prioritizeBothActionHaveBookmarks(prioritizeOldestEpisodes().reversed());
    }

    @Override
    public Comparator<AssetAction> prioritizeByBookmarkLastUpdatedAt()
    {
        return prioritizeBothActionHaveBookmarks((assetAction, assetAction2) -> {
            // The casts hold because the wrapper only calls this lambda when both positions are
            // non-null, which requires both actions to be AssetActionWithBookmark.
            KompatInstant bookmarkLastUpdatedAtAction1 = ((AssetActionWithBookmark) assetAction).getBookmarkLastUpdatedAt();
            KompatInstant bookmarkLastUpdatedAtAction2 = ((AssetActionWithBookmark) assetAction2).getBookmarkLastUpdatedAt();

            // If either timestamp is missing, the pair ties instead of ranking the missing one.
            if (bookmarkLastUpdatedAtAction1 != null && bookmarkLastUpdatedAtAction2 != null)
            {
                long compareDate = SCRATCHDateUtils.compareDateMs(bookmarkLastUpdatedAtAction1, bookmarkLastUpdatedAtAction2);
                if (compareDate != 0)
                {
                    // Inverts the sign of compareDateMs, so the action it ranks greater sorts
                    // first.
                    return compareDate > 0 ? -1 : 1;
                }

            }
            return 0;
        });
    }

    @Override
    public Comparator<AssetAction> prioritizeByBookmarkPosition()
    {
        return prioritizeBothActionHaveBookmarks((assetAction, assetAction2) -> {
            Integer positionAction1 = assetAction instanceof AssetActionWithBookmark ? ((AssetActionWithBookmark) assetAction).getBookmarkPositionInSeconds() : null;
            Integer positionAction2 = assetAction2 instanceof AssetActionWithBookmark ? ((AssetActionWithBookmark) assetAction2).getBookmarkPositionInSeconds() : null;

            // Validate.notNull is satisfied by the wrapper's gate, which has already required both
            // positions to be non-null.
            int compareIntValue = Integer.compare(Validate.notNull(positionAction1), Validate.notNull(positionAction2));
            if (compareIntValue != 0)
            {
                // The larger position leads. Example: 300 s vs 120 s gives Integer.compare = 1,
                // which maps to -1, so the 300 s action sorts first.
                return compareIntValue > 0 ? -1 : 1;
            }
            else
            {
                return 0;
            }
        });
    }

    @Override
    public Comparator<AssetAction> prioritizeOldestEpisodes()
    {
        return (assetAction, assetAction2) -> {
            boolean isAction1Playing = assetAction instanceof PlayVodAssetAction;
            boolean isAction2Playing = assetAction2 instanceof PlayVodAssetAction;
            boolean isAction1Downloading = assetAction instanceof VodDownloadAssetAction;
            boolean isAction2Downloading = assetAction2 instanceof VodDownloadAssetAction;

            // Unless both actions are play-VOD or download actions, no asset can be read and the
            // pair ties.
            if ((!isAction1Playing && !isAction1Downloading) || (!isAction2Playing && !isAction2Downloading))
            {
                return 0;
            }

            PersistedVodAsset vodAsset;
            PersistedVodAsset vodAsset2;

            if (isAction1Playing)
            {
                vodAsset = ((PlayVodAssetAction) assetAction).vodAsset();
            }
            else
            {
                vodAsset = ((VodDownloadAssetAction) assetAction).vodAsset();
            }

            if (isAction2Playing)
            {
                vodAsset2 = ((PlayVodAssetAction) assetAction2).vodAsset();
            }
            else
            {
                vodAsset2 = ((VodDownloadAssetAction) assetAction2).vodAsset();
            }

            // Season decides first, then episode, each ascending, so earlier episodes sort first.
            // Example: S1E5 vs S2E1 gives 1 - 2 = -1, so S1E5 leads; only the sign of the
            // difference matters.
            if (vodAsset.getSeasonNumber() != vodAsset2.getSeasonNumber())
            {
                return vodAsset.getSeasonNumber() - vodAsset2.getSeasonNumber();
            }
            else
            {
                if (vodAsset.getEpisodeNumber() != vodAsset2.getEpisodeNumber())
                {
                    return vodAsset.getEpisodeNumber() - vodAsset2.getEpisodeNumber();
                }
                else
                {
                    return 0;
                }
            }
        };
    }

    @Override
    public Comparator<AssetAction> prioritizeOnlyDownloadedAction()
    {
        return (assetAction, assetAction2) -> {
            boolean isAction1FromDisk = assetAction instanceof PlayAssetActionFromDisk;
            boolean isAction2FromDisk = assetAction2 instanceof PlayAssetActionFromDisk;

            // An action playing from disk leads when exactly one of the pair does; two from-disk
            // actions, or two others, tie.
            if (isAction1FromDisk != isAction2FromDisk)
            {
                return isAction1FromDisk ? -1 : 1;
            }
            else
            {
                return 0;
            }
        };
    }

    @Override
    public Comparator<AssetAction> prioritizeVodAssetAction()
    {
        return (action1, action2) -> {
            Playable playable1 = action1.playable();
            Playable playable2 = action2.playable();
            // A null playable fails instanceof, so it ranks like any non-VOD playable, after VOD
            // ones.
            boolean isAsset1VodAsset = playable1 instanceof VodAsset;
            boolean isAsset2VodAsset = playable2 instanceof VodAsset;

            if (isAsset1VodAsset != isAsset2VodAsset)
            {
                return isAsset1VodAsset ? -1 : 1;
            }
            else
            {
                return 0;
            }
        };
    }

    @Override
    public Comparator<AssetAction> deprioritizeOpenVodInExternalSubscription()
    {
        // Unlike the prioritize rules, this key is not negated, so external-subscription actions
        // get true and sort last.
        return Comparator.comparing((AssetAction o) -> o instanceof OpenVodInExternalSubscriptionAssetAction);
    }

    @Override
    public Comparator<AssetAction> prioritizeTvodAction()
    {
        // Despite its name, this rule tests for PlayTvodAssetAction, so other TvodAssetAction
        // types do not lead.
        return Comparator.comparing((AssetAction o) -> !(o instanceof PlayTvodAssetAction));
    }

    @Override
    public Comparator<AssetAction> prioritizePlayTvodActionWithBestResolution()
    {
        return (assetAction, assetAction2) -> {
            if (assetAction instanceof PlayTvodAssetAction && assetAction2 instanceof PlayTvodAssetAction)
            {
                return prioritizeTvodActionWithResolution().compare((PlayTvodAssetAction) assetAction, (PlayTvodAssetAction) assetAction2);
            }
            else
            {
                return 0;
            }
        };
    }

    @Override
    public Comparator<AssetAction> prioritizeSvodActionWithBestResolution()
    {
        return (assetAction, assetAction2) -> {
            if (assetAction instanceof PlaySvodAssetAction && assetAction2 instanceof PlaySvodAssetAction)
            {
                // Both actions are PlaySvodAssetAction here, so the higher vodAsset() resolution
                // sorts first.
                return prioritizeSvodActionWithResolution().compare((PlaySvodAssetAction) assetAction, (PlaySvodAssetAction) assetAction2);
            }
            else
            {
                return 0;
            }
        };
    }

    @Override
    public Comparator<AssetAction> prioritizeActionWithMoreTrickPlay(TrickPlayRightsCounter trickPlayRightsCounter)
    {
        // The key is the counter's rights count for each playable, reversed so the larger count
        // leads. Example: 3 rights vs 1 puts the first action first. The rule applies only when
        // both playables are VodAsset.
        return prioritizeBothActionHaveVodAssets(
                Comparator.comparing((AssetAction action) -> trickPlayRightsCounter.getTrickPlayRightsCount(action.playable())).reversed()
                         );
    }

    @Override
    public Comparator<AssetAction> prioritizeActionWithMoreFutureSeasons()
    {
        return prioritizeBothActionHaveVodAssets((assetAction, assetAction2) -> {
            // Applies only when both actions are media-player play actions; the outer gate already
            // requires both playables to be VodAsset.
            if (assetAction instanceof PlayOnMediaPlayerAssetAction && assetAction2 instanceof PlayOnMediaPlayerAssetAction)
            {
                AssetActionSeriesInfo seriesInfo = ((PlayOnMediaPlayerAssetAction) assetAction).getSeriesInfo();
                AssetActionSeriesInfo seriesInfo2 = ((PlayOnMediaPlayerAssetAction) assetAction2).getSeriesInfo();

                if (seriesInfo == null && seriesInfo2 == null)
                {
                    return 0;
                }

                if (seriesInfo == null || seriesInfo2 == null)
                {
                    // An action without series info sorts after one that has it.
                    return seriesInfo == null ? 1 : -1;
                }

                int compare = 0;

                if (seriesInfo.getLastSeasonNumber() != seriesInfo2.getLastSeasonNumber())
                {
                    // Subtracting in reverse order puts the larger last season first. Example:
                    // last seasons 5 vs 3 give 3 - 5 = -2, so the action with 5 leads; episode
                    // numbers only break a season tie.
                    compare = seriesInfo2.getLastSeasonNumber() - seriesInfo.getLastSeasonNumber();
                }
                else if (seriesInfo.getLastEpisodeNumber() != seriesInfo2.getLastEpisodeNumber())
                {
                    compare = seriesInfo2.getLastEpisodeNumber() - seriesInfo.getLastEpisodeNumber();
                }
                return compare;
            }
            else
            {
                return 0;
            }
        });
    }

    @Override
    public Comparator<AssetAction> prioritizeActionWithPriorityProvider(final List<String> priorityProviders)
    {
        return prioritizeBothActionHaveVodAssets(
                Comparator.comparing(action -> {
                    // This check relies on the surrounding gate, so the key function cannot be
                    // reused outside prioritizeBothActionHaveVodAssets.
                    Validate.isTrue(action.playable() instanceof VodAsset);

                    // indexOf uses equals and returns the first match. Example: with ["a", "b"],
                    // provider "b" gets 1 and unlisted "c" gets Integer.MAX_VALUE, so two unlisted
                    // providers tie.
                    int indexPriorityProvider = priorityProviders.indexOf(((VodAsset) action.playable()).getProviderId());

                    if (indexPriorityProvider >= 0)
                    {
                        return indexPriorityProvider;
                    }
                    else
                    {
                        // Providers missing from the priority list go last
                        return Integer.MAX_VALUE;
                    }
                })
                                               );
    }

    @Override
    public Comparator<AssetAction> prioritizeActionWithProviderAlphabetically()
    {
        return prioritizeBothActionHaveVodAssets(Comparator.comparing(action -> {
            Validate.isTrue(action.playable() instanceof VodAsset);
            // Uses natural String order, which is case-sensitive. Comparator.comparing throws on a
            // null key, so each VodAsset reaching here needs a non-null provider id.
            return ((VodAsset) action.playable()).getProviderId();
        }));
    }

    @Override
    public Comparator<AssetAction> prioritizePlayLiveAssetActionByStartTime()
    {
        return (assetAction, assetAction2) -> {
            if ((assetAction instanceof PlayLiveAssetAction) && (assetAction2 instanceof PlayLiveAssetAction))
            {
                // Ascending start time puts the earliest live airing first; mixed pairs tie.
                return Comparator.comparing(PlayLiveAssetAction::getStartTime).compare((PlayLiveAssetAction) assetAction, (PlayLiveAssetAction) assetAction2);
            }
            else
            {
                return 0;
            }
        };
    }

    /**
     * Applies the comparator only when neither action can execute.
     */
    private Comparator<AssetAction> prioritizeBothActionNonExecutable(final Comparator<AssetAction> comparator)
    {
        // If either action can execute, the pair ties, so the wrapped rule never ranks an
        // executable action.
        return (assetAction, assetAction2) -> {
            if (!assetAction.canExecute() && !assetAction2.canExecute())
            {
                return comparator.compare(assetAction, assetAction2);
            }
            else
            {
                return 0;
            }
        };
    }

    /**
     * Applies the comparator only if both actions have a bookmark position.
     */
    private Comparator<AssetAction> prioritizeBothActionHaveBookmarks(final Comparator<AssetAction> comparator)
    {
        return (action, action2) -> {
            // Mirrors prioritizeAssetActionWithBookmark: a bookmark action whose position is null
            // is treated as unbookmarked and disables the wrapped rule.
            Integer bookmarkPositionInSecond1 = action instanceof AssetActionWithBookmark ? ((AssetActionWithBookmark) action).getBookmarkPositionInSeconds() : null;
            Integer bookmarkPositionInSecond2 = action2 instanceof AssetActionWithBookmark ? ((AssetActionWithBookmark) action2).getBookmarkPositionInSeconds() : null;

            if (bookmarkPositionInSecond1 != null && bookmarkPositionInSecond2 != null)
            {
                return comparator.compare(action, action2);
            }
            else
            {
                return 0;
            }
        };
    }

    /**
     * Prioritize the comparator only if action.playable() and action2.playable() are vods asset.
     */
    private Comparator<AssetAction> prioritizeBothActionHaveVodAssets(final Comparator<AssetAction> comparator)
    {
        return (action1, action2) -> {
            // playable() is called again on each check, so the wrapped comparator sees the same
            // values only if playable() returns a consistent result.
            if (action1.playable() instanceof VodAsset && action2.playable() instanceof VodAsset)
            {
                return comparator.compare(action1, action2);
            }
            else
            {
                return 0;
            }
        };
    }

    private Comparator<TvodAssetAction> prioritizeTvodActionWithResolution()
    {
        // Relies on the natural order of the offer's resolution type; reversing it puts the
        // highest resolution first.
        Comparator<TvodAssetAction> resolutionComparator = Comparator.comparing((TvodAssetAction tvodAssetAction) -> tvodAssetAction.offer().getResolution());

        return resolutionComparator.reversed();
    }

    private Comparator<PlaySvodAssetAction> prioritizeSvodActionWithResolution()
    {
        // Same ordering as the TVOD helper, but it reads the resolution from vodAsset() instead of
        // from the offer.
        Comparator<PlaySvodAssetAction> resolutionComparator = Comparator.comparing((PlaySvodAssetAction playSvodAssetAction) -> playSvodAssetAction.vodAsset().getResolution());

        return resolutionComparator.reversed();
    }
}
