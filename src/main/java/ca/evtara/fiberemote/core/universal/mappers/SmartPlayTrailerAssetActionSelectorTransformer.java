package ca.evtara.fiberemote.core.universal.mappers;

import ca.evtara.fiberemote.core.assetaction.vodasset.PlayTrailerAssetAction;
import ca.evtara.fiberemote.core.rights.TrickPlayRightsCounter;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.vod.ProductType;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

/**
 * Each action is classified in the following order:
 * 1) Prioritize the action which can execute, if any
 * 2) Prioritize the action which is TVOD, if the action can execute isn't set on first step
 * 3) Prioritize the action with priority provider, if the action TVOD isn't set on second step
 * 4) Prioritize the action with the first provider alphabetically, if the action with priority provider isn't set on third step
 * 5) Otherwise the first action is returned
 */
public class SmartPlayTrailerAssetActionSelectorTransformer extends AssetActionSelectorTransformerBase<PlayTrailerAssetAction>
{
    public SmartPlayTrailerAssetActionSelectorTransformer(SCRATCHObservable<SCRATCHStateData<TvAccount>> tvAccount,
                                                          List<String> priorityProviderIdentifiers,
                                                          TrickPlayRightsCounter.Factory factory)
    {
        super(tvAccount, priorityProviderIdentifiers, factory);
    }

    public static SmartPlayTrailerAssetActionSelectorTransformer createNew(SCRATCHObservable<SCRATCHStateData<TvAccount>> tvAccount,
                                                                           List<String> priorityProviderIdentifiers)
    {
        return new SmartPlayTrailerAssetActionSelectorTransformer(tvAccount, priorityProviderIdentifiers, new TrickPlayRightsCounter.Factory());
    }

    /**
     * Picks one of two trailer actions. Each tie-breaker returns null when it cannot separate the
     * two, so the next rule decides. If every rule ties, firstAction wins.
     */
    @Override
    protected PlayTrailerAssetAction getBestAction(PlayTrailerAssetAction firstAction,
                                                   PlayTrailerAssetAction secondAction,
                                                   TrickPlayRightsCounter trickPlayRightsCounter)
    {
        // A null firstAction returns secondAction as is, even when that is null. secondAction
        // itself is never null-checked and is dereferenced by the helpers below.
        if (firstAction == null)
        {
            return secondAction;
        }

        PlayTrailerAssetAction prioritizedAction = getPrioritizeExecutableAction(firstAction, secondAction);
        if (prioritizedAction != null)
        {
            return prioritizedAction;
        }

        prioritizedAction = getPrioritizeTvodTrailer(firstAction, secondAction);
        if (prioritizedAction != null)
        {
            return prioritizedAction;
        }

        prioritizedAction = getActionWithPriorityProvider(firstAction, secondAction);
        if (prioritizedAction != null)
        {
            return prioritizedAction;
        }

        prioritizedAction = getActionWithFirstProviderAlphabetically(firstAction, secondAction);
        if (prioritizedAction != null)
        {
            return prioritizedAction;
        }

        return firstAction;
    }

    /**
     * Decides only when exactly one of the two can execute. Returns null when both can or neither
     * can.
     */
    private PlayTrailerAssetAction getPrioritizeExecutableAction(PlayTrailerAssetAction firstAction, PlayTrailerAssetAction secondAction)
    {
        if (firstAction.canExecute() != secondAction.canExecute())
        {
            return firstAction.canExecute() ? firstAction : secondAction;
        }
        return null;
    }

    private PlayTrailerAssetAction getPrioritizeTvodTrailer(PlayTrailerAssetAction firstAction, PlayTrailerAssetAction secondAction)
    {
        // Both actions must have a vodAsset, or this throws before any comparison.
        ProductType productType1 = firstAction.vodAsset().getProductType();
        ProductType productType2 = secondAction.vodAsset().getProductType();

        boolean isFirstTvod = productType1 == ProductType.TVOD;
        boolean isSecondTvod = productType2 == ProductType.TVOD;

        // Only a TVOD versus non-TVOD pair is decided here. Two TVOD or two non-TVOD trailers fall
        // through to the provider rules.
        if (isFirstTvod != isSecondTvod)
        {
            return isFirstTvod ? firstAction : secondAction;
        }
        return null;
    }
}
