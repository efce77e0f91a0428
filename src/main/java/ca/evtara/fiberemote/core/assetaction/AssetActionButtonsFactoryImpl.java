/*
 * Builds each card button by constructing a button object and wrapping it in a one-value
 * observable of an optional. The caller's input streams are handed to the button either unchanged
 * or after being composed with use-case transformers. Services the buttons need are captured once
 * in the constructor. newInstance pulls them all from an ApplicationServiceFactory and derives the
 * on-screen-purchase flag from the session configuration. No state is held beyond those final
 * references, so one instance can keep building buttons for any number of cards.
 */
package ca.evtara.fiberemote.core.assetaction;

import ca.evtara.fiberemote.core.assetaction.buttons.DebugInfoButton;
import ca.evtara.fiberemote.core.assetaction.buttons.DeleteButton;
import ca.evtara.fiberemote.core.assetaction.buttons.DownloadButton;
import ca.evtara.fiberemote.core.assetaction.buttons.PlayAssetActionButton;
import ca.evtara.fiberemote.core.assetaction.buttons.PlayTrailerActionButton;
import ca.evtara.fiberemote.core.assetaction.buttons.RentButton;
import ca.evtara.fiberemote.core.assetaction.buttons.SubscribeButton;
import ca.evtara.fiberemote.core.assetaction.buttons.ToggleFavoriteAssetActionButton;
import ca.evtara.fiberemote.core.assetaction.buttons.UnlockAssetActionButton;
import ca.evtara.fiberemote.core.assetaction.buttons.VersionsButton;
import ca.evtara.fiberemote.core.assetaction.buttons.WaysToWatchButton;
import ca.evtara.fiberemote.core.assetaction.download.DownloadAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.AddToFavoriteAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.PlayTrailerAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.UnlockAssetAction;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.clean.viewmodels.factories.OptionsCardViewModelControllerFactory;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.locale.LocalizationService;
import ca.evtara.fiberemote.core.logging.DebugInfoLoggingService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.onboarding.OnBoardingManager;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.universal.UniversalCardUseCase;
import ca.evtara.fiberemote.core.universal.UniversalFilter;
import ca.evtara.fiberemote.core.universal.debug.UniversalCardDebugContext;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.universal.transformers.UniversalUseCaseTransformer;
import ca.evtara.fiberemote.ticore.Feature;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public class AssetActionButtonsFactoryImpl implements AssetActionButtonsFactory
{
    /**
     * This field is passed to DeleteButton and DebugInfoButton, while metaUserInterfaceService
     * below goes to VersionsButton. newInstance fills both from the same provider call.
     */
    private final MetaUserInterfaceService userInterfaceService;
    private final OnBoardingManager onBoardingManager;
    private final LocalizationService localizationService;
    private final MetaUserInterfaceService metaUserInterfaceService;
    private final OptionsCardViewModelControllerFactory optionsCardViewModelControllerFactory;
    private final NavigationService navigationService;
    private final Toaster toaster;
    private final ApplicationPreferences applicationPreferences;
    private final DebugInfoLoggingService debugInfoLoggingService;
    /**
     * Emits whether the ON_SCREEN_PURCHASE feature is enabled. Only the ways-to-watch button
     * receives it.
     */
    private final SCRATCHObservable<Boolean> isOnScreenPurchaseEnabledObservable;

    /**
     * Stores each collaborator as given. The parameter order differs from the field order, with
     * toaster fourth, and newInstance passes its arguments in this parameter order.
     */
    public AssetActionButtonsFactoryImpl(
            MetaUserInterfaceService userInterfaceService,
            OnBoardingManager onBoardingManager,
            LocalizationService localizationService,
            Toaster toaster,
            MetaUserInterfaceService metaUserInterfaceService,
            OptionsCardViewModelControllerFactory optionsCardViewModelControllerFactory,
            NavigationService navigationService,
            ApplicationPreferences applicationPreferences,
            DebugInfoLoggingService debugInfoLoggingService,
            SCRATCHObservable<Boolean> isOnScreenPurchaseEnabledObservable)
    {
        this.userInterfaceService = userInterfaceService;
        this.onBoardingManager = onBoardingManager;
        this.localizationService = localizationService;
        this.metaUserInterfaceService = metaUserInterfaceService;
        this.optionsCardViewModelControllerFactory = optionsCardViewModelControllerFactory;
        this.navigationService = navigationService;
        this.toaster = toaster;
        this.applicationPreferences = applicationPreferences;
        this.debugInfoLoggingService = debugInfoLoggingService;
        this.isOnScreenPurchaseEnabledObservable = isOnScreenPurchaseEnabledObservable;
    }

    /**
     * Resolves every dependency from the service factory. The localization service comes from the
     * platform-specific implementations factory. The purchase flag is the session configuration
     * stream composed with isFeatureEnabled, so it is a derived stream rather than a fixed
     * Boolean.
     */
    public static AssetActionButtonsFactoryImpl newInstance(ApplicationServiceFactory applicationServiceFactory)
    {
        return new AssetActionButtonsFactoryImpl(
                applicationServiceFactory.provideMetaUserInterfaceService(),
                applicationServiceFactory.provideOnBoardingManager(),
                applicationServiceFactory.providePlatformSpecificImplementationsFactory().provideLocalizationService(),
                applicationServiceFactory.provideToaster(),
                applicationServiceFactory.provideMetaUserInterfaceService(),
                applicationServiceFactory.provideOptionsCardViewModelControllerFactory(),
                applicationServiceFactory.provideNavigationService(),
                applicationServiceFactory.provideApplicationPreferences(),
                applicationServiceFactory.provideDebugInfoLoggingService(),
                applicationServiceFactory.provideSessionConfiguration()
                                         .compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.ON_SCREEN_PURCHASE)));

    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createPlayButton(SCRATCHObservable<SCRATCHStateData<AssetAction>> playAssetAction)
    {
        // A constructor result is never null, so ofNullable always yields a present optional here,
        // and just wraps it in a single-value observable. Every create method below follows the
        // same pattern, so none of them ever returns an empty optional.
        return SCRATCHObservables.just(SCRATCHOptional.ofNullable(new PlayAssetActionButton(playAssetAction)));
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createTrailerButton(SCRATCHObservable<SCRATCHStateData<PlayTrailerAssetAction>> playTrailerAssetAction)
    {
        return SCRATCHObservables.just(SCRATCHOptional.ofNullable(new PlayTrailerActionButton(playTrailerAssetAction)));
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createWaysToWatchButton(SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> assetActions, SCRATCHObservable<UniversalCardUseCase> universalCardUseCase, SCRATCHObservable<SCRATCHStateData<UniversalFilter>> selectedFilter)
    {
        // The use case stream is composed three ways: into the count of VOD assets matching the
        // selected filter, into the universal asset id, and into whether the asset is a universal
        // series. The raw selected filter is passed as well, so the button gets both the filter
        // and the count derived from it.
        return SCRATCHObservables.just(SCRATCHOptional.ofNullable(new WaysToWatchButton(
                assetActions,
                universalCardUseCase.compose(UniversalUseCaseTransformer.asFilteredVodAssetsCount(selectedFilter)),
                navigationService,
                universalCardUseCase.compose(UniversalUseCaseTransformer.asUniversalAssetId()),
                selectedFilter,
                universalCardUseCase.compose(UniversalUseCaseTransformer.asIsUniversalSeries()),
                isOnScreenPurchaseEnabledObservable
        )));
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createToggleFavoriteButton(SCRATCHObservable<SCRATCHOptional<AddToFavoriteAssetAction>> addToFavoriteAssetAction, SCRATCHObservable<SCRATCHOptional<List<RemoveFromFavoriteAssetAction>>> removeFromFavoriteAssetActions)
    {
        // The onboarding manager is passed to this button only; no other create method uses it.
        return SCRATCHObservables.just(SCRATCHOptional.ofNullable(new ToggleFavoriteAssetActionButton(
                addToFavoriteAssetAction,
                removeFromFavoriteAssetActions,
                onBoardingManager)));
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createUnlockButton(SCRATCHObservable<SCRATCHOptional<UnlockAssetAction>> unlockAssetAction)
    {
        return SCRATCHObservables.just(SCRATCHOptional.ofNullable(new UnlockAssetActionButton(unlockAssetAction)));
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createVersionsButton(
            SCRATCHObservable<SCRATCHStateData<List<UniversalFilter>>> universalFilters,
            SCRATCHBehaviorSubject<SCRATCHStateData<UniversalFilter>> selectedFilterSubject,
            SCRATCHObservable<UniversalAssetId> universalAssetId,
            SCRATCHObservable<Boolean> enabled)
    {
        // The selected-filter subject is forwarded untouched, so the button and the caller hold
        // the same subject instance. Localization, user interface, options card and navigation
        // services come from this factory's fields.
        return SCRATCHObservables.just(SCRATCHOptional.ofNullable(
                new VersionsButton(universalFilters, selectedFilterSubject, universalAssetId, enabled,
                        localizationService, metaUserInterfaceService,
                        optionsCardViewModelControllerFactory, navigationService)));
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createDownloadButton(SCRATCHObservable<SCRATCHStateData<DownloadAssetAction>> downloadAssetAction)
    {
        return SCRATCHObservables.just(SCRATCHOptional.ofNullable(new DownloadButton(downloadAssetAction)));
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createDeleteButton(SCRATCHObservable<List<DeleteAssetAction>> deleteAssetActions)
    {
        // Besides the delete actions, this button gets the user interface service and the toaster.
        return SCRATCHObservables.just(SCRATCHOptional.ofNullable(new DeleteButton(deleteAssetActions, userInterfaceService, toaster)));
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createRentButton(SCRATCHObservable<SCRATCHStateData<AssetAction>> rentAssetAction, SCRATCHObservable<Integer> creditBalance, SCRATCHObservable<SCRATCHStateData<Boolean>> parentalAuthentication)
    {
        // The three streams are forwarded in the same order they arrive, with no transformation.
        return SCRATCHObservables.just(SCRATCHOptional.ofNullable(new RentButton(rentAssetAction, creditBalance, parentalAuthentication)));
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createDebugInfoButton(SCRATCHObservable<UniversalCardDebugContext> debugContext)
    {
        // The preference is read as an observable on each call, so the button's visibility input
        // follows the stored preference rather than a value fixed when the factory was built.
        SCRATCHObservable<Boolean> showDebugInfoButton = this.applicationPreferences.observableValue(FonseApplicationPreferenceKeys.UNIVERSAL_DISPLAY_DEBUG_INFO_BUTTON);
        // The debug context stream is passed together with the logging service, the toaster and
        // the user interface service.
        return SCRATCHObservables.just(SCRATCHOptional.ofNullable(new DebugInfoButton(debugContext, showDebugInfoButton, debugInfoLoggingService, toaster, userInterfaceService)));
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<CardButtonEx>> createSubscribeButton(SCRATCHObservable<SCRATCHStateData<AssetAction>> subscribeAssetAction)
    {
        return SCRATCHObservables.just(SCRATCHOptional.ofNullable(new SubscribeButton(subscribeAssetAction)));
    }
}
