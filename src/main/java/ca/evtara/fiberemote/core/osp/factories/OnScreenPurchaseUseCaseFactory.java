/*
 * Holds the purchase services, observables and preferences that it receives once, and builds a new
 * use case object on every call. Most use cases receive only the shared repository. The fake flow
 * instead gets a repository of its own. Starting a transaction assembles a small graph: a UI
 * action context, a complete transaction use case and a refresh session use case, all passed into
 * the start transaction use case together with the offer id and promise.
 */
package ca.evtara.fiberemote.core.osp.factories;

import ca.evtara.fiberemote.core.analytics.AnalyticsLoggingService;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.osp.OnScreenPurchaseActionContext;
import ca.evtara.fiberemote.core.osp.OnScreenPurchaseRepository;
import ca.evtara.fiberemote.core.osp.fixtures.FakeOnScreenPurchaseRepository;
import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseOfferInformation;
import ca.evtara.fiberemote.core.osp.usecases.FakeOnScreenPurchaseFlowUseCase;
import ca.evtara.fiberemote.core.osp.usecases.OnScreenPurchaseCompleteTransactionUseCase;
import ca.evtara.fiberemote.core.osp.usecases.OnScreenPurchaseFlowUseCase;
import ca.evtara.fiberemote.core.osp.usecases.OnScreenPurchaseGetChannelsWithOffersUseCase;
import ca.evtara.fiberemote.core.osp.usecases.OnScreenPurchaseOfferForChannelUseCase;
import ca.evtara.fiberemote.core.osp.usecases.OnScreenPurchaseOfferForVodProviderUseCase;
import ca.evtara.fiberemote.core.osp.usecases.OnScreenPurchaseRefreshSessionUseCase;
import ca.evtara.fiberemote.core.osp.usecases.OnScreenPurchaseStartTransactionUseCase;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;

public class OnScreenPurchaseUseCaseFactory {

    private final VodProvidersService vodProvidersService;
    /**
     * Passed on as an observable rather than a current value, so the start transaction use case
     * can read whatever value it holds later.
     */
    private final SCRATCHObservable<Boolean> isBupRequiredForTransaction;
    private final SCRATCHObservable<SCRATCHDuration> onScreenPurchaseTransactionWaitBeforeRefreshDuration;
    private final MetaUserInterfaceService metaUserInterfaceService;
    private final MetaConfirmationDialogFactory metaConfirmationDialogFactory;
    private final AnalyticsLoggingService analyticsLoggingService;
    /**
     * Given only to the complete transaction use case; it is forwarded untouched.
     */
    private final SCRATCHObservable<String> fakePurchaseError;
    private final OnScreenPurchaseRepository ospRepository;
    private final ApplicationPreferences applicationPreferences;
    private final AuthenticationService authenticationService;

    public OnScreenPurchaseUseCaseFactory(VodProvidersService vodProvidersService,
                                          SCRATCHObservable<Boolean> isBupRequiredForTransaction,
                                          SCRATCHObservable<SCRATCHDuration> onScreenPurchaseTransactionWaitBeforeRefreshDuration,
                                          MetaUserInterfaceService metaUserInterfaceService,
                                          MetaConfirmationDialogFactory metaConfirmationDialogFactory,
                                          AnalyticsLoggingService analyticsLoggingService,
                                          SCRATCHObservable<String> fakePurchaseError,
                                          OnScreenPurchaseRepository ospRepository,
                                          ApplicationPreferences applicationPreferences,
                                          AuthenticationService authenticationService) {
        this.vodProvidersService = vodProvidersService;
        this.isBupRequiredForTransaction = isBupRequiredForTransaction;
        this.onScreenPurchaseTransactionWaitBeforeRefreshDuration = onScreenPurchaseTransactionWaitBeforeRefreshDuration;
        this.metaUserInterfaceService = metaUserInterfaceService;
        this.metaConfirmationDialogFactory = metaConfirmationDialogFactory;
        this.analyticsLoggingService = analyticsLoggingService;
        this.fakePurchaseError = fakePurchaseError;
        this.ospRepository = ospRepository;
        this.applicationPreferences = applicationPreferences;
        this.authenticationService = authenticationService;
    }

    /**
     * Returns a new use case on each call with nothing cached, so two flows for the same offer id
     * share only the repository.
     */
    public OnScreenPurchaseFlowUseCase createOnScreenPurchaseFlowUseCase(String offerId) {
        return new OnScreenPurchaseFlowUseCase(ospRepository, offerId);
    }

    /**
     * Each fake flow gets its own new FakeOnScreenPurchaseRepository and never touches
     * ospRepository, so fake flows share no state with each other or with real flows.
     */
    public OnScreenPurchaseFlowUseCase createFakeOnScreenPurchaseFlowUseCase(FakeOnScreenPurchaseRepository.OfferId offerId) {
        return new FakeOnScreenPurchaseFlowUseCase(new FakeOnScreenPurchaseRepository(), offerId);
    }

    /**
     * Despite the "get" prefix, this getter and the two after it construct a new instance on every
     * call.
     */
    public OnScreenPurchaseGetChannelsWithOffersUseCase getGetChannelsWithOffersUseCase() {
        return new OnScreenPurchaseGetChannelsWithOffersUseCase(ospRepository);
    }

    public OnScreenPurchaseOfferForChannelUseCase getOfferForChannelUseCase() {
        return new OnScreenPurchaseOfferForChannelUseCase(ospRepository);
    }

    public OnScreenPurchaseOfferForVodProviderUseCase getOfferForVodProviderUseCase() {
        return new OnScreenPurchaseOfferForVodProviderUseCase(ospRepository);
    }

    /**
     * Every dependency below is built anew for each transaction, so no context or sub use case is
     * shared between two transactions.
     */
    public OnScreenPurchaseStartTransactionUseCase getStartTransactionUseCase(
            String offerId,
            SCRATCHPromise<OnScreenPurchaseOfferInformation> promise) {

        OnScreenPurchaseActionContext uiActionContext = new OnScreenPurchaseActionContext(
                metaUserInterfaceService,
                metaConfirmationDialogFactory,
                analyticsLoggingService
        );
        // The timeout preference is read on every call, so a changed value applies only to
        // transactions started afterwards.
        OnScreenPurchaseCompleteTransactionUseCase completeTransactionUseCase = new OnScreenPurchaseCompleteTransactionUseCase(
                fakePurchaseError,
                ospRepository,
                SCRATCHDuration.ofSeconds(applicationPreferences.getInt(FonseApplicationPreferenceKeys.ON_SCREEN_PURCHASE_COMPLETE_TRANSACTION_TIMEOUT_IN_SECONDS))
        );
        // Built with the VOD providers and authentication services, which this factory uses
        // nowhere else.
        OnScreenPurchaseRefreshSessionUseCase refreshSessionUseCase = new OnScreenPurchaseRefreshSessionUseCase(vodProvidersService, authenticationService);
        // The duration and the required-flag observable go in unread, so the use case sees their
        // values at the moment it reads them and not at construction.
        return new OnScreenPurchaseStartTransactionUseCase(
                isBupRequiredForTransaction,
                onScreenPurchaseTransactionWaitBeforeRefreshDuration,
                uiActionContext,
                completeTransactionUseCase,
                refreshSessionUseCase,
                offerId,
                promise
        );
    }
}
