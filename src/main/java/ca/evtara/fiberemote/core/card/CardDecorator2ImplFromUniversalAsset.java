/*
 * setContent builds every observable the card exposes from one use case and the filter subject
 * holding the chosen version. Asset info and actions are derived per filter and shared; a smart
 * play action and a download action are picked from the actions; summary, detail, buttons, status
 * label, messages and panels are composed from these. On attach, the first settled list of
 * available filters sets a default when filter has no value yet, and emitted buttons are copied
 * into shownButtons for the debug context. Images are built on demand for each requested size.
 */
package ca.evtara.fiberemote.core.card;

import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.artwork.FonseArtworkPreferences;
import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.AssetActionWithBookmark;
import ca.evtara.fiberemote.core.assetaction.download.DownloadAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.TransactionTvodAssetAction;
import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.card.universal.UniversalCardButtonsProvider;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaMessageLabel;
import ca.evtara.fiberemote.core.event.movetoscratch.SCRATCHSwitchObservable;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.ProgressInfo;
import ca.evtara.fiberemote.core.ui.dynamic.item.Visibility;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowUtils;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ProgressInfoStaticValue;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.VisibilityDecoratorImpl;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.universal.UhdAvailabilityService;
import ca.evtara.fiberemote.core.universal.UniversalAssetInfo;
import ca.evtara.fiberemote.core.universal.UniversalCardUseCase;
import ca.evtara.fiberemote.core.universal.UniversalFilter;
import ca.evtara.fiberemote.core.universal.debug.UniversalCardDebugContext;
import ca.evtara.fiberemote.core.universal.debug.UniversalCardDebugContextImpl;
import ca.evtara.fiberemote.core.universal.impl.UniversalFilterImpl;
import ca.evtara.fiberemote.core.universal.mappers.DownloadAssetActionSelectorTransformer;
import ca.evtara.fiberemote.core.universal.mappers.SmartPlayAssetActionSelectorTransformer;
import ca.evtara.fiberemote.core.universal.providers.UniversalCardPanelsProvider;
import ca.evtara.fiberemote.core.universal.transformers.AssetActionsTransformer;
import ca.evtara.fiberemote.core.universal.transformers.UniversalAssetInfoTransformer;
import ca.evtara.fiberemote.core.universal.usecases.UniversalSeriesCardUseCase;
import ca.evtara.fiberemote.ticore.playback.session.PlayableType;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Card of a universal asset (a movie, an episode or a series, with all its airings and on-demand
 * versions). The content comes from the use case of the card, through the filter of the version
 * shown: the filter in the device language, or else the first one, until the user picks another
 * version. setContent must be called once, before the decorator is used.
 */
public class CardDecorator2ImplFromUniversalAsset extends SCRATCHAttachableOnce implements CardDecorator2
{
    /**
     * setContent points this switch at filter, so whoever observes it follows the version this
     * card uses.
     */
    private final SCRATCHSwitchObservable<SCRATCHStateData<UniversalFilter>> filterObservable;
    private final SmartPlayAssetActionSelectorTransformer smartPlayAssetActionSelectorTransformer;
    private final DownloadAssetActionSelectorTransformer downloadAssetActionSelectorTransformer;
    private final AssetActionsTransformer assetActionsTransformer;
    private final UniversalAssetInfoTransformer universalAssetInfoTransformer;
    private final UniversalCardButtonsProvider universalCardButtonsProvider;
    private final UniversalCardPanelsProvider universalCardPanelsProvider;
    /**
     * Read only by imageFlow, to hide images of adult assets while locked.
     */
    private final SCRATCHObservable<Boolean> isAdultSessionLocked;
    private final UhdAvailabilityService uhdAvailabilityService;

    /**
     * The version picked: the default one, then the one chosen with the versions button.
     */
    private final SCRATCHBehaviorSubject<SCRATCHStateData<UniversalFilter>> filter = SCRATCHObservables.behaviorSubject();
    /**
     * The buttons last emitted while attached, empty at first. The debug context given to the
     * buttons provider is built from these.
     */
    private final SCRATCHBehaviorSubject<List<CardButtonEx>> shownButtons = SCRATCHObservables.behaviorSubject(Collections.<CardButtonEx>emptyList());

