/*
 * Builds the reactive list of buttons shown on a universal card. createButtons derives filtered
 * asset-action streams from the use case and builds one button observable for each Button constant
 * that the ButtonConfigurator marks as required, filling the other slots with empty optionals. All
 * button streams, plus the lock and download-expiry flags, are joined with combineLatest.
 * AsSmartCardButtons then asks the configurator for an ordered button list for the current flags
 * and picks each non-empty button by its enum ordinal. Most button construction is delegated to
 * AssetActionButtonsFactory, and the nested filters and merger shape the action lists beforehand.
 */
package ca.evtara.fiberemote.core.card.universal;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.AssetActionButtonsFactory;
import ca.evtara.fiberemote.core.assetaction.DeleteAssetAction;
import ca.evtara.fiberemote.core.assetaction.FavoriteAssetAction;
import ca.evtara.fiberemote.core.assetaction.WaysToWatchAssetAction;
import ca.evtara.fiberemote.core.assetaction.download.DownloadAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.OpenStbPageAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.PlayTrailerAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.UnlockAssetAction;
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.universal.UniversalCardUseCase;
import ca.evtara.fiberemote.core.universal.UniversalFilter;
import ca.evtara.fiberemote.core.universal.debug.UniversalCardDebugContext;
import ca.evtara.fiberemote.core.universal.mappers.OpenStbPageAssetActionSelectorTransformer;
import ca.evtara.fiberemote.core.universal.mappers.SmartAddToFavoriteAssetActionSelectorTransformer;
import ca.evtara.fiberemote.core.universal.mappers.SmartPlayTrailerAssetActionSelectorTransformer;
import ca.evtara.fiberemote.core.universal.mappers.SmartRemoveFromFavoriteAssetActionSelectorTransformer;
import ca.evtara.fiberemote.core.universal.mappers.SmartUnlockAssetActionSelectorTransformer;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.universal.transformers.UniversalUseCaseTransformer;
import ca.evtara.fiberemote.ticore.filters.ListFilter;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class UniversalCardButtonsProviderImpl implements UniversalCardButtonsProvider {

    private final OpenStbPageAssetActionSelectorTransformer openStbPageAssetActionSelectorTransformer;
    private final SmartPlayTrailerAssetActionSelectorTransformer smartPlayTrailerAssetActionSelectorTransformer;
    private final AssetActionButtonsFactory assetActionButtonsFactory;
    /**
     * Decides both which buttons are built and the order in which they are displayed. It is shared
     * with every AsSmartCardButtons created by createButtons.
     */
    private final ButtonConfigurator configurator;

    public UniversalCardButtonsProviderImpl(AssetActionButtonsFactory assetActionButtonsFactory,
                                            OpenStbPageAssetActionSelectorTransformer openStbPageAssetActionSelectorTransformer,
                                            SmartPlayTrailerAssetActionSelectorTransformer smartPlayTrailerAssetActionSelectorTransformer,
                                            ButtonConfigurator configurator) {
        this.assetActionButtonsFactory = assetActionButtonsFactory;
        this.openStbPageAssetActionSelectorTransformer = openStbPageAssetActionSelectorTransformer;
        this.smartPlayTrailerAssetActionSelectorTransformer = smartPlayTrailerAssetActionSelectorTransformer;
        this.configurator = configurator;
    }

    @Override
    public SCRATCHObservable<List<CardButtonEx>> createButtons(SCRATCHObservable<UniversalCardUseCase> universalCardUseCase,
                                                               SCRATCHObservable<UniversalCardDebugContext> universalCardDebugContextSCRATCHObservable,
                                                               SCRATCHObservable<SCRATCHStateData<AssetAction>> defaultAssetAction,
                                                               SCRATCHObservable<SCRATCHStateData<DownloadAssetAction>> downloadAssetActionObservable,
                                                               SCRATCHBehaviorSubject<SCRATCHStateData<UniversalFilter>> behaviorSubject,
                                                               SCRATCHObservable<String> assetId,
                                                               SCRATCHObservable<SCRATCHStateData<UniversalFilter>> assetFilter) {

        // This one filtered action stream feeds the unlock, STB page, ways-to-watch, trailer and
        // delete derivations, so they all respect the same assetFilter.
        SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> assetActionsObservable = universalCardUseCase.compose(UniversalUseCaseTransformer.asFilteredAssetAction(assetFilter));
        SCRATCHObservable<SCRATCHOptional<UnlockAssetAction>> unlockAssetAction = createSmartUnlockAssetActionObservable(defaultAssetAction, assetActionsObservable);
        // Used as the isAssetLocked flag for the configurator: true exactly when the smart unlock
        // selector yields an UnlockAssetAction.
        final SCRATCHObservable<Boolean> hasUnlockAssetAction = unlockAssetAction.map(SCRATCHMappers.<UnlockAssetAction>isPresent());
        // Only a successful state whose download status is EXPIRED counts as expired. Pending or
        // failed download states map to false, so the configurator sees a non-expired asset until
        // data arrives.
        SCRATCHObservable<Boolean> isDownloadedAssetExpired = downloadAssetActionObservable.map(
                new SCRATCHFunction<SCRATCHStateData<DownloadAssetAction>, Boolean>() {
                    @Override
                    public Boolean apply(SCRATCHStateData<DownloadAssetAction> downloadAssetAction) {
                        if (!downloadAssetAction.isSuccess()) {
                            return false;
                        }
                        return downloadAssetAction.getNonNullData().getDownloadStatus() == DownloadAsset.DownloadStatus.EXPIRED;
                    }
                }
        );

        // Narrows the action list to OpenStbPageAction entries, then lets the selector transformer
        // reduce that list to a single action state. Repeated states are dropped.
        SCRATCHObservable<SCRATCHStateData<OpenStbPageAction>> openStbPageActionObservable = assetActionsObservable.map(
                SCRATCHMappers.mapSuccessWith(new OpenStbPageActionListFilter()))
                .compose(openStbPageAssetActionSelectorTransformer)
                .distinctUntilChanged();

        SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> waysToWatchObservable = assetActionsObservable.map(
                SCRATCHMappers.mapSuccessWith(new WaysToWatchAssetActionListFilter()))
                .distinctUntilChanged();

        // Merges the STB page action with the ways-to-watch actions into one list for the
        // ways-to-watch button. It is shared so the pair and merger are not set up again for each
        // subscriber.
        SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> openStbPageActionAndWaysToWatchObservable =
                new SCRATCHObservableCombinePair<>(openStbPageActionObservable, waysToWatchObservable)
                        .map(new OpenStbPageAndWaysToWatchMerger())
                        .share();

        SCRATCHObservable<SCRATCHStateData<PlayTrailerAssetAction>> playTrailerAssetAction = assetActionsObservable.map(
                SCRATCHMappers.mapSuccessWith(new PlayTrailerAssetActionListFilter()))
                .compose(smartPlayTrailerAssetActionSelectorTransformer)
                .distinctUntilChanged();

        // One slot per Button constant, indexed by ordinal, each starting as an empty optional.
        // Every slot therefore has a source, and the ordinal lookups in AsSmartCardButtons stay in
        // range even for buttons that are never built.
        List<SCRATCHObservable<SCRATCHOptional<CardButtonEx>>> buttons = new ArrayList<>(Button.values().length);
        for (int i = 0; i < Button.values().length; i++) {
            buttons.add(SCRATCHObservables.<CardButtonEx>justEmptyOptional());
        }

        // Only required buttons get real observables; unrequired slots stay empty and are skipped
        // when the list is assembled, even if getConfiguration names them.
        Set<Button> requiredButtons = configurator.getRequiredButtons();
        if (requiredButtons.contains(Button.UNLOCK)) {
            buttons.set(Button.UNLOCK.ordinal(), createUnlockButton(unlockAssetAction));
        }
        if (requiredButtons.contains(Button.PLAY)) {
            buttons.set(Button.PLAY.ordinal(), createPlayButton(defaultAssetAction));
        }
        if (requiredButtons.contains(Button.RENT)) {
            // The rent button also needs the count of purchasable VOD assets under the current
            // filter and the pre-order state, both derived from the use case.
            buttons.set(Button.RENT.ordinal(), createRentButton(defaultAssetAction,
                    universalCardUseCase.compose(UniversalUseCaseTransformer.asFilteredPurchasableVodAssetsCount(assetFilter)),
                    universalCardUseCase.compose(UniversalUseCaseTransformer.asIsPreOrdered())
            ));
        }
        if (requiredButtons.contains(Button.DOWNLOAD)) {
            buttons.set(Button.DOWNLOAD.ordinal(), createDownloadButton(downloadAssetActionObservable));
        }
        if (requiredButtons.contains(Button.DELETE)) {
            buttons.set(Button.DELETE.ordinal(), createDeleteButton(assetActionsObservable));
        }
        if (requiredButtons.contains(Button.TRAILER)) {
            buttons.set(Button.TRAILER.ordinal(), createTrailerButton(playTrailerAssetAction));
        }
        if (requiredButtons.contains(Button.WAYS_TO_WATCH)) {
            buttons.set(Button.WAYS_TO_WATCH.ordinal(), createWaysToWatchButton(openStbPageActionAndWaysToWatchObservable, universalCardUseCase, assetFilter));
        }
        if (requiredButtons.contains(Button.FAVORITE)) {
            buttons.set(Button.FAVORITE.ordinal(), createFavoriteButton(universalCardUseCase, defaultAssetAction));
        }
        if (requiredButtons.contains(Button.VERSIONS)) {
            buttons.set(Button.VERSIONS.ordinal(), createVersionsButton(
                    universalCardUseCase.compose(UniversalUseCaseTransformer.asAvailableFilters()),
                    behaviorSubject,
                    universalCardUseCase.compose(UniversalUseCaseTransformer.asUniversalAssetId()),
                    universalCardUseCase.compose(UniversalUseCaseTransformer.asIsUniversalSeries())
            ));
        }
        if (requiredButtons.contains(Button.SUBSCRIBE)) {
            buttons.set(Button.SUBSCRIBE.ordinal(), createSubscribeButton(defaultAssetAction));
        }
        if (requiredButtons.contains(Button.DEBUG_INFO)) {
            buttons.set(Button.DEBUG_INFO.ordinal(), createDebugInfoButton(universalCardDebugContextSCRATCHObservable));
        }
        // The two flag observables are appended after the button slots, and AsSmartCardButtons
        // reads values back by observable instance. The same buttons list and flag observables
        // passed to it must therefore be the ones appended here.
        SCRATCHObservableCombineLatest.Builder builder = SCRATCHObservableCombineLatest.builder();
        for (SCRATCHObservable<SCRATCHOptional<CardButtonEx>> buttonObservable : buttons) {
            builder.append(buttonObservable);
        }
        builder.append(hasUnlockAssetAction);
        builder.append(isDownloadedAssetExpired);

        // distinctUntilChanged suppresses identical lists, and the 100 ms debounce collapses the
        // bursts that occur when several inputs change together into one emission. share lets all
        // subscribers reuse a single combination.
        return builder.buildEx()
                .map(new AsSmartCardButtons(hasUnlockAssetAction, isDownloadedAssetExpired, buttons, configurator))
                .distinctUntilChanged()
                .debounce(SCRATCHDuration.ofMillis(100))
                .share();
    }

    /**
     * Private, unlike most builders below, so subclasses cannot replace the debug-info or
     * subscribe buttons.
     */
    private SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createDebugInfoButton(SCRATCHObservable<UniversalCardDebugContext> debugContext) {
        return assetActionButtonsFactory.createDebugInfoButton(debugContext);
    }

    /**
     * Protected builders such as this one are override points for subclasses. By default each
     * builder hands its streams straight to the factory.
     */
    protected SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createUnlockButton(
        SCRATCHObservable<SCRATCHOptional<UnlockAssetAction>> unlockAssetAction) {
        return assetActionButtonsFactory.createUnlockButton(unlockAssetAction);
    }

    protected SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createPlayButton(SCRATCHObservable<SCRATCHStateData<AssetAction>> defaultAssetAction) {
        return assetActionButtonsFactory.createPlayButton(defaultAssetAction);
    }

    protected SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createTrailerButton(
        SCRATCHObservable<SCRATCHStateData<PlayTrailerAssetAction>> trailerAssetAction) {
        return assetActionButtonsFactory.createTrailerButton(trailerAssetAction);
    }

    protected SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createRentButton(SCRATCHObservable<SCRATCHStateData<AssetAction>> defaultAssetAction, SCRATCHObservable<Integer> vodAssetCount, SCRATCHObservable<SCRATCHStateData<Boolean>> isPreOrdered) {
        return assetActionButtonsFactory.createRentButton(defaultAssetAction, vodAssetCount, isPreOrdered);
    }

    protected SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createWaysToWatchButton(
        SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> waysToWatchAssetActionsObservable, SCRATCHObservable<UniversalCardUseCase> universalCardUseCase,
        SCRATCHObservable<SCRATCHStateData<UniversalFilter>> assetFilter) {
        return assetActionButtonsFactory.createWaysToWatchButton(waysToWatchAssetActionsObservable,
                universalCardUseCase, assetFilter);
    }

    protected SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createFavoriteButton(
        SCRATCHObservable<UniversalCardUseCase> useCaseObservable, SCRATCHObservable<SCRATCHStateData<AssetAction>> defaultAssetAction) {
        // Reads the unfiltered action list (asAssetActions), not the assetFilter-filtered stream
        // used elsewhere, and keeps only FavoriteAssetAction entries. The result is shared because
        // both the add and remove selectors subscribe to it.
        SCRATCHObservable<SCRATCHStateData<List<FavoriteAssetAction>>> favoriteAssetActions = useCaseObservable
                .compose(UniversalUseCaseTransformer.asAssetActions())
                .map(SCRATCHMappers.mapSuccessWith(new FavoriteAssetActionListFilter()))
                .distinctUntilChanged()
                .share();
        // The add selector also considers the default asset action, while the remove selector
        // works from the favorite list alone. The factory combines both into one toggle button.
        SCRATCHObservable addToFavoriteAction = favoriteAssetActions.compose(
                new SmartAddToFavoriteAssetActionSelectorTransformer(defaultAssetAction));
        SCRATCHObservable removeToFavoriteAction = favoriteAssetActions.compose(
                new SmartRemoveFromFavoriteAssetActionSelectorTransformer());
        return assetActionButtonsFactory.createToggleFavoriteButton(addToFavoriteAction, removeToFavoriteAction);
    }

    protected SCRATCHObservable<SCRATCHOptional<UnlockAssetAction>> createSmartUnlockAssetActionObservable(
            SCRATCHObservable<SCRATCHStateData<AssetAction>> defaultAssetAction,
            SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> assetActionsObservable) {
        SmartUnlockAssetActionSelectorTransformer smartUnlockAssetActionTransformer = new SmartUnlockAssetActionSelectorTransformer(defaultAssetAction);
        // The selector narrows the UnlockAssetAction list to an optional single action, taking the
        // default asset action into account. It is shared because both the unlock button and the
        // lock flag subscribe to it.
        return assetActionsObservable.map(SCRATCHMappers.mapSuccessWith(new UnlockAssetActionListFilter()))
                .compose(smartUnlockAssetActionTransformer)
                .distinctUntilChanged()
                .share();
    }

    protected SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createDownloadButton(SCRATCHObservable<SCRATCHStateData<DownloadAssetAction>> downloadAssetAction) {
        return assetActionButtonsFactory.createDownloadButton(downloadAssetAction);
    }

    protected SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createDeleteButton(SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> assetActionsObservable) {
        // FilterDeleteAssetAction maps non-success states to an empty list, so the factory always
        // receives a list, never a state wrapper.
        final SCRATCHObservable<List<DeleteAssetAction>> deleteAssetAction = assetActionsObservable
                .map(new FilterDeleteAssetAction())
                .distinctUntilChanged();
        return assetActionButtonsFactory.createDeleteButton(deleteAssetAction);
    }

    protected SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createVersionsButton(
            SCRATCHObservable<SCRATCHStateData<List<UniversalFilter>>> filters,
            SCRATCHBehaviorSubject<SCRATCHStateData<UniversalFilter>> forcedFilterToPlay,
            SCRATCHObservable<UniversalAssetId> assetId,
            SCRATCHObservable<Boolean> isSeries) {
        return assetActionButtonsFactory.createVersionsButton(filters, forcedFilterToPlay, assetId, isSeries);
    }

    private SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createSubscribeButton(
            SCRATCHObservable<SCRATCHStateData<AssetAction>> defaultAssetAction) {
        return assetActionButtonsFactory.createSubscribeButton(defaultAssetAction);
    }

    /**
     * Keeps only WaysToWatchAssetAction entries from the action list. The sibling ListFilter
     * classes below do the same for their own action types.
     */
    private static class WaysToWatchAssetActionListFilter extends ListFilter<AssetAction, AssetAction> {

        @Override
        protected boolean passesFilter(AssetAction asset) {
            return asset instanceof WaysToWatchAssetAction;
        }
    }

    private static class UnlockAssetActionListFilter extends ListFilter<AssetAction, UnlockAssetAction> {

        @Override
        protected boolean passesFilter(AssetAction assetAction) {
            return assetAction instanceof UnlockAssetAction;
        }

    }

    private static class PlayTrailerAssetActionListFilter extends ListFilter<AssetAction, PlayTrailerAssetAction> {

        @Override
        protected boolean passesFilter(AssetAction listElement) {
            return listElement instanceof PlayTrailerAssetAction;
        }

    }

    /**
     * Combines the STB page action and the ways-to-watch list into one list state. For example, an
     * STB action S with ways [A, B] yields success [S, A, B]. If nothing is collected and either
     * input succeeded, it returns success with an empty list. If neither input succeeded, it
     * returns pending only when both are pending; otherwise it returns the ways-to-watch state as
     * is. So STB pending with ways-to-watch failed yields that failure.
     */
    private static class OpenStbPageAndWaysToWatchMerger
            implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<OpenStbPageAction>, SCRATCHStateData<List<AssetAction>>>, SCRATCHStateData<List<AssetAction>>> {

        @Override
        public SCRATCHStateData<List<AssetAction>> apply(SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<OpenStbPageAction>, SCRATCHStateData<List<AssetAction>>> pairValue) {
            SCRATCHStateData<OpenStbPageAction> openStbPageActionPlaceHolder = pairValue.first();
            SCRATCHStateData<List<AssetAction>> waysToWatchPlaceHolder = pairValue.second();
            List<AssetAction> actions = new ArrayList<>();
            // Data is read without checking success, so any non-null data on a pending or failed
            // state is included too.
            if (openStbPageActionPlaceHolder.getData() != null) {
                actions.add(openStbPageActionPlaceHolder.getData());
            }
            if (waysToWatchPlaceHolder.getData() != null) {
                actions.addAll(waysToWatchPlaceHolder.getData());
            }
            if (actions.isEmpty()) {
                if (!openStbPageActionPlaceHolder.isSuccess() && !waysToWatchPlaceHolder.isSuccess()) {
                    if (openStbPageActionPlaceHolder.isPending() && waysToWatchPlaceHolder.isPending()) {
                        return SCRATCHStateData.createPending();
                    } else {
                        return waysToWatchPlaceHolder;
                    }
                } else {
                    return SCRATCHStateData.createSuccess(Collections.<AssetAction>emptyList());
                }
            }
            return SCRATCHStateData.createSuccess(actions);
        }
    }

    private static class OpenStbPageActionListFilter extends ListFilter<AssetAction, OpenStbPageAction> {

        @Override
        protected boolean passesFilter(AssetAction assetAction) {
            return assetAction instanceof OpenStbPageAction;
        }

    }

    /**
     * Collects DeleteAssetAction instances from a successful list. Pending or failed states yield
     * an empty, unmodifiable list.
     */
    private static final class FilterDeleteAssetAction implements SCRATCHFunction<SCRATCHStateData<List<AssetAction>>, List<DeleteAssetAction>> {
        @Override
        public List<DeleteAssetAction> apply(SCRATCHStateData<List<AssetAction>> assetActionsObservable) {
            List<DeleteAssetAction> deleteAssetActions = new ArrayList<>();
            if (assetActionsObservable.isSuccess()) {
                for (AssetAction assetAction : assetActionsObservable.getNonNullData()) {
                    if (assetAction instanceof DeleteAssetAction) {
                        deleteAssetActions.add((DeleteAssetAction) assetAction);
                    }
                }
            }
            return Collections.unmodifiableList(deleteAssetActions);
        }
    }

    private static class FavoriteAssetActionListFilter extends ListFilter<AssetAction, FavoriteAssetAction> {
        @Override
        protected boolean passesFilter(AssetAction assetAction) {
            return assetAction instanceof FavoriteAssetAction;
        }
    }


    /**
     * getRequiredButtons is consulted once per createButtons call to choose which button streams
     * to build. getConfiguration is called on every combined emission with the current lock and
     * expiry flags, and returns the display order.
     */
    public interface ButtonConfigurator {
        List<Button> getConfiguration(boolean isAssetLocked, boolean isDownloadedAssetExpired);
        Set<Button> getRequiredButtons();
    }

    /**
     * Holds the exact observables appended to the combineLatest builder, so it can pull each one's
     * latest value out of LatestValues.
     */
    public static class AsSmartCardButtons implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, List<CardButtonEx>> {

        private final SCRATCHObservable<Boolean> isAssetLockedObservable;
        private final SCRATCHObservable<Boolean> isDownloadedAssetExpiredObservable;
        private final List<SCRATCHObservable<SCRATCHOptional<CardButtonEx>>> buttonObservables;
        private final ButtonConfigurator configurator;

        public AsSmartCardButtons(SCRATCHObservable<Boolean> isAssetLocked,
                                  SCRATCHObservable<Boolean> isDownloadedAssetExpired,
                                  List<SCRATCHObservable<SCRATCHOptional<CardButtonEx>>> buttonObservables,
                                  ButtonConfigurator configurator) {
            this.isAssetLockedObservable = isAssetLocked;
            this.isDownloadedAssetExpiredObservable = isDownloadedAssetExpired;
            this.buttonObservables = buttonObservables;
            this.configurator = configurator;
        }

        /**
         * Builds a list of buttons in the order given by the configuration. Buttons whose current value is empty
         * are left out of the list.
         *
         * @param latestValues The current state of each button, the asset lock flag and the download expiry flag.
         */
        @Override
        public List<CardButtonEx> apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            // Both flags come from the same emission as the button values, so the configuration
            // always matches the button states it is applied to.
            final boolean isAssetLocked = latestValues.from(isAssetLockedObservable);
            final boolean isDownloadedAssetExpired = latestValues.from(isDownloadedAssetExpiredObservable);
            List<UniversalCardButtonsProviderImpl.Button> buttonConfiguration =
                    configurator.getConfiguration(isAssetLocked, isDownloadedAssetExpired);

            List<CardButtonEx> cardButtons = new ArrayList<CardButtonEx>();
            for (UniversalCardButtonsProviderImpl.Button button : buttonConfiguration) {
                // Buttons are looked up by ordinal in the slot list built by createButtons. A
                // button listed twice in the configuration appears twice, and a button listed but
                // not required is skipped because its slot is empty.
                SCRATCHOptional<CardButtonEx> cardButtonOptional = latestValues.from(buttonObservables.get(button.ordinal()));
                if (cardButtonOptional.isPresent()) {
                    cardButtons.add(cardButtonOptional.get());
                }
            }
            return Collections.unmodifiableList(cardButtons);
        }
    }

    /**
     * Ordinals index the button slot list, which is sized from values(), so adding a constant adds
     * a slot automatically. The display order comes from the configurator, not from the
     * declaration order here.
     */
    public enum Button {
        SUBSCRIBE,
        DEBUG_INFO,
        DELETE,
        DOWNLOAD,
        FAVORITE,
        PLAY,
        RENT,
        TRAILER,
        UNLOCK,
        VERSIONS,
        WAYS_TO_WATCH
    }
}
