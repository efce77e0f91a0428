/*
 * Declares how card buttons for asset actions are built from reactive inputs. Each method takes
 * observables of actions, filters, use cases or flags and returns an observable of an optional
 * CardButtonEx, so a missing button can be expressed as an empty value. Inputs arrive in whatever
 * wrapper their source stream uses: SCRATCHStateData, SCRATCHOptional, a plain list, or a bare
 * value. A caller picks the methods for the buttons a card needs and subscribes to each result
 * independently.
 */
package ca.evtara.fiberemote.core.assetaction;

import ca.evtara.fiberemote.core.assetaction.download.DownloadAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.AddToFavoriteAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.PlayTrailerAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.UnlockAssetAction;
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.universal.UniversalCardUseCase;
import ca.evtara.fiberemote.core.universal.UniversalFilter;
import ca.evtara.fiberemote.core.universal.debug.UniversalCardDebugContext;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public interface AssetActionButtonsFactory
{
    SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createPlayButton(SCRATCHObservable<SCRATCHStateData<AssetAction>> playAssetAction);
    SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createTrailerButton(SCRATCHObservable<SCRATCHStateData<PlayTrailerAssetAction>> playTrailerAssetAction);
    /**
     * Besides the action list, this method takes the card use case and the selected filter as
     * streams, so all three can be combined into one button.
     */
    SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createWaysToWatchButton(SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> assetActions, SCRATCHObservable<UniversalCardUseCase> universalCardUseCase, SCRATCHObservable<SCRATCHStateData<UniversalFilter>> selectedFilter);
    /**
     * The add action and the remove actions come from two separate streams: one optional add
     * action and one optional list of remove actions.
     */
    SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createToggleFavoriteButton(SCRATCHObservable<SCRATCHOptional<AddToFavoriteAssetAction>> addToFavoriteAssetAction, SCRATCHObservable<SCRATCHOptional<List<RemoveFromFavoriteAssetAction>>> removeFromFavoriteAssetActions);
    SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createUnlockButton(SCRATCHObservable<SCRATCHOptional<UnlockAssetAction>> unlockAssetAction);
    /**
     * This is the only method given a behavior subject rather than a read-only observable, so the
     * button it builds receives the selected-filter subject itself.
     */
    SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createVersionsButton(
            SCRATCHObservable<SCRATCHStateData<List<UniversalFilter>>> universalFilters,
            SCRATCHBehaviorSubject<SCRATCHStateData<UniversalFilter>> selectedFilterSubject,
            SCRATCHObservable<UniversalAssetId> universalAssetId,
            SCRATCHObservable<Boolean> enabled);
    SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createDownloadButton(SCRATCHObservable<SCRATCHStateData<DownloadAssetAction>> downloadAssetAction);
    /**
     * The delete actions come as a plain list stream, with no state or optional wrapper, so an
     * empty list is the way to express no actions.
     */
    SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createDeleteButton(SCRATCHObservable<List<DeleteAssetAction>> deleteAssetActions);
    /**
     * The rent action is combined with a credit balance stream and a Boolean state stream. The
     * implementation names that last parameter parentalAuthentication.
     */
    SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createRentButton(SCRATCHObservable<SCRATCHStateData<AssetAction>> rentAssetAction, SCRATCHObservable<Integer> creditBalance, SCRATCHObservable<SCRATCHStateData<Boolean>> parentalControl);
    SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createDebugInfoButton(SCRATCHObservable<UniversalCardDebugContext> debugContext);
    SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createSubscribeButton(SCRATCHObservable<SCRATCHStateData<AssetAction>> subscribeAssetAction);
}