    /**
     * These fields stay null until setContent runs. doAttach dereferences universalCardUseCase and
     * buttons, so attaching first throws NullPointerException.
     */
    private UniversalCardUseCase universalCardUseCase;
    private Summary summary;
    private Detail detail;
    private SCRATCHObservable<List<CardButtonEx>> buttons;
    private SCRATCHObservable<List<MetaMessageLabel>> additionalMessages;
    private SCRATCHObservable<CardStatusLabel> statusLabel;
    private SCRATCHObservable<SCRATCHStateData<List<Panel>>> panels;

    /**
     * The features of the session are not needed: the use case gives the actions the account may
     * take.
     */
    public CardDecorator2ImplFromUniversalAsset(SCRATCHSwitchObservable<SCRATCHStateData<UniversalFilter>> filterObservable,
                                                SmartPlayAssetActionSelectorTransformer smartPlayAssetActionSelectorTransformer,
                                                DownloadAssetActionSelectorTransformer downloadAssetActionSelectorTransformer,
                                                AssetActionsTransformer assetActionsTransformer,
                                                UniversalAssetInfoTransformer universalAssetInfoTransformer,
                                                UniversalCardButtonsProvider universalCardButtonsProvider,
                                                UniversalCardPanelsProvider universalCardPanelsProvider,
                                                SCRATCHObservable<Boolean> isAdultSessionLocked,
                                                UhdAvailabilityService uhdAvailabilityService,
                                                SCRATCHObservable<SCRATCHStateData<FeaturesConfiguration>> featuresConfiguration)
    {
        this.filterObservable = filterObservable;
        this.smartPlayAssetActionSelectorTransformer = smartPlayAssetActionSelectorTransformer;
        this.downloadAssetActionSelectorTransformer = downloadAssetActionSelectorTransformer;
        this.assetActionsTransformer = assetActionsTransformer;
        this.universalAssetInfoTransformer = universalAssetInfoTransformer;
        this.universalCardButtonsProvider = universalCardButtonsProvider;
        this.universalCardPanelsProvider = universalCardPanelsProvider;
        this.isAdultSessionLocked = isAdultSessionLocked;
        this.uhdAvailabilityService = uhdAvailabilityService;
    }

