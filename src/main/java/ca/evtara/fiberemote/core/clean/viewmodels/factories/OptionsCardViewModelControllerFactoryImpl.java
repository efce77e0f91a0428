/*
 * Picks the options-card controller that matches a route, or builds the settings controller for a
 * recording card. The route path tries specific builders in a fixed order: demo, versions,
 * rentals, purchases, subscription options, then TVOD actions. Each builder returns null unless
 * its RouteUtil check accepts the route, and the universal controller is the fallback. After the
 * demo check, one universal-card use case is created per route and shared by all later builders.
 * The asset id read from the route's supplier parameters is shared by the rentals through
 * universal builders.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.factories;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.card.RecordingCard;
import ca.evtara.fiberemote.core.card.impl.CardLogoInfoManagerFactory;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardViewModelController;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.demo.DemoOptionsCardViewModelController;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.recording.RecordingSettingsOptionsCardViewModelController;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.universal.SpecificOptionsTypesCardViewModelController;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.universal.UniversalOptionsCardViewModelController;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.universal.VersionsOptionsCardViewModelController;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.locale.LocalizationService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.universal.UniversalAssetStringFormatter;
import ca.evtara.fiberemote.core.universal.UniversalCardUseCase;
import ca.evtara.fiberemote.core.universal.UniversalCardUseCasesFactory;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetIdImpl;

import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OptionsCardViewModelControllerFactoryImpl implements OptionsCardViewModelControllerFactory {

    private final UniversalCardUseCasesFactory universalCardUseCasesFactory;
    private final UniversalAssetStringFormatter universalAssetStringFormatter;
    private final NavigationService navigationService;
    private final MetaButtonEx playButton;
    private final CardLogoInfoManagerFactory cardLogoInfoManagerFactory;
    private final LocalizationService localizationService;
    /**
     * Passed only to the versions controller.
     */
    private final SCRATCHObservable<Boolean> isOptionsCardsHideFirstSectionTitleWhenSameAsTitleFeatureEnabled;
    /**
     * Passed only to the universal fallback controller.
     */
    private final SCRATCHObservable<Boolean> isOnScreenPurchaseFeatureEnabled;
    /**
     * Used only when building the recording settings controller.
     */
    private final MetaUserInterfaceService metaUserInterfaceService;

    public OptionsCardViewModelControllerFactoryImpl(
            UniversalCardUseCasesFactory universalCardUseCasesFactory,
            UniversalAssetStringFormatter universalAssetStringFormatter,
            NavigationService navigationService, MetaButtonEx playButton,
            CardLogoInfoManagerFactory cardLogoInfoManagerFactory, LocalizationService localizationService,
            SCRATCHObservable<Boolean> isOptionsCardsHideFirstSectionTitleWhenSameAsTitleFeatureEnabled,
            SCRATCHObservable<Boolean> isOnScreenPurchaseFeatureEnabled,
            MetaUserInterfaceService metaUserInterfaceService) {
        this.universalCardUseCasesFactory = universalCardUseCasesFactory;
        this.universalAssetStringFormatter = universalAssetStringFormatter;
        this.navigationService = navigationService;
        this.playButton = playButton;
        this.cardLogoInfoManagerFactory = cardLogoInfoManagerFactory;
        this.localizationService = localizationService;
        this.isOptionsCardsHideFirstSectionTitleWhenSameAsTitleFeatureEnabled = isOptionsCardsHideFirstSectionTitleWhenSameAsTitleFeatureEnabled;
        this.isOnScreenPurchaseFeatureEnabled = isOnScreenPurchaseFeatureEnabled;
        this.metaUserInterfaceService = metaUserInterfaceService;
    }

    /**
     * Builds an id only when both assetSupplier and assetSupplierId are non-empty. Otherwise it
     * returns the NO_UNIVERSAL_ID sentinel, not null. For example, a route with assetSupplier but
     * no assetSupplierId yields NO_UNIVERSAL_ID, and builders still receive an id object.
     */
    private static UniversalAssetId getProgramIdFromRoute(Route route) {
        String assetSupplier = route.getParam("assetSupplier");
        String assetSupplierId = route.getParam("assetSupplierId");
        if (StringUtils.isNotEmpty(assetSupplier) && StringUtils.isNotEmpty(assetSupplierId)) {
            return UniversalAssetIdImpl.builder()
                    .supplier(assetSupplier)
                    .supplierId(assetSupplierId)
                    .build();
        }
        return UniversalAssetId.NO_UNIVERSAL_ID;
    }

    @Override
    public OptionsCardViewModelController createOptionsCardViewModelController(Route route) {
        // The demo check runs before the use case is created, so a demo route never creates a
        // universal card use case.
        OptionsCardViewModelController optionsCardViewModelController = createDemoOptionsCardViewModelController(route);
        if (optionsCardViewModelController != null) {
            return optionsCardViewModelController;
        }

        // Created once and reused by every remaining builder for this route.
        final UniversalCardUseCase universalCardUseCase = universalCardUseCasesFactory.createUniversalCardUseCaseForRoute(route);

        // Versions is checked before the asset id is read because its controller does not take
        // one.
        optionsCardViewModelController = createVersionsOptionsCardViewModelController(route, universalCardUseCase);
        if (optionsCardViewModelController != null) {
            return optionsCardViewModelController;
        }

        final UniversalAssetId universalAssetId = getProgramIdFromRoute(route);
        optionsCardViewModelController = createRentalsOptionsCardViewModelController(route, universalCardUseCase, universalAssetId);
        if (optionsCardViewModelController != null) {
            return optionsCardViewModelController;
        }

        // The order of these checks matters. If a route passed more than one RouteUtil check, the
        // earliest builder in this sequence would win.
        optionsCardViewModelController = createPurchasesOptionsCardViewModelController(route, universalCardUseCase, universalAssetId);
        if (optionsCardViewModelController != null) {
            return optionsCardViewModelController;
        }

        optionsCardViewModelController = createSubscriptionOptionsCardViewModelController(route, universalCardUseCase, universalAssetId);
        if (optionsCardViewModelController != null) {
            return optionsCardViewModelController;
        }

        optionsCardViewModelController = createTvodActionsOptionsCardViewModelController(route, universalCardUseCase, universalAssetId);
        if (optionsCardViewModelController != null) {
            return optionsCardViewModelController;
        }

        // The universal builder has no route check and always constructs a controller, so this
        // method never returns null.
        return createUniversalOptionsCardViewModelController(route, universalCardUseCase, universalAssetId);
    }

    @Override
    public OptionsCardViewModelController createRecordingSettingsOptionsCardViewModelController(RecordingCard recordingCard) {
        // No route is consulted here. The recording card alone decides what the controller shows.
        return new RecordingSettingsOptionsCardViewModelController(metaUserInterfaceService, navigationService, playButton, recordingCard);
    }

    private OptionsCardViewModelController createDemoOptionsCardViewModelController(Route route) {
        if (RouteUtil.isOptionsCardRouteForDemo(route)) {
            // The demoUseCase parameter is mapped onto the enum's values. If the mapping yields no
            // values, all use cases are shown.
            List<DemoOptionsCardViewModelController.UseCase> requestedUseCases = SCRATCHKeyTypeMapper.convertFromString(route.getParam("demoUseCase"), DemoOptionsCardViewModelController.UseCase.values());
            if (requestedUseCases.isEmpty()) {
                // Wraps the values in an ArrayList, giving a resizable list instead of the
                // fixed-size view that Arrays.asList returns.
                requestedUseCases = new ArrayList<>(Arrays.asList(DemoOptionsCardViewModelController.UseCase.values()));
            }
            // True only when exactly one use case remains. A demoUseCase naming one value gives
            // true. With no parameter, all values are used, so the result is true only if the enum
            // has a single constant.
            boolean singleUseCase = requestedUseCases.size() == 1;
            return new DemoOptionsCardViewModelController(navigationService, playButton, requestedUseCases, singleUseCase);
        }
        return null;
    }

    private OptionsCardViewModelController createRentalsOptionsCardViewModelController(Route route, UniversalCardUseCase universalCardUseCase, UniversalAssetId universalAssetId) {
        if (RouteUtil.isOptionsCardRouteForRentals(route)) {
            // The four specific-type builders differ only in their RouteUtil check and the type
            // string. Each passes episodeTitle and lang through StringUtils.nullSafe and adds the
            // shared asset id.
            return new SpecificOptionsTypesCardViewModelController(universalCardUseCase,
                    universalAssetStringFormatter,
                    playButton,
                    universalAssetId,
                    StringUtils.nullSafe(route.getParam("episodeTitle")),
                    StringUtils.nullSafe(route.getParam("lang")),
                    "rentals",
                    cardLogoInfoManagerFactory);
        }
        return null;
    }

    private OptionsCardViewModelController createPurchasesOptionsCardViewModelController(Route route, UniversalCardUseCase universalCardUseCase, UniversalAssetId universalAssetId) {
        if (RouteUtil.isOptionsCardRouteForPurchases(route)) {
            // Same arguments as the rentals builder, but with the type string "purchases".
            return new SpecificOptionsTypesCardViewModelController(universalCardUseCase,
                    universalAssetStringFormatter,
                    playButton,
                    universalAssetId,
                    StringUtils.nullSafe(route.getParam("episodeTitle")),
                    StringUtils.nullSafe(route.getParam("lang")),
                    "purchases",
                    cardLogoInfoManagerFactory);
        }
        return null;
    }

    private OptionsCardViewModelController createSubscriptionOptionsCardViewModelController(Route route, UniversalCardUseCase universalCardUseCase, UniversalAssetId universalAssetId) {
        if (RouteUtil.isOptionsCardRouteForSubscriptionOptions(route)) {
            // Same arguments as the rentals builder, but with the type string
            // "subscriptionOptions".
            return new SpecificOptionsTypesCardViewModelController(universalCardUseCase,
                    universalAssetStringFormatter,
                    playButton,
                    universalAssetId,
                    StringUtils.nullSafe(route.getParam("episodeTitle")),
                    StringUtils.nullSafe(route.getParam("lang")),
                    "subscriptionOptions",
                    cardLogoInfoManagerFactory);
        }
        return null;
    }

    private OptionsCardViewModelController createTvodActionsOptionsCardViewModelController(Route route, UniversalCardUseCase universalCardUseCase, UniversalAssetId universalAssetId) {
        if (RouteUtil.isOptionsCardRouteForTvodActions(route)) {
            // Same arguments as the rentals builder, but with the type string "tvodActions".
            return new SpecificOptionsTypesCardViewModelController(universalCardUseCase,
                    universalAssetStringFormatter,
                    playButton,
                    universalAssetId,
                    StringUtils.nullSafe(route.getParam("episodeTitle")),
                    StringUtils.nullSafe(route.getParam("lang")),
                    "tvodActions",
                    cardLogoInfoManagerFactory);
        }
        return null;
    }

    private OptionsCardViewModelController createVersionsOptionsCardViewModelController(Route route, UniversalCardUseCase universalCardUseCase) {
        if (RouteUtil.isOptionsCardRouteForVersions(route)) {
            // Takes only lang from the route, with no asset id or episode title. It additionally
            // receives navigation, localization and the observable that hides the first section
            // title when it matches the title.
            return new VersionsOptionsCardViewModelController(universalCardUseCase, StringUtils.nullSafe(route.getParam("lang")),
                    playButton,
                    navigationService,
                    localizationService,
                    isOptionsCardsHideFirstSectionTitleWhenSameAsTitleFeatureEnabled);
        }
        return null;
    }

    private OptionsCardViewModelController createUniversalOptionsCardViewModelController(Route route, UniversalCardUseCase universalCardUseCase, UniversalAssetId universalAssetId) {
        // The series flag is read from the route here. This is the only builder that receives the
        // on-screen purchase feature observable.
        return new UniversalOptionsCardViewModelController(universalCardUseCase,
                playButton,
                universalAssetId,
                StringUtils.nullSafe(route.getParam("episodeTitle")),
                StringUtils.nullSafe(route.getParam("lang")),
                cardLogoInfoManagerFactory,
                RouteUtil.isOptionsCardRouteForSeriesAsset(route),
                navigationService,
                isOnScreenPurchaseFeatureEnabled,
                universalAssetStringFormatter);
    }
}