    public void setContent(UniversalCardUseCase universalCardUseCase, String defaultTitle, Route route)
    {
        this.universalCardUseCase = universalCardUseCase;
        // The same filter subject feeds each use-case query below, so a new version changes info,
        // actions, providers, live items and artwork together.
        filterObservable.setDelegate(filter);

        // Shared because most observables below are built from it.
        SCRATCHObservable<SCRATCHStateData<UniversalAssetInfo>> assetInfo = universalCardUseCase.assetInfo(filter).share();
        SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> assetActions = universalCardUseCase.filteredAssetActions(filter).share();
        // Picked from the actions of the chosen version; repeats of an equal value are dropped
        // before sharing.
        SCRATCHObservable<SCRATCHStateData<AssetAction>> smartAssetAction = assetActions.compose(smartPlayAssetActionSelectorTransformer).distinctUntilChanged().share();
        // Narrows the list to download actions while keeping a pending or error state (an error
        // state keeps its errors but loses its data). For example, success [play, download A,
        // download B] becomes success [A, B] before the selector picks one.
        SCRATCHObservable<SCRATCHStateData<DownloadAssetAction>> downloadAssetAction = assetActions
                .map(actions -> actions.isPending() ? SCRATCHStateData.<List<DownloadAssetAction>>createPending() : actions.isSuccess()
                        ? SCRATCHStateData.createSuccess(actionsOfType(actions.getNonNullData(), DownloadAssetAction.class))
                        : SCRATCHStateData.<List<DownloadAssetAction>>createWithErrors(actions.getErrors(), null))
                .compose(downloadAssetActionSelectorTransformer)
                .distinctUntilChanged()
                .share();
        // Read once here, so the flag never changes for this card.
        SCRATCHObservable<Boolean> isUniversalSeries = SCRATCHObservables.just(universalCardUseCase.isUniversalSeries());
        SCRATCHObservable<String> title = assetInfo.compose(universalAssetInfoTransformer.asTitle(defaultTitle));

        // The headline combines the providers of the chosen version with the smart action. The
        // progress bar combines the smart action and the asset info through asBookmarkProgress.
        summary = new CardDecorator2ImplFromUniversalAsset_Summary(
                CardDecoratorBuilders.label(new SCRATCHObservableCombinePair<>(universalCardUseCase.providers(filter), smartAssetAction).map(assetActionsTransformer.asHeadline())),
                CardDecoratorBuilders.label(title),
                CardDecoratorBuilders.label(assetInfo.compose(universalAssetInfoTransformer.asDescription())),
                assetInfo.compose(universalAssetInfoTransformer.asBadges()),
                assetInfo.compose(universalAssetInfoTransformer.asCriticsScores()),
                labelsWithValues(assetActions, smartAssetAction),
                labelsWithoutValues(assetInfo),
                new MetaProgressBarFromProgressInfo(new SCRATCHObservableCombinePair<>(smartAssetAction, assetInfo).map(CardDecorator2ImplFromUniversalAsset::asBookmarkProgress)));
        // Gets its own description, badge, score and label observables built again from the shared
        // sources, not the instances given to the summary.
        detail = new CardDecorator2ImplFromUniversalAsset_Detail(
                CardDecoratorBuilders.label(assetInfo.compose(universalAssetInfoTransformer.asDescription())),
                assetInfo.compose(universalAssetInfoTransformer.asBadges()),
                assetInfo.compose(universalAssetInfoTransformer.asCriticsScores()),
                labelsWithValues(assetActions, smartAssetAction),
                labelsWithoutValues(assetInfo),
                assetActions,
                assetActionsTransformer);

        // Pairs the actions with the buttons last shown, which is an empty list until buttons emit
        // while attached.
        SCRATCHObservable<UniversalCardDebugContext> debugContext = new SCRATCHObservableCombinePair<>(assetActions, shownButtons)
                .map(actionsAndButtons -> (UniversalCardDebugContext) new UniversalCardDebugContextImpl(actionsAndButtons.first(), actionsAndButtons.second()));
        // The supplier id is read once from the universal asset id here.
        buttons = universalCardButtonsProvider.createButtons(SCRATCHObservables.just(universalCardUseCase),
                debugContext,
                smartAssetAction,
                downloadAssetAction,
                filter,
                SCRATCHObservables.just(universalCardUseCase.universalAssetId().getSupplierId()),
                filter);

        // Recomputed when the smart action, the download action or the series flag changes; equal
        // consecutive labels are dropped.
        statusLabel = SCRATCHObservableCombineLatest.builder()
                .append(smartAssetAction)
                .append(downloadAssetAction)
                .append(isUniversalSeries)
                .buildEx()
                .map(assetActionsTransformer.asStatusLabel(smartAssetAction, downloadAssetAction, isUniversalSeries))
                .distinctUntilChanged();

        // The transaction TVOD action, among all actions, that matches the smart action, or empty.
        SCRATCHObservable<SCRATCHOptional<TransactionTvodAssetAction>> matchingTransactionTvodAssetAction =
                smartAssetAction.compose(assetActionsTransformer.asMatchingTransactionTvodAssetAction(assetActions));
        // Checked over all available versions, not only the chosen one.
        SCRATCHObservable<Boolean> isAvailableInDeviceLanguage = universalCardUseCase.availableFilters().map(CardDecorator2ImplFromUniversalAsset::hasFilterInDeviceLanguage);
        // Only a known playable type is looked up; while the info is pending or failed, the flag
        // is false.
        SCRATCHObservable<Boolean> isUhdAllowedOnOtherDevices = assetInfo.compose(universalAssetInfoTransformer.asPlayableType())
                .switchMap(playableType -> playableType.isSuccess()
                        ? uhdAvailabilityService.isUhdAllowedOnOtherDevices(playableType.getNonNullData())
                        : SCRATCHObservables.justFalse());
        SCRATCHObservable<Boolean> isOnScreenPurchaseOfferAvailable = SCRATCHObservables.justFalse();
        // The transformer receives each input again, in the same order as appended, next to the
        // combined values.
        additionalMessages = SCRATCHObservableCombineLatest.builder()
                .append(smartAssetAction)
                .append(matchingTransactionTvodAssetAction)
                .append(downloadAssetAction)
                .append(isUniversalSeries)
                .append(isAvailableInDeviceLanguage)
                .append(isUhdAllowedOnOtherDevices)
                .append(isOnScreenPurchaseOfferAvailable)
                .buildEx()
                .map(assetActionsTransformer.asAdditionalMessages(smartAssetAction, matchingTransactionTvodAssetAction, downloadAssetAction,
                        isUniversalSeries, isAvailableInDeviceLanguage, isUhdAllowedOnOtherDevices, isOnScreenPurchaseOfferAvailable));

        // The seasons' panel keeps the seasons of the series' own provider: a series card holds it (or none, all of them).
        SCRATCHObservable<String> seriesProviderId = SCRATCHObservables.just(SCRATCHStringUtils.defaultString(universalCardUseCase instanceof UniversalSeriesCardUseCase
                ? ((UniversalSeriesCardUseCase) universalCardUseCase).getProviderId() : null));
        panels = universalCardPanelsProvider.buildPanels(seriesProviderId,
                universalCardUseCase.liveItems(filter),
                assetInfo,
                smartAssetAction,
                isUniversalSeries);
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        // The base class attaches before the subscriptions below are registered on the same
        // manager.
        super.doAttach(subscriptionManager);
        // Until the user picks a version, the card shows the default one.
        universalCardUseCase.availableFilters()
                .filter(filters -> !filters.isPending())
                .first()
                .subscribe(subscriptionManager, filters -> {
                    // Skipped when filter already holds a value by then, which keeps that value.
                    if (filter.getLastResult() == null)
                    {
                        // Only pending lists are filtered out, so an error result still sets a
                        // default; defaultFilter then returns a new empty UniversalFilterImpl.
                        filter.notifyEvent(SCRATCHStateData.createSuccess(defaultFilter(filters)));
                    }
                });
        // Copies each button list so the debug context can include what is shown.
        buttons.subscribe(subscriptionManager, shownButtons::notifyEvent);
    }

    /**
     * For example, versions [fr, en] on a device whose language code is en give en; on a device
     * with code de they give fr, the first. An error or empty list gives a new empty
     * UniversalFilterImpl.
     */
    private static UniversalFilter defaultFilter(SCRATCHStateData<List<UniversalFilter>> filters)
    {
        List<UniversalFilter> availableFilters = filters.isSuccess() ? SCRATCHCollectionUtils.nullSafe(filters.getData()) : Collections.<UniversalFilter>emptyList();
        if (availableFilters.isEmpty())
        {
            return new UniversalFilterImpl();
        }
        for (UniversalFilter availableFilter : availableFilters)
        {
            if (isInDeviceLanguage(availableFilter))
            {
                return availableFilter;
            }
        }
        return availableFilters.get(0);
    }

    private static boolean isInDeviceLanguage(UniversalFilter filter)
    {
        // Compares the current locale's ISO 639-1 code with the filter's language, ignoring case.
        // A null language is compared as an empty string.
        return LocaleService.Current.LOCALE.getLanguage().getCodeIso639_1().equalsIgnoreCase(SCRATCHStringUtils.defaultString(filter.getLanguage(), ""));
    }

    /**
     * An asset without versions, or whose versions are not known yet, counts as available.
     */
    private static Boolean hasFilterInDeviceLanguage(SCRATCHStateData<List<UniversalFilter>> filters)
    {
        if (!filters.isSuccess() || SCRATCHCollectionUtils.isNullOrEmpty(filters.getData()))
        {
            return true;
        }
        for (UniversalFilter filter : filters.getNonNullData())
        {
            if (isInDeviceLanguage(filter))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the input order and drops nulls, since isInstance is false for null.
     */
    private static <T extends AssetAction> List<T> actionsOfType(List<AssetAction> actions, Class<T> type)
    {
        List<T> result = new ArrayList<>();
        for (AssetAction action : actions)
        {
            if (type.isInstance(action))
            {
                result.add(type.cast(action));
            }
        }
        return result;
    }

    /**
     * The offer of the version: its starting price, its release date and how long it is rented.
     */
    private SCRATCHObservable<List<MetaLabel>> labelsWithValues(SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> assetActions,
                                                                SCRATCHObservable<SCRATCHStateData<AssetAction>> smartAssetAction)
    {
        // Only transaction TVOD actions reach the price transformer. Pending and error states pass
        // through, and an error state loses its data.
        SCRATCHObservable<String> startingPrice = assetActions
                .map(actions -> actions.isSuccess()
                        ? SCRATCHStateData.createSuccess(actionsOfType(actions.getNonNullData(), TransactionTvodAssetAction.class))
                        : actions.isPending() ? SCRATCHStateData.<List<TransactionTvodAssetAction>>createPending()
                        : SCRATCHStateData.<List<TransactionTvodAssetAction>>createWithErrors(actions.getErrors(), null))
                .compose(assetActionsTransformer.asStartingPrice());
        SCRATCHObservable<String> releaseDate = smartAssetAction.compose(assetActionsTransformer.asReleaseDate());
        SCRATCHObservable<String> accessibleReleaseDate = smartAssetAction.compose(assetActionsTransformer.asAccessibleReleaseDate());
        SCRATCHObservable<String> rentalDurationPeriod = smartAssetAction.compose(assetActionsTransformer.asRentalDurationPeriod());
        return SCRATCHObservableCombineLatest.builder()
                .append(startingPrice)
                .append(releaseDate)
                .append(accessibleReleaseDate)
                .append(rentalDurationPeriod)
                .buildEx()
                .map(values -> {
                    // At most three labels, in the order price, release date, rental period; blank
                    // ones are left out. For example, a blank price with a date and a period gives
                    // two labels.
                    List<MetaLabel> labels = new ArrayList<>(3);
                    // The price serves as its own accessible description, while the release date
                    // uses its accessible form.
                    addLabelIfNotBlank(labels, values.from(startingPrice), values.from(startingPrice));
                    addLabelIfNotBlank(labels, values.from(releaseDate), values.from(accessibleReleaseDate));
                    addLabelIfNotBlank(labels, values.from(rentalDurationPeriod), values.from(rentalDurationPeriod));
                    return Collections.unmodifiableList(labels);
                });
    }

    /**
     * What the asset is: its season and episode, or its year and genres, then its duration.
     */
    private SCRATCHObservable<List<MetaLabel>> labelsWithoutValues(SCRATCHObservable<SCRATCHStateData<UniversalAssetInfo>> assetInfo)
    {
        SCRATCHObservable<List<MetaLabel>> labels = assetInfo.compose(universalAssetInfoTransformer.asLabels());
        SCRATCHObservable<String> duration = assetInfo.compose(universalAssetInfoTransformer.asDuration());
        SCRATCHObservable<String> accessibleDuration = assetInfo.compose(universalAssetInfoTransformer.asAccessibleDuration());
        return SCRATCHObservableCombineLatest.builder()
                .append(labels)
                .append(duration)
                .append(accessibleDuration)
                .buildEx()
                .map(values -> {
                    // Copied so the duration can be appended without changing the list the
                    // transformer emitted. A non-blank duration always comes last.
                    List<MetaLabel> result = new ArrayList<>(values.from(labels));
                    addLabelIfNotBlank(result, values.from(duration), values.from(accessibleDuration));
                    return Collections.unmodifiableList(result);
                });
    }

    private static void addLabelIfNotBlank(List<MetaLabel> labels, String text, String accessibleDescription)
    {
        if (SCRATCHStringUtils.isNotBlank(text))
        {
            // The accessible description falls back to text when it is null.
            labels.add(CardDecoratorBuilders.label(text, SCRATCHStringUtils.defaultString(accessibleDescription, text)));
        }
    }

    /**
     * Shown when the action to play resumes from a bookmark within the duration of the asset.
     */
    private static VisibilityDecorator<ProgressInfo> asBookmarkProgress(SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<AssetAction>, SCRATCHStateData<UniversalAssetInfo>> actionAndInfo)
    {
        SCRATCHStateData<AssetAction> action = actionAndInfo.first();
        SCRATCHStateData<UniversalAssetInfo> info = actionAndInfo.second();
        if (action.isSuccess() && info.isSuccess() && action.getData() instanceof AssetActionWithBookmark)
        {
            Integer bookmarkInSeconds = ((AssetActionWithBookmark) action.getData()).getBookmarkPositionInSeconds();
            int durationInSeconds = info.getNonNullData().getDurationInSeconds();
            // Zero or negative values, or a null bookmark, hide the bar; this also keeps the
            // division below from dividing by zero.
            if (bookmarkInSeconds != null && bookmarkInSeconds > 0 && durationInSeconds > 0)
            {
                // For example, 1800 s into a 3600 s asset gives 0.5, and a 4000 s bookmark is
                // capped at 1.0.
                return VisibilityDecoratorImpl.<ProgressInfo>visible(new ProgressInfoStaticValue(Math.min(1.0, (double) bookmarkInSeconds / durationInSeconds)));
            }
        }
        return VisibilityDecoratorImpl.create(Visibility.GONE, null);
    }

    /**
     * No image while the asset is for adults and the adult session is locked.
     */
    private SCRATCHObservable<ImageFlow> imageFlow(int width, int height, ArtworkRatio ratio, ArtworkService.ContentMode contentMode)
    {
        // The URL follows the chosen version through filter.
        SCRATCHObservable<SCRATCHStateData<String>> artworkUrl = universalCardUseCase.artworkUrl(width, height, FonseArtworkPreferences.PROGRAM_DETAIL_SHOWCARD,
                contentMode, ratio, Collections.emptyList(), filter);
        return new SCRATCHObservableCombinePair<>(artworkUrl, isAdultSessionLocked).map(urlAndLocked -> {
            // A null lock value counts as unlocked, since Boolean.TRUE.equals(null) is false.
            boolean isHidden = universalCardUseCase.isAdult() && Boolean.TRUE.equals(urlAndLocked.second());
            SCRATCHStateData<String> url = urlAndLocked.first();
            if (isHidden || !url.isSuccess() || SCRATCHStringUtils.isBlank(url.getData()))
            {
                // A pending, failed or blank URL also gives no image.
                return ImageFlow.None.sharedInstance();
            }
            return ImageFlowUtils.createLogoImageFlow(url.getData(), "");
        });
    }

    @Override
    public SCRATCHObservable<ImageFlow> background(int maxWidthInPixels, int maxHeightInPixels)
    {
        // The background fills the requested area with a ratio chosen for that size, while artwork
        // fits inside its area with the preferred item ratio.
        return imageFlow(maxWidthInPixels, maxHeightInPixels, ArtworkRatio.findMatchingRatioForSize(maxWidthInPixels, maxHeightInPixels, ArtworkRatio.RATIO_16x9),
                ArtworkService.ContentMode.ASPECT_FILL);
    }

    @Override
    public SCRATCHObservable<ImageFlow> artwork(int maxWidthInPixels, int maxHeightInPixels)
    {
        return imageFlow(maxWidthInPixels, maxHeightInPixels, ArtworkRatio.getPreferredItemRatio(), ArtworkService.ContentMode.ASPECT_FIT);
    }

    @Override
    public Summary summary()
    {
        return summary;
    }

    @Override
    public Detail detail()
    {
        return detail;
    }

    @Override
    public SCRATCHObservable<List<CardButtonEx>> buttons()
    {
        return buttons;
    }

    @Override
    public SCRATCHObservable<List<MetaMessageLabel>> additionalMessages()
    {
        return additionalMessages;
    }

    @Override
    public SCRATCHObservable<CardStatusLabel> statusLabel()
    {
        return statusLabel;
    }

    @Override
    public LayoutHint layoutHint()
    {
        // This card never asks for a layout hint.
        return LayoutHint.NONE;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<Panel>>> panels()
    {
        return panels;
    }
}
