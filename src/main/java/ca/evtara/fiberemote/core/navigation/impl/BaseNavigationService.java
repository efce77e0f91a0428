/*
 * Implements the platform-independent part of navigation. Public requests (menu section,
 * subsection, card, route, back, close) are wrapped in a DoNavigationCallback and parked by
 * doNavigation until appInitializationComplete notifies the initialization subject. Once released,
 * the callback runs a protected doNavigateTo... step and copies its first Boolean result into a
 * per-request subject that the caller already holds. Those steps build controllers through the
 * environment's ControllerFactory and pass them to abstract methods that platform subclasses
 * implement. Route navigation goes through doNavigateToRoute, which tries a fixed sequence of
 * handlers and, after a successful first hop, recursively navigates the remaining sub-route.
 * Routes that need authentication wait for a real session configuration; for a guest session the
 * request is parked until userAuthenticationComplete resumes it.
 */
package ca.evtara.fiberemote.core.navigation.impl;

import ca.evtara.fiberemote.core.BaseController;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventParamName;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.LoginController;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.impl.NoSessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.card.Card;
import ca.evtara.fiberemote.core.card.Card2Controller;
import ca.evtara.fiberemote.core.card.CardController;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.RecordingCard;
import ca.evtara.fiberemote.core.clean.usecases.playback.StartPlaybackUseCase;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.impl.SwitchAccountMetaConfirmationDialog;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.fonse.impl.IntegrationTestControllerFactory;
import ca.evtara.fiberemote.core.lisenses.LicensesController;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.PlayRequestImpl;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHObservableForwarder;
import ca.evtara.fiberemote.core.navigation.AdultNavigationService;
import ca.evtara.fiberemote.core.navigation.LegacyRouteHandler;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteParser;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.impl.CoreLocalizedStringToastImpl;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;
import ca.evtara.fiberemote.core.ui.dynamic.page.PageController;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParametersImpl;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.profiler.Profiler;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHFunctionWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableDelegateProxy;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManagerAutoCleanup;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Subclasses supply the actual screen changes through the abstract doNavigateTo..., doCloseCard,
 * doCloseAllCards, doGoBack, doNavigateToOptionsCard and navigateToRouteInCurrentContext methods.
 * They opt into monitoring features through getDelegatedFeatures and widen the support* checks by
 * overriding them. Everything else here (queuing, route dispatch, authentication and adult gating,
 * watch-on-device playback) is shared by every subclass.
 */
public abstract class BaseNavigationService implements NavigationService
{
    /**
     * Owns the subscriptions made by this service and its callbacks, including the per-request
     * watch-on-device manager. It is passed to every DoNavigationCallback as its master manager,
     * so subscriptions made while a request runs end up here too. Being protected, subclasses add
     * their own subscriptions to the same manager.
     */
    protected final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManagerAutoCleanup(16, 16);

    /**
     * Returned from writeReplace, so Java serialization writes this object instead of the service
     * itself.
     */
    private final SerializableStandIn<NavigationService> standIn;
    /**
     * Only used to stop the global "NavigateToInitialSection" timer once the initial navigation
     * reports its result.
     */
    private final Profiler profiler;
    /**
     * Built from getClass(), so the logger is named after the concrete subclass rather than this
     * abstract base.
     */
    private final Logger logger = LoggerFactory.withName(getClass()).build();

    /**
     * Cache filled lazily by controllerForMenuSection, so repeated navigation to the same menu
     * section reuses one controller. Sections whose factory result is null store null, and the
     * next lookup for them runs newControllerForSection again.
     */
    private final Map<NavigationSection, BaseController> controllerForMenuSectionField = new HashMap<NavigationSection, BaseController>();

    /**
     * Optional behaviours a subclass enables by returning them from getDelegatedFeatures.
     * appInitializationComplete starts one monitor for each value present in that list.
     */
    public enum DelegatedFeatures
    {
        MENU_SECTIONS, SUBSECTION_NAVIGATION, AUTHENTICATION_PROMPT, SERVER_TIME_MONITORING
    }

    /**
     * One-shot guard for appInitializationComplete; getAndSet makes the first call win even if two
     * calls race.
     */
    private final AtomicBoolean appInitializationComplete = new AtomicBoolean();
    /**
     * Release signal for queued navigation. doNavigation subscribes each request to its first()
     * value, so requests made before initialization wait here, and requests made after it run
     * without waiting.
     */
    private final SCRATCHBehaviorSubject<SCRATCHNoContent> appInitializationCompleteObservable = SCRATCHObservables.behaviorSubject();
    /**
     * Notified by the initial-section navigation once that navigation reports a result, successful
     * or not. navigateFromExternalRoute waits on it, so external routes run only after
     * navigateToInitialSection has finished.
     */
    private final SCRATCHBehaviorSubject<SCRATCHNoContent> appInitialNavigationCompleteObservable = SCRATCHObservables.behaviorSubject();

    /**
     * At most one navigation parked while the session is a guest. A newer parked request
     * overwrites an older one. UserAuthenticationCompleteOnSessionConfigurationChangeCallback
     * takes it with getAndSet(null), so it is resumed at most once.
     */
    private final AtomicReference<DoNavigationCallback> doNavigationCallbackAfterAuthentication = new AtomicReference<DoNavigationCallback>();

    private final SCRATCHBehaviorSubject<SCRATCHNoContent> authenticationCompleteObservable = SCRATCHObservables.<SCRATCHNoContent>behaviorSubject();
    /**
     * Starts at NONE. setCurrentNavigationSection notifies it only when the value changes, so
     * observers do not see repeated identical sections.
     */
    private final SCRATCHBehaviorSubject<NavigationSection> currentNavigationSectionObservable = SCRATCHObservables.behaviorSubject(NavigationSection.NONE);

    /**
     * Consulted before any other route handling, both in supportNavigateToRoute and in
     * doNavigateToRoute, so routes it claims never reach the section, card or page handlers.
     */
    private final LegacyRouteHandler legacyRouteHandler = new LegacyRouteHandlerImpl(TiCollectionsUtils.<LegacyRouteHandler> listOf(new LegacyRouteHandlerForOnDemand()));

    /**
     * Empty until the MENU_SECTIONS monitor delivers a list, so supportNavigateToMenuSection and
     * route matching fail for every section before then. The setter replaces the whole reference,
     * and callbacks that captured the old list keep using it.
     */
    private List<NavigationSection> availableMenuNavigationSections = Collections.emptyList();
    /**
     * Same life cycle as the menu list, but filled by the SUBSECTION_NAVIGATION monitor and read
     * by supportNavigateToSubsection and subsection route matching.
     */
    private List<NavigationSection> availableSubsectionNavigationSections = Collections.emptyList();
    /**
     * Fetched on first use by the synchronized getAnalyticsService.
     */
    private AnalyticsService analyticsService;

    /**
     * Null until appInitializationComplete runs. Watch-on-device routes dereference it, so they
     * need initialization to have completed first.
     */
    private StartPlaybackUseCase.Provider startPlaybackUseCaseProvider;

    /**
     * Manager of the most recent watch-on-device request. It is cancelled and replaced each time a
     * new watch-on-device route arrives.
     */
    private SCRATCHSubscriptionManager doNavigateToWatchOnDeviceRouteSubscriptionManager;
    /**
     * Result subject of the most recent watch-on-device request. A request that is still pending
     * when the next one starts is resolved with false.
     */
    private SCRATCHBehaviorSubject<Boolean> doNavigateToWatchOnDeviceRouteNavigationComplete;

    public BaseNavigationService(final SerializableStandIn<NavigationService> standIn, final Profiler profiler)
    {
        this.standIn = standIn;
        this.profiler = profiler;
    }

    /**
     * The default enables no delegated feature, which leaves both section lists empty and starts
     * no authentication prompt or server time monitoring.
     */
    protected List<DelegatedFeatures> getDelegatedFeatures()
    {
        return Collections.emptyList();
    }

    /**
     * Java serialization calls writeReplace and writes the returned object in place of this
     * service, so this instance's fields are not written.
     */
    protected Object writeReplace()
    {
        return standIn;
    }

    @Override
    public void appInitializationComplete()
    {
        // getAndSet(true) returns the previous value, so every call after the first returns here
        // without restarting monitors or notifying the subject again.
        if (appInitializationComplete.getAndSet(true))
        {
            return;
        }

        // The feature list is read once; a subclass that changes its answer later does not start
        // more monitors.
        final List<DelegatedFeatures> delegatedFeatures = getDelegatedFeatures();

        if (delegatedFeatures.contains(DelegatedFeatures.MENU_SECTIONS))
        {
            monitorAvailableMenuNavigationSections();
        }

        if (delegatedFeatures.contains(DelegatedFeatures.SUBSECTION_NAVIGATION))
        {
            monitorAvailableSubsectionNavigationSections();
        }

        if (delegatedFeatures.contains(DelegatedFeatures.AUTHENTICATION_PROMPT))
        {
            promptAuthenticationWhenNeeded();
        }

        if (delegatedFeatures.contains(DelegatedFeatures.SERVER_TIME_MONITORING))
        {
            monitorServerTime();
        }

        // The provider is fetched before the notification below, so queued requests released by
        // that notification can reach doNavigateToWatchOnDeviceRoute with a non-null provider.
        startPlaybackUseCaseProvider = EnvironmentFactory.currentEnvironment.provideStartPlaybackUseCaseProvider();
        // Releases every DoNavigationCallback waiting on first() of this subject, and any request
        // made later is released as soon as it subscribes.
        appInitializationCompleteObservable.notifyEvent(SCRATCHNoContent.sharedInstance());
    }

    @Override
    public void userAuthenticationComplete(final LoginController.Mode mode)
    {
        // Uses only the first session configuration value. The callback ignores its content and
        // either resumes the parked navigation or goes home.
        EnvironmentFactory.currentEnvironment.provideSessionConfiguration()
                .first()
                .subscribe(subscriptionManager, this, new UserAuthenticationCompleteOnSessionConfigurationChangeCallback(mode));
    }

    @Override
    public SCRATCHObservable<Boolean> navigateFromExternalRoute(final String routeString)
    {
        // This request is gated twice: first by initialization through doNavigation, and then
        // inside the callback by appInitialNavigationCompleteObservable.
        return doNavigation(new DoNavigateFromExternalRouteCallback(subscriptionManager, this, appInitialNavigationCompleteObservable, logger, routeString));
    }

    @Override
    public SCRATCHObservable<Boolean> navigateToInitialSection()
    {
        // The environment provides the initial section wrapped in state data; the transformer
        // keeps only the successful value, so a failed or pending state never starts the
        // navigation.
        final SCRATCHObservable<NavigationSection> initialNavigationSection = EnvironmentFactory.currentEnvironment.provideInitialNavigationSection()
                .compose(Transformers.<NavigationSection> stateDataSuccessValue());

        return doNavigation(new DoNavigateToInitialSectionCallback(subscriptionManager, this, initialNavigationSection, appInitialNavigationCompleteObservable, profiler));
    }

    @Override
    public void setCurrentNavigationSection(final NavigationSection navigationSection)
    {
        // Only sections that say so are persisted as the last used section; the observable below
        // is updated in either case.
        if (navigationSection.shouldSaveAsLastUsed())
        {
            saveLastUsedNavigationSection(navigationSection);
        }

        // Only a change is notified; setting HOME twice emits HOME once.
        currentNavigationSectionObservable.notifyEventIfChanged(navigationSection);
    }

    private void monitorAvailableMenuNavigationSections()
    {
        // Every list the navigation menu emits replaces availableMenuNavigationSections through
        // the callback, for as long as subscriptionManager keeps the subscription.
        EnvironmentFactory.currentEnvironment.provideNavigationMenu()
                .getAvailableMenuNavigationSections()
                .subscribe(subscriptionManager, this, new OnAvailableMenuNavigationSectionsChangedCallback());
    }

    private void monitorAvailableSubsectionNavigationSections()
    {
        // Mirrors the menu monitor for subsections, replacing
        // availableSubsectionNavigationSections on each emission.
        EnvironmentFactory.currentEnvironment.provideNavigationMenu()
                .getAvailableSubsectionNavigationSections()
                .subscribe(subscriptionManager, this, new OnAvailableSubsectionNavigationSectionsChangedCallback());
    }

    private void promptAuthenticationWhenNeeded()
    {
        // Each event carries an AtomicBoolean that OnShouldPromptForAuthenticationEventCallback
        // consumes to decide whether to show the login subsection.
        EnvironmentFactory.currentServiceFactory.provideAuthenticationPromptManager()
                .shouldPromptAuthentication()
                .subscribe(subscriptionManager, this, new OnShouldPromptForAuthenticationEventCallback());
    }

    private void monitorServerTime()
    {
        // The attach result is added to subscriptionManager, so the monitor's attachment lasts as
        // long as that manager does.
        final SCRATCHAttachable serverTimeMonitor = EnvironmentFactory.currentEnvironment.provideServerTimeMonitor();
        subscriptionManager.add(serverTimeMonitor.attach());
    }

    /**
     * Answers from the latest list the menu monitor delivered; before the first delivery the list
     * is empty and this returns false.
     */
    public boolean supportNavigateToMenuSection(final NavigationSection menuSection)
    {
        return availableMenuNavigationSections.contains(menuSection);
    }

    @Override
    public SCRATCHObservable<Boolean> navigateToMenuSection(final NavigationSection menuSection, final Object navigationState, final Transition transition)
    {
        // The observable returned to the caller is the request's own subject; the extra
        // subscription below reacts to its first value.
        final SCRATCHObservable<Boolean> observable = doNavigation(new DoNavigationToMenuSectionCallback(subscriptionManager, this, menuSection, navigationState, transition));
        // Only a true first result records menuSection as the current section. This subscription
        // is not attached to subscriptionManager.
        observable.first().subscribe(new SetCurrentNavigationSectionIfDidNavigate(this, menuSection));
        return observable;
    }

    private void saveLastUsedNavigationSection(final NavigationSection navigationSection)
    {
        // Stored as a choice under LAST_USED_NAVIGATION_SECTION in the environment's application
        // preferences.
        EnvironmentFactory.currentEnvironment.provideApplicationPreferences().putChoice(FonseApplicationPreferenceKeys.LAST_USED_NAVIGATION_SECTION,
                navigationSection);
    }

    /**
     * Reached from DoNavigationToMenuSectionCallback after initialization. It resolves the cached
     * controller and passes it, together with the section, to the abstract platform method.
     */
    protected SCRATCHObservable<Boolean> doNavigateToMenuSection(final NavigationSection menuSection, final Object navigationState, final Transition transition)
    {
        // Collectors are notified only when the controller factory is an
        // IntegrationTestControllerFactory.
        final ControllerFactory controllerFactory = EnvironmentFactory.currentEnvironment.provideControllerFactory();
        final BaseController baseController = controllerForMenuSection(menuSection);
        // Sections without a controller (NONE, SIGN_IN, DYNAMIC_PAGE, SUB_SECTION_CONTROLLER,
        // OFFLINE) end here with false, and no collector is notified.
        if (baseController == null)
        {
            return SCRATCHObservables.justFalse();
        }
        if (controllerFactory instanceof IntegrationTestControllerFactory)
        {
            ((IntegrationTestControllerFactory) controllerFactory).notifyCollectors(baseController);
        }
        // The subclass receives the section as its last argument, which lets it tell which menu
        // entry the controller belongs to.
        return doNavigateToMenuSection(baseController, navigationState, transition, menuSection);
    }

    /**
     * Look up first and create on a miss. A HashMap without locking assumes calls arrive on one
     * thread.
     */
    private BaseController controllerForMenuSection(final NavigationSection menuSection)
    {
        BaseController controller = controllerForMenuSectionField.get(menuSection);
        if (controller == null)
        {
            controller = newControllerForSection(menuSection);
            controllerForMenuSectionField.put(menuSection, controller);
        }
        return controller;
    }

    /**
     * Maps a section to a freshly created controller. It is called from the cache above for menu
     * sections, and directly for DOWNLOADS when navigated as a subsection, which creates a new,
     * uncached controller each time.
     */
    private BaseController newControllerForSection(final NavigationSection menuSection)
    {
        final ControllerFactory controllerFactory = EnvironmentFactory.currentEnvironment.provideControllerFactory();

        switch (menuSection)
        {
            case HOME:
                return controllerFactory.newHomeController();
            case GUIDE:
                // The GUIDE controller kind depends on supportMetaEpgController, which is false
                // here unless a subclass overrides it.
                if (supportMetaEpgController())
                {
                    return controllerFactory.newMetaEpgController();
                }
                else
                {
                    return controllerFactory.newEpgController();
                }
            case SHOWS:
                return controllerFactory.newSeriesController();
            case MOVIES:
                return controllerFactory.newMoviesController();
            case PLATFORM_APPS:
                return controllerFactory.newPlatformAppsController();
            case RECORDINGS:
                return controllerFactory.newRecordingsController();
            case DOWNLOADS:
                return controllerFactory.newDownloadsController();
            case WATCHLIST:
                return controllerFactory.newWatchlistController();
            case SETTINGS:
                // Every platform other than TV gets the mobile settings controller.
                if (CorePlatform.getCurrentPlatform() != CorePlatform.TV)
                {
                    return controllerFactory.newMobileSettingsController();
                }
                else
                {
                    return controllerFactory.newTvRootSettingsController();
                }
            case DEBUG:
                return controllerFactory.newDebugController();
            case SEARCH:
                return controllerFactory.newSearchController();
            // These sections have no controller of their own and yield null, which callers turn
            // into a false navigation result.
            case NONE:
            case SIGN_IN:
            case DYNAMIC_PAGE:
            case SUB_SECTION_CONTROLLER:
            case OFFLINE:
                return null;
            default:
                // Any enum value not listed above throws, so adding a NavigationSection value
                // needs a case here.
                throw new UnexpectedEnumValueException(menuSection);
        }
    }

    @Override
    public boolean supportNavigateToSubsection(final NavigationSection subsection)
    {
        // Answers from the latest list delivered by the subsection monitor; it is empty until
        // then.
        return availableSubsectionNavigationSections.contains(subsection);
    }

    @Override
    public SCRATCHObservable<Boolean> navigateToSubsection(final NavigationSection subsection, final Object navigationState, final Transition transition)
    {
        // Unlike navigateToMenuSection, this public method does not record the current section
        // itself; doNavigateToSubsection does that once the callback runs.
        return doNavigation(new DoNavigationToSubsectionCallback(subscriptionManager, this, subsection, navigationState, transition));
    }

    /**
     * navigationState can be replaced by controllerForSubsection, which is why it travels in a
     * mutable holder. For example, with SUB_SECTION_CONTROLLER and a LoginController as state, the
     * holder ends up null, the LoginController becomes the controller, and the subclass receives
     * null as its state.
     */
    protected SCRATCHObservable<Boolean> doNavigateToSubsection(final NavigationSection subsection, final Object navigationState, final Transition transition)
    {
        AtomicReference<Object> navigationStateHolder = new AtomicReference<Object>(navigationState);
        final BaseController baseController = controllerForSubsection(subsection, navigationStateHolder);
        // Sections other than DOWNLOADS and SUB_SECTION_CONTROLLER yield no controller, so the
        // request ends with false.
        if (baseController == null)
        {
            return SCRATCHObservables.justFalse();
        }

        // Reads the holder after controllerForSubsection ran, so a consumed state is passed on as
        // null.
        SCRATCHObservable<Boolean> observable = doNavigateToSubsection(baseController, navigationStateHolder.get(), transition);
        // A true first result makes the subsection current, e.g. SUB_SECTION_CONTROLLER after a
        // login screen opens.
        observable.first().subscribe(new SetCurrentNavigationSectionIfDidNavigate(this, subsection));

        return observable;
    }

    /**
     * Synchronized, so concurrent first calls fetch the service once and then share the cached
     * instance.
     */
    protected synchronized AnalyticsService getAnalyticsService()
    {
        if (analyticsService == null)
        {
            analyticsService = EnvironmentFactory.currentServiceFactory.provideAnalyticsService();
        }
        return analyticsService;
    }

    /**
     * Chooses the controller for a subsection and may clear the shared state. Only DOWNLOADS keeps
     * the caller's state for the platform method.
     */
    private BaseController controllerForSubsection(final NavigationSection subsection, AtomicReference<Object> state)
    {
        BaseController controller;

        switch (subsection)
        {
            case DOWNLOADS:
                controller = newControllerForSection(subsection);
                break;
            // For SUB_SECTION_CONTROLLER the state object is the controller itself, so it is taken
            // out of the holder and must not also be passed on as navigation state.
            case SUB_SECTION_CONTROLLER:
                Object subSectionController = state.get();
                state.set(null);
                controller = getSubSectionController(subSectionController);
                break;
            // Unsupported subsections return null and clear the state, so nothing is left in the
            // holder.
            default:
                controller = null;
                state.set(null);
        }

        return controller;
    }

    private BaseController getSubSectionController(final Object object)
    {
        // Validate.isTrue checks that the state is a BaseController before the cast.
        Validate.isTrue(object instanceof BaseController);
        return (BaseController) object;
    }

    /**
     * Card navigation through routes is off unless a subclass overrides this; navigateToCard
     * itself still runs.
     */
    @Override
    public boolean supportNavigateToCard()
    {
        return false;
    }

    /**
     * Page routes are skipped by the route dispatcher unless a subclass returns true.
     */
    public boolean supportNavigateToPage()
    {
        return false;
    }

    @Override
    public SCRATCHObservable<Boolean> navigateToCard(final Card card, final CardPresentation cardPresentation, final Transition transition)
    {
        // Queued until initialization like every other public request; the card is resolved only
        // when the callback runs.
        return doNavigation(new DoNavigationToCardCallback(subscriptionManager, this, card, cardPresentation, transition));
    }

    /**
     * Reads the first session configuration and maps it to whether the recording-settings options
     * card feature is on; DoNavigateToCardOptionsCardMapper then chooses between the options card
     * and a regular card controller.
     */
    protected SCRATCHObservable<Boolean> doNavigateToCard(final Card card, final CardPresentation cardPresentation, final Transition transition)
    {
        return EnvironmentFactory.currentEnvironment.provideSessionConfiguration()
                .compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.RECORDING_SETTINGS_USE_OPTIONS_CARD))
                .first()
                .switchMap(new DoNavigateToCardOptionsCardMapper(this, card, cardPresentation, transition));
    }

    private CardController newCardControllerForCard(final Card card)
    {
        // Delegates to the ControllerFactory; the controller is not cached, so each card
        // navigation gets a new one.
        return EnvironmentFactory.currentEnvironment.provideControllerFactory().newCardControllerForCard(card);
    }

    protected SCRATCHObservable<Boolean> doNavigateToCard2(final Route route, final CardPresentation cardPresentation, final Transition transition)
    {
        // Route-based card navigation for the newer card kind; the controller is built from the
        // route and handed straight to the abstract platform method.
        return doNavigateToCard2(newCard2ControllerForCard2(route), cardPresentation, transition);
    }

    private Card2Controller newCard2ControllerForCard2(final Route route)
    {
        return EnvironmentFactory.currentEnvironment.provideControllerFactory().newCard2ControllerForRoute(route);
    }

    /**
     * Platform hook used by closeCard after initialization.
     */
    protected abstract SCRATCHObservable<Boolean> doCloseCard(Transition transition);

    /**
     * Platform hook used by closeAllCards; cardType narrows which cards are closed.
     */
    protected abstract SCRATCHObservable<Boolean> doCloseAllCards(CardType cardType, Transition transition);

    /**
     * Platform hook used by goBack.
     */
    protected abstract SCRATCHObservable<Boolean> doGoBack(Transition transition);

    @Override
    public boolean supportGoBack()
    {
        // Reports no back support by default, while goBack still queues and runs doGoBack.
        return false;
    }

    @Override
    public SCRATCHObservable<Boolean> goBack(final Transition transition)
    {
        return doNavigation(new DoGoBackCallback(subscriptionManager, this, transition));
    }

    @Override
    public SCRATCHObservable<Boolean> closeCard(final Transition transition)
    {
        return doNavigation(new DoCloseCardCallback(subscriptionManager, this, transition));
    }

    @Override
    public SCRATCHObservable<Boolean> closeAllCards(final CardType cardType, final Transition transition)
    {
        return doNavigation(new DoCloseAllCardsCallback(cardType, subscriptionManager, this, transition));
    }

    @Override
    public SCRATCHObservable<Integer> dataVersion()
    {
        // Always the single value 0 here; subclasses may override it to expose a changing version.
        return SCRATCHObservables.just(0);
    }

    @Override
    public SCRATCHObservable<NavigationSection> currentNavigationSection()
    {
        // The subject itself is returned, so subscribers see the current section (NONE at start)
        // and every later change.
        return currentNavigationSectionObservable;
    }

    /**
     * The section is passed as the last argument under the name subsection, but callers here pass
     * the menu section.
     */
    protected abstract SCRATCHObservable<Boolean> doNavigateToMenuSection(BaseController baseController, Object navigationState, Transition transition,
            NavigationSection subsection);

    protected abstract SCRATCHObservable<Boolean> doNavigateToSubsection(BaseController baseController, Object navigationState, Transition transition);

    protected abstract SCRATCHObservable<Boolean> doNavigateToCard(CardController cardController, CardPresentation cardPresentation, Transition transition);

    protected abstract SCRATCHObservable<Boolean> doNavigateToCard2(Card2Controller card2Controller, CardPresentation cardPresentation, Transition transition);

    protected abstract SCRATCHObservable<Boolean> doNavigateToPage(PageController pageController, Transition transition);

    /**
     * Lets a subclass intercept a route in its current screen. The emitted Route is compared with
     * the original by DoNavigateToRouteInCurrentContext to decide whether anything happened.
     */
    protected abstract SCRATCHObservable<Route> navigateToRouteInCurrentContext(Route route, Transition transition);

    protected boolean supportMetaEpgController()
    {
        return false;
    }

    /**
     * Called from the menu monitor callback. The list reference is replaced, so code already
     * iterating the old list is unaffected.
     */
    protected void setAvailableMenuNavigationSections(final List<NavigationSection> availableMenuNavigationSections)
    {
        this.availableMenuNavigationSections = availableMenuNavigationSections;
    }

    protected void setAvailableSubsectionNavigationSections(List<NavigationSection> availableSubsectionNavigationSections)
    {
        this.availableSubsectionNavigationSections = availableSubsectionNavigationSections;
    }

    // navigation by route

    @Override
    public boolean supportNavigateToRoute(final String route)
    {
        // Answers whether doNavigateToRoute could take this route, checking in a similar order:
        // legacy handler, menu section, subsection, card, page, watch-on-device, run command and
        // on-screen purchase. The first matching kind decides the answer, even if it answers
        // false.
        final Route r = new Route(route);

        if (legacyRouteHandler.canHandleRoute(r))
        {
            return true;
        }

        // A route that names an available menu section is judged only by that section, so later
        // kinds are not tried for it.
        final NavigationSection menuSection = RouteUtil.navigationSectionForRoute(route, availableMenuNavigationSections);
        if (menuSection != null)
        {
            return supportNavigateToMenuSection(menuSection);
        }
        final NavigationSection subsection = RouteUtil.navigationSectionForRoute(route, availableSubsectionNavigationSections);
        if (subsection != null)
        {
            return supportNavigateToSubsection(subsection);
        }

        if (RouteUtil.isCardRoute(route))
        {
            return supportNavigateToCard();
        }

        if (RouteUtil.isPageRoute(route))
        {
            return supportNavigateToPage();
        }

        // Watch-on-device and run-command routes are accepted without any further capability
        // check, matching the dispatcher, which always handles them.
        if (RouteUtil.isWatchOnDeviceRoute(route))
        {
            return true;
        }

        if (RouteUtil.isRunCommandRoute(route))
        {
            return true;
        }

        // On-screen purchase support is decided by supportNavigateToOnScreenPurchase, whose
        // implementation is not in this class.
        if (RouteUtil.isOnScreenPurchaseRoute(r))
        {
            return supportNavigateToOnScreenPurchase();
        }

        return false;
    }

    @Override
    public boolean supportNavigateToRoute(final Route route)
    {
        // The Route overload converts back to its persistable string so both overloads share one
        // decision path.
        return supportNavigateToRoute(route.getPersistableString());
    }

    public boolean supportNavigateToOptionsCard()
    {
        // Options-card routes fall back to this only when the meta UI service cannot show options
        // cards itself.
        return false;
    }

    protected boolean supportNavigateToRouteInCurrentContext(final Route route)
    {
        // Default false, so doNavigateToRouteInCurrentContext skips the current-context step
        // unless a subclass opts in.
        return false;
    }

    @Override
    public SCRATCHObservable<Boolean> navigateToRoute(final String route, final Transition transition)
    {
        // A blank route counts as a successful no-op and returns true without queuing anything.
        if (StringUtils.isBlank(route))
        {
            return SCRATCHObservables.justTrue();
        }

        // Converts the Transition into options. NONE gives [NO_TRANSITION] and later
        // Transition.NONE. Any other value passes a single null option, which fails the
        // NO_TRANSITION check and becomes Transition.ANIMATED.
        final NavigationOption option = transition == Transition.NONE ? NavigationOption.NO_TRANSITION : null;
        return navigateToRoute(new Route(route), option);
    }

    @Override
    public SCRATCHObservable<Boolean> navigateToRoute(final Route route, final Transition transition)
    {
        // Same conversion as the string overload, but no blank check is made on the Route.
        final NavigationOption option = transition == Transition.NONE ? NavigationOption.NO_TRANSITION : null;
        return navigateToRoute(route, option);
    }

    @Override
    public SCRATCHObservable<Boolean> navigateToRoute(final String route, final NavigationOption... options)
    {
        // Same blank-route shortcut as the Transition overload.
        if (StringUtils.isBlank(route))
        {
            return SCRATCHObservables.justTrue();
        }

        return navigateToRoute(new Route(route), options);
    }

    /**
     * Main route entry point. It logs the route, runs side effects tied to the route, picks the
     * transition and authentication requirement from the options, and then queues a
     * DoNavigationToRouteCallback with or without the authentication check.
     */
    @Override
    public SCRATCHObservable<Boolean> navigateToRoute(final Route route, final NavigationOption... options)
    {
        logger.i("Navigating to: %s", route.getPersistableStringForLogs());

        // Two route kinds recognised by RouteUtil log their own analytics events before navigation
        // starts; the second check looks at where the route came from.
        if (RouteUtil.isMyBellRoute(route))
        {
            getAnalyticsService().logEvent(FonseAnalyticsEventName.MY_BELL_MOBILE_SUBSCRIBE);
        }

        if (RouteUtil.sourceIsMyBellForRoute(route))
        {
            getAnalyticsService().logEvent(FonseAnalyticsEventName.MY_BELL_MOBILE_CALLBACK);
        }

        final ApplicationServiceFactory serviceFactory = EnvironmentFactory.currentServiceFactory;
        // The session refresh is requested synchronously here, before navigation is queued.
        if (RouteUtil.shouldRefreshSession(route))
        {
            final AuthenticationService authenticationService = serviceFactory.provideAuthenticationService();
            authenticationService.refreshSession();
        }

        // With no options the list is empty, so authentication is decided only by the route and
        // the transition is ANIMATED.
        final List<NavigationOption> navigationOptions = Arrays.asList(options);
        final boolean authenticationNeeded = RouteUtil.isAuthenticationNeeded(route, navigationOptions);
        final Transition transition = navigationOptions.contains(NavigationOption.NO_TRANSITION) ? Transition.NONE : Transition.ANIMATED;

        // The services are fetched now, at request time, and kept by the callback for the
        // adult-content check that runs after initialization.
        final DoNavigationToRouteCallback callback = new DoNavigationToRouteCallback(subscriptionManager,
                this,
                route,
                transition,
                serviceFactory.provideMetaUserInterfaceService(),
                serviceFactory.provideParentalControlService(),
                serviceFactory.provideAdultNavigationService(),
                serviceFactory.provideMetaConfirmationDialogFactory());
        // Authentication-needed routes do not pass through doNavigation directly; they first wait
        // for a real session configuration.
        if (authenticationNeeded)
        {
            return doNavigationWithAuthenticationCheck(callback);
        }
        else
        {
            return doNavigation(callback);
        }
    }

    /**
     * Waits for the first session configuration that is not the NoSessionConfiguration shared
     * instance. The callback then either runs the navigation through doNavigation or parks it for
     * a guest. The caller gets the callback's own subject, which is fed by whichever path runs.
     */
    private SCRATCHObservable<Boolean> doNavigationWithAuthenticationCheck(final DoNavigationCallback callback)
    {
        this.authenticationCompleteObservable.clearLastResult(); // Reset the was already consume marker

        EnvironmentFactory.currentEnvironment.provideSessionConfiguration()
                      .filter(SCRATCHFilters.isNotEqualTo(NoSessionConfiguration.sharedInstance()))
                      .first()
                      .subscribe(subscriptionManager, this, new DoNavigationWithAuthenticationOnInitialSessionConfigurationCallback(callback));
        return callback.navigationCompleteObservable;
    }

    /**
     * Dispatches a route already cleared for navigation. It logs analytics, handles a local
     * notification id, and then offers the route to each handler in a fixed order. The first
     * handler that claims it returns true and notifies navigationCompleteObservable later.
     * Sub-route chains recurse into this method, and a null or empty sub-route ends the chain with
     * true.
     */
    protected SCRATCHObservable<Boolean> doNavigateToRoute(final Route route, final Transition transition)
    {

        if (route == null || route.isEmpty())
        {
            return SCRATCHObservables.justTrue();
        }

        // Logs every route dispatched here, including sub-routes reached by recursion, with its
        // log-safe string and transition.
        AnalyticsEventParametersImpl parameters = new AnalyticsEventParametersImpl();
        parameters.addParameter(FonseAnalyticsEventParamName.NAVIGATE_TO_ROUTE_PATH, route.getPersistableStringForLogs());
        parameters.addParameter(FonseAnalyticsEventParamName.NAVIGATE_TO_ROUTE_TRANSITION, transition);
        getAnalyticsService().logEvent(FonseAnalyticsEventName.NAVIGATE_TO_ROUTE, parameters);

        // Done before the legacy handler and all other handlers, so the notification is reported
        // even when no handler accepts the route.
        handleLocalNotificationParamIfNeeded(route);

        final SCRATCHObservable<Boolean> didNavigateObservableTemporary = legacyRouteHandler.handleRoute(route, transition, this, subscriptionManager);

        // A non-null result means the legacy handler accepted the route, and its observable is
        // returned as is.
        if (didNavigateObservableTemporary != null)
        {
            return didNavigateObservableTemporary;
        }

        final String persistableString = route.getPersistableString();

        // Shared by the handlers below. A handler that returns true owns the job of notifying it,
        // often only after its own asynchronous step finishes.
        final SCRATCHBehaviorSubject<Boolean> navigationCompleteObservable = SCRATCHObservables.behaviorSubject();

        // The current-context step runs first, so a subclass that supports a route in its current
        // screen takes it before menu or section matching.
        if (doNavigateToRouteInCurrentContext(route, navigationCompleteObservable, transition))
        {
            return navigationCompleteObservable;
        }

        // Menu sections are tried before subsections, so a route matching both goes to the menu
        // section.
        if (doNavigateToMenuSectionIfPossible(route, persistableString, navigationCompleteObservable, transition))
        {
            return navigationCompleteObservable;
        }
        if (doNavigateToSubsectionIfPossible(route, persistableString, navigationCompleteObservable, transition))
        {
            return navigationCompleteObservable;
        }
        // The options-card check runs before the generic card check, so a route that matches both
        // is shown as an options card when that is supported.
        if (doNavigateToOptionsCardRouteIfPossible(route, navigationCompleteObservable, transition))
        {
            return navigationCompleteObservable;
        }
        if (doNavigateToCardRouteIfPossible(route, persistableString, navigationCompleteObservable, transition))
        {
            return navigationCompleteObservable;
        }
        if (doNavigateToPageRouteIfPossible(route, persistableString, navigationCompleteObservable, transition))
        {
            return navigationCompleteObservable;
        }
        // Watch-on-device routes are always claimed once recognised; failure shows up as a false
        // result, not as a fall-through.
        if (doNavigateToWatchOnDeviceRouteIfPossible(route, persistableString, navigationCompleteObservable, transition))
        {
            return navigationCompleteObservable;
        }
        if (doNavigateToLoginIfPossible(route, navigationCompleteObservable, transition))
        {
            return navigationCompleteObservable;
        }
        // Switch-account routes report true right after the confirmation dialog is requested,
        // before the user answers.
        if (doNavigateToSwitchAccountIfPossible(persistableString, navigationCompleteObservable))
        {
            return navigationCompleteObservable;
        }
        if (doNavigateToLicensesIfPossible(persistableString, navigationCompleteObservable, transition))
        {
            return navigationCompleteObservable;
        }
        if (doNavigateAndExecuteRunCommand(persistableString, navigationCompleteObservable))
        {
            return navigationCompleteObservable;
        }

        // No handler claimed the route, so navigation fails with false.
        return SCRATCHObservables.justFalse();
    }

    private void handleLocalNotificationParamIfNeeded(final Route route)
    {
        // get localNotificationId
        final String localNotificationId = route.getParam("localNotificationId");
        // Remove the localNotificationId from the route
        route.addParam("localNotificationId", null);

        // The id is read before the route is changed, and isNotBlank skips both a missing and a
        // blank value.
        if (StringUtils.isNotBlank(localNotificationId))
        {
            // If there is a localNotificationId, handle the notification
            EnvironmentFactory.currentServiceFactory.provideLocalNotificationService()
                    .didReceiveNotificationWithUniqueId(localNotificationId, false);
        }
    }

    /**
     * Runs the subclass's navigateToRouteInCurrentContext, and DoNavigateToRouteInCurrentContext
     * decides from the first emitted Route whether navigation happened and what to navigate next.
     */
    private boolean doNavigateToRouteInCurrentContext(final Route route, final SCRATCHBehaviorSubject<Boolean> navigationCompleteObservable, final Transition transition)
    {
        if (!supportNavigateToRouteInCurrentContext(route))
        {
            return false;
        }

        navigateToRouteInCurrentContext(route, transition).first()
                .subscribe(subscriptionManager, this, new DoNavigateToRouteInCurrentContext(navigationCompleteObservable, route, transition));

        return true;
    }

    private boolean doNavigateToMenuSectionIfPossible(final Route route, final String persistableString, final SCRATCHBehaviorSubject<Boolean> navigationCompleteObservable,
            final Transition transition)
    {
        // The lookup uses the list captured at this moment; the same list is handed to the
        // callback so the sub-route is computed against the same sections.
        final NavigationSection menuSection = RouteUtil.navigationSectionForRoute(persistableString, availableMenuNavigationSections);
        if (menuSection != null && supportNavigateToMenuSection(menuSection))
        {
            // Goes through the public navigateToMenuSection, so the hop is queued through
            // doNavigation and records the current section on success. The state is null; the rest
            // of the route is handled after the first result.
            this.navigateToMenuSection(menuSection, null, transition)
                    .first()
                    .subscribe(subscriptionManager,
                            this,
                            new DoNavigationToMenuSectionIfPossibleCallback(navigationCompleteObservable, route, availableMenuNavigationSections, transition));
            return true;
        }

        return false;
    }

    private boolean doNavigateToSubsectionIfPossible(final Route route, final String persistableString, final SCRATCHBehaviorSubject<Boolean> navigationCompleteObservable,
            final Transition transition)
    {
        // Matched against the current subsection list, which is also passed to the callback for
        // the sub-route split.
        NavigationSection subsection = RouteUtil.navigationSectionForRoute(persistableString, availableSubsectionNavigationSections);
        if (subsection != null && supportNavigateToSubsection(subsection))
        {
            // The sub-route is passed as navigation state for the subsection, and the callback
            // navigates the same sub-route again after a true result.
            this.navigateToSubsection(subsection, RouteUtil.getSubRouteForSectionRoute(route, availableSubsectionNavigationSections), transition)
                    .first()
                    .subscribe(subscriptionManager,
                            this,
                            new DoNavigationToSubsectionIfPossibleCallback(navigationCompleteObservable, route, availableSubsectionNavigationSections, transition));
            return true;
        }

        return false;
    }

    private boolean doNavigateToCardRouteIfPossible(final Route route, final String persistableString, final SCRATCHBehaviorSubject<Boolean> navigationCompleteObservable,
            final Transition transition)
    {
        // Needs both a card route and a subclass that supports cards; otherwise the dispatcher
        // moves on to the page check.
        if (RouteUtil.isCardRoute(persistableString) && supportNavigateToCard())
        {
            // The card is opened first; DoNavigationToCardRouteIfPossibleCallback then navigates
            // the part of the route that follows the card.
            doNavigateToCardRoute(route, transition).first()
                    .subscribe(subscriptionManager, this, new DoNavigationToCardRouteIfPossibleCallback(navigationCompleteObservable, route, transition));
            return true;
        }

        return false;
    }

    /**
     * Prefers the meta UI service's options card. It falls back to the subclass only when
     * supportNavigateToOptionsCard is true, and returns false otherwise so the generic card check
     * gets a chance.
     */
    private boolean doNavigateToOptionsCardRouteIfPossible(final Route route, final SCRATCHBehaviorSubject<Boolean> navigationCompleteObservable, final Transition transition)
    {
        if (!RouteUtil.isOptionsCardRoute(route))
        {
            return false;
        }

        final MetaUserInterfaceService metaUserInterfaceService = EnvironmentFactory.currentServiceFactory.provideMetaUserInterfaceService();
        SCRATCHObservable<Boolean> observable;
        if (metaUserInterfaceService.supportsOptionsCard())
        {
            observable = metaUserInterfaceService.presentOptionsCard(EnvironmentFactory.currentServiceFactory
                    .provideOptionsCardViewModelControllerFactory()
                    .createOptionsCardViewModelController(route), transition);
        }
        else if (supportNavigateToOptionsCard())
        {
            observable = doNavigateToOptionsCard(route, transition);
        }
        else
        {
            return false;
        }

        // Only the first result is forwarded. Options cards do not trigger a sub-route navigation,
        // unlike cards and pages.
        observable.first()
                .subscribe(subscriptionManager, this, new DoNavigationToOptionsCardRouteIfPossibleCallback(navigationCompleteObservable));
        return true;
    }

    /**
     * Reads the first session configuration to learn whether CAN_USE_CARD2 is on;
     * DoNavigateToCardRouteMapper then picks the card2 path or the classic CardService path.
     */
    private SCRATCHObservable<Boolean> doNavigateToCardRoute(final Route route, final Transition transition)
    {
        final CardService cardService = EnvironmentFactory.currentEnvironment.provideCardService();

        return EnvironmentFactory.currentEnvironment
                .provideSessionConfiguration()
                .compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.CAN_USE_CARD2))
                .first()
                .switchMap(new DoNavigateToCardRouteMapper(this, cardService, transition, route));
    }

    protected abstract SCRATCHObservable<Boolean> doNavigateToOptionsCard(final Route route, final Transition animated);

    /**
     * Boolean.parseBoolean is true only for "true", ignoring case. So canStack=TRUE gives
     * CAN_STACK, while canStack=1, canStack=yes or a missing parameter give REPLACE.
     */
    private CardPresentation getCardPresentationForRoute(final Route route)
    {
        // default to REPLACE
        return Boolean.parseBoolean(route.getParam("canStack")) ? CardPresentation.CAN_STACK : CardPresentation.REPLACE;
    }

    private boolean doNavigateToPageRouteIfPossible(final Route route, final String persistableString, final SCRATCHBehaviorSubject<Boolean> navigationCompleteObservable,
            final Transition transition)
    {
        // Page routes also need supportNavigateToPage, which is false unless a subclass overrides
        // it.
        if (RouteUtil.isPageRoute(persistableString) && supportNavigateToPage())
        {
            doNavigateToPageRoute(route, transition).first()
                    .subscribe(subscriptionManager, this, new DoNavigationToPageRouteIfPossibleCallback(navigationCompleteObservable, route, transition));
            return true;
        }

        return false;
    }

    protected SCRATCHObservable<Boolean> doNavigateToPageRoute(final Route route, final Transition transition)
    {
        // A route the page service cannot turn into a Page ends with false.
        final Page page = EnvironmentFactory.currentEnvironment.providePageService().createPageFromRoute(route);
        if (page == null)
        {
            return SCRATCHObservables.justFalse();
        }

        return doNavigateToPage(page, transition);
    }

    protected SCRATCHObservable<Boolean> doNavigateToPage(final Page page, final Transition transition)
    {
        // A null controller from the factory ends the page navigation with false instead of
        // reaching the subclass.
        final PageController pageController = newPageControllerForPage(page);
        if (pageController == null)
        {
            return SCRATCHObservables.justFalse();
        }

        return doNavigateToPage(pageController, transition);
    }

    private PageController newPageControllerForPage(final Page page)
    {
        return EnvironmentFactory.currentEnvironment.provideControllerFactory().newPageControllerForPage(page);
    }

    private boolean doNavigateToWatchOnDeviceRouteIfPossible(final Route route, final String persistableString,
            final SCRATCHBehaviorSubject<Boolean> navigationCompleteObservable, final Transition transition)
    {
        // Claimed on pattern match alone. The callback reports the playback result and, on
        // success, navigates the sub-route that follows.
        if (RouteUtil.isWatchOnDeviceRoute(persistableString))
        {
            doNavigateToWatchOnDeviceRoute(route).first()
                    .subscribe(subscriptionManager, this, new DoNavigationToWatchOnDeviceRouteIfPossibleCallback(navigationCompleteObservable, route, transition));
            return true;
        }

        return false;
    }

    /**
     * Starts playback for a watch-on-device route. It is synchronized because it swaps the
     * per-request manager and result subject shared between successive requests.
     */
    private synchronized SCRATCHObservable<Boolean> doNavigateToWatchOnDeviceRoute(final Route route)
    {
        // Cancels the previous request's manager; on the first call the field is still null.
        SCRATCHCancelableUtil.safeCancel(doNavigateToWatchOnDeviceRouteSubscriptionManager);

        doNavigateToWatchOnDeviceRouteSubscriptionManager = new SCRATCHSubscriptionManager();
        // Added to the master manager, so it is also released when subscriptionManager is cleaned
        // up.
        subscriptionManager.add(doNavigateToWatchOnDeviceRouteSubscriptionManager);

        // If the previous request never produced a result, it is resolved with false so its
        // waiters finish. For example, request A still pending when request B arrives gives A
        // false, and B gets a new subject.
        if (doNavigateToWatchOnDeviceRouteNavigationComplete != null &&
                doNavigateToWatchOnDeviceRouteNavigationComplete.getLastResult() == null)
        {
            doNavigateToWatchOnDeviceRouteNavigationComplete.notifyEvent(false);
            doNavigateToWatchOnDeviceRouteNavigationComplete = null;
        }

        doNavigateToWatchOnDeviceRouteNavigationComplete = SCRATCHObservables.<Boolean>behaviorSubject();

        // The playback use case is tried first. When the provider cannot build one from the route,
        // StartPlaybackWithPlaybackService looks up a Playable and plays it directly. The Boolean
        // that either path succeeds with is published.
        startPlaybackUseCaseProvider.fromRoute(route)
                .onSuccessReturn(new StartPlaybackWithUseCase())
                .onErrorReturn(new StartPlaybackWithPlaybackService(logger, route))
                .onSuccess(new DoNotifyNavigationComplete(doNavigateToWatchOnDeviceRouteNavigationComplete));

        // Returns the field's current subject. A later call replaces the field but not this
        // returned reference.
        return doNavigateToWatchOnDeviceRouteNavigationComplete;
    }

    private boolean doNavigateToLoginIfPossible(final Route route, final SCRATCHBehaviorSubject<Boolean> navigationCompleteObservable, final Transition transition)
    {
        if (!RouteUtil.isLoginRoute(route))
        {
            return false;
        }

        // A login route must carry a mode; Validate.notNull checks the parsed value before the
        // controller is built.
        final LoginController.Mode mode = Validate.notNull(RouteUtil.getModeFromLoginRoute(route));

        final ControllerFactory controllerFactory = EnvironmentFactory.currentServiceFactory.provideControllerFactory();
        final LoginController loginController = controllerFactory.newLoginController(mode);
        // Calls doNavigateToSubsection directly, not the queued navigateToSubsection, so the login
        // screen opens even when the initialization subject has not fired yet.
        final SCRATCHObservable<Boolean> subsectionObservable = doNavigateToSubsection(NavigationSection.SUB_SECTION_CONTROLLER, loginController, transition);
        // Copies the subsection result into the dispatcher's subject, under subscriptionManager.
        SCRATCHObservableForwarder.forward(subsectionObservable, navigationCompleteObservable, subscriptionManager);
        return true;
    }

    private boolean doNavigateToSwitchAccountIfPossible(final String persistableString, final SCRATCHBehaviorSubject<Boolean> navigationCompleteObservable)
    {
        if (!RouteUtil.isSwitchAccountRoute(persistableString))
        {
            return false;
        }

        final AuthenticationService authenticationService = EnvironmentFactory.currentServiceFactory.provideAuthenticationService();
        final MetaUserInterfaceService metaUserInterfaceService = EnvironmentFactory.currentServiceFactory.provideMetaUserInterfaceService();

        // The session configuration observable is up-cast into a raw SCRATCHObservable to match
        // what the dialog's constructor takes.
        final SCRATCHObservable uiSessionConfiguration = EnvironmentFactory.currentEnvironment.provideSessionConfiguration().map(SCRATCHMappers.upCast());

        // The dialog gets this service and subscriptionManager, so the switch-account choice it
        // offers runs with this service's subscriptions.
        metaUserInterfaceService.askConfirmation(new SwitchAccountMetaConfirmationDialog(authenticationService, this, subscriptionManager, uiSessionConfiguration));

        // true is reported as soon as the dialog is requested, whatever the user later picks.
        navigationCompleteObservable.notifyEvent(true);

        return true;
    }

    private boolean doNavigateToLicensesIfPossible(final String persistableString, final SCRATCHBehaviorSubject<Boolean> navigationCompleteObservable, final Transition transition)
    {
        if (!RouteUtil.isLicensesRoute(persistableString))
        {
            return false;
        }

        final ControllerFactory controllerFactory = EnvironmentFactory.currentServiceFactory.provideControllerFactory();
        final LicensesController licensesController = controllerFactory.newLicensesController();

        // Unlike the login route, this goes through the public navigateToSubsection and is queued
        // behind initialization.
        final SCRATCHObservable<Boolean> subsectionObservable = navigateToSubsection(NavigationSection.SUB_SECTION_CONTROLLER, licensesController, transition);
        SCRATCHObservableForwarder.forward(subsectionObservable, navigationCompleteObservable, subscriptionManager);
        return true;
    }

    private boolean doNavigateAndExecuteRunCommand(final String persistableString, final SCRATCHBehaviorSubject<Boolean> navigationCompleteObservable)
    {
        if (!RouteUtil.isRunCommandRoute(persistableString))
        {
            return false;
        }

        // The first path segment must be "run". It is polled off the parser, so toRoute() builds
        // the command route from the segments that remain.
        final RouteParser parser = new RouteParser(persistableString);
        Validate.isTrue("run".equals(parser.pollNextPathSegment()));
        // The command runner's success value becomes the navigation result, and any error becomes
        // false.
        EnvironmentFactory.currentEnvironment.provideExternalRouteCommandRunner()
                .execute(parser.toRoute())
                .onSuccess(new NotifyNavigationCompleteOnSuccess(navigationCompleteObservable))
                .onError(new NotifyNavigationCompleteOnError(navigationCompleteObservable));

        return true;
    }

    /**
     * Callback used to defer navigation with authentication check to the next session configuration change (when initial configuration is set, it will trigger navigation)
     */
    private static class DoNavigationWithAuthenticationOnInitialSessionConfigurationCallback implements SCRATCHConsumer2<SessionConfiguration, BaseNavigationService>
    {
        private final DoNavigationCallback navigationCallback;

        private DoNavigationWithAuthenticationOnInitialSessionConfigurationCallback(DoNavigationCallback doNavigationCallback)
        {
            this.navigationCallback = doNavigationCallback;
        }

        /**
         * Called with the first real session configuration and the service. The parked callback is
         * either resumed through doNavigation, which still waits for initialization, or stored for
         * after login.
         */
        @Override
        public void accept(SessionConfiguration sessionConfiguration, BaseNavigationService navigationService)
        {
            if (sessionConfiguration.getMasterTvAccount().isGuest())
            {
                // if we reach here, it means that user is not authenticated

                // store navigation for later resumption after session is authenticated
                // this will be done in userAuthenticationComplete()
                navigationService.doNavigationCallbackAfterAuthentication.set(navigationCallback);
                // The caller's observable resolves false right away. If the parked request is
                // resumed later, the same subject is notified again with the real result.
                navigationCallback.navigationCompleteObservable.notifyEvent(false);

                // Forces the login prompt; completing that login leads to
                // userAuthenticationComplete, which picks up the stored callback.
                EnvironmentFactory.currentEnvironment.provideAuthenticationPromptManager().forceAuthenticationPrompt();
            }
            else
            {
                navigationService.doNavigation(navigationCallback);
            }
        }
    }

    /**
     * Resumes the navigation stored in {@link #doNavigationCallbackAfterAuthentication}, or navigates home when there is none
     * (except for the download and go login mode).
     */
    private static class UserAuthenticationCompleteOnSessionConfigurationChangeCallback implements SCRATCHConsumer2<SessionConfiguration, BaseNavigationService>
    {
        private final LoginController.Mode mode;

        private UserAuthenticationCompleteOnSessionConfigurationChangeCallback(LoginController.Mode mode)
        {
            this.mode = mode;
        }

        /**
         * Called with the first session configuration after a login finishes; the configuration's
         * contents are not read.
         */
        @Override
        public void accept(SessionConfiguration sessionConfiguration, BaseNavigationService navigationService)
        {
            // getAndSet(null) consumes the parked request, so a second login does not replay it.
            final DoNavigationCallback callback = navigationService.doNavigationCallbackAfterAuthentication.getAndSet(null);
            if (callback != null)
            {
                navigationService.doNavigation(callback);
            }
            else if (mode != LoginController.Mode.BUP_FOR_DOWNLOAD_AND_GO)
            {
                navigationService.navigateToRoute(RouteUtil.createHomeRoute());
            }
        }
    }

    /**
     * Records the section as current once a navigation reports true; false leaves the current
     * section unchanged.
     */
    private static class SetCurrentNavigationSectionIfDidNavigate extends SCRATCHObservable.CallbackWithWeakParent<Boolean, BaseNavigationService>
    {
        private final NavigationSection subsection;

        SetCurrentNavigationSectionIfDidNavigate(BaseNavigationService strongParent, NavigationSection subsection)
        {
            super(strongParent);
            this.subsection = subsection;
        }

        /**
         * Uses only the first value, since both subscribing sites apply first() before
         * subscribing.
         */
        @Override
        protected void onEvent(SCRATCHObservableToken token, Boolean event, BaseNavigationService strongParent)
        {
            if (event)
            {
                strongParent.setCurrentNavigationSection(subsection);
            }
        }
    }

    /**
     * Carries a menu-section request until initialization releases it, then runs
     * doNavigateToMenuSection with the saved state and transition.
     */
    private static class DoNavigationToMenuSectionCallback extends DoNavigationCallback
    {
        private final NavigationSection menuSection;
        private final Object navigationState;
        private final Transition transition;

        DoNavigationToMenuSectionCallback(SCRATCHSubscriptionManager subscriptionManager, BaseNavigationService navigationService, NavigationSection menuSection, Object navigationState, Transition transition)
        {
            super(subscriptionManager, navigationService);
            this.menuSection = menuSection;
            this.navigationState = navigationState;
            this.transition = transition;
        }

        @Override
        SCRATCHObservable<Boolean> doNavigation(BaseNavigationService navigationService)
        {
            return navigationService.doNavigateToMenuSection(menuSection, navigationState, transition);
        }
    }

    /**
     * Carries a subsection request until initialization releases it; doNavigateToSubsection then
     * resolves the controller and may consume the state.
     */
    private static class DoNavigationToSubsectionCallback extends DoNavigationCallback
    {
        private final NavigationSection subsection;
        private final Object navigationState;
        private final Transition transition;

        DoNavigationToSubsectionCallback(SCRATCHSubscriptionManager subscriptionManager, BaseNavigationService navigationService, NavigationSection subsection, Object navigationState, Transition transition)
        {
            super(subscriptionManager, navigationService);
            this.subsection = subsection;
            this.navigationState = navigationState;
            this.transition = transition;
        }

        @Override
        SCRATCHObservable<Boolean> doNavigation(BaseNavigationService navigationService)
        {
            return navigationService.doNavigateToSubsection(subsection, navigationState, transition);
        }
    }

    /**
     * Turns the recording-settings feature flag into the navigation to run. Only a RecordingCard
     * with the flag on and options-card support in the meta UI becomes an options card; every
     * other case opens a regular card controller.
     */
    private static class DoNavigateToCardOptionsCardMapper extends SCRATCHFunctionWithWeakParent<Boolean, SCRATCHObservable<Boolean>, BaseNavigationService>
    {
        private final Card card;
        private final CardPresentation cardPresentation;
        private final Transition transition;

        public DoNavigateToCardOptionsCardMapper(final BaseNavigationService strongParent, final Card card, final CardPresentation cardPresentation, final Transition transition)
        {
            super(strongParent);
            this.card = card;
            this.cardPresentation = cardPresentation;
            this.transition = transition;
        }

        @Override
        protected SCRATCHObservable<Boolean> apply(final Boolean enabled, final BaseNavigationService strongParent)
        {
            // Both conditions are needed. A non-recording card with the flag on, or a recording
            // card with the flag off, falls through to the regular card path.
            if (enabled && card instanceof RecordingCard)
            {
                final MetaUserInterfaceService metaUserInterfaceService = EnvironmentFactory.currentServiceFactory.provideMetaUserInterfaceService();
                if (metaUserInterfaceService.supportsOptionsCard())
                {
                    final RecordingCard recordingCard = (RecordingCard) card;
                    return metaUserInterfaceService.presentOptionsCard(EnvironmentFactory.currentServiceFactory
                            .provideOptionsCardViewModelControllerFactory()
                            .createRecordingSettingsOptionsCardViewModelController(recordingCard), transition);
                }
            }
            return strongParent.doNavigateToCard(strongParent.newCardControllerForCard(card), cardPresentation, transition);
        }

        /**
         * The fallback result the weak-parent base class can use in place of apply; it is a false
         * navigation result.
         */
        @Override
        protected SCRATCHObservable<Boolean> defaultValue()
        {
            return SCRATCHObservables.justFalse();
        }
    }

    /**
     * Chooses how a card route is opened. Card2 is used only when the feature flag is on and the
     * route is one of the kinds in shouldNavigateUsingDoNavigateToCard2; otherwise CardService
     * builds a classic Card.
     */
    private static class DoNavigateToCardRouteMapper extends SCRATCHFunctionWithWeakParent<Boolean, SCRATCHObservable<Boolean>, BaseNavigationService>
    {
        private final CardService cardService;
        private final Transition transition;
        private final Route route;
        public DoNavigateToCardRouteMapper(final BaseNavigationService strongParent,
                                           final CardService cardService,
                                           final Transition transition,
                                           final Route route)
        {
            super(strongParent);
            this.cardService = cardService;
            this.transition = transition;
            this.route = route;
        }

        @Override
        protected SCRATCHObservable<Boolean> apply(final Boolean canUseCard2, final BaseNavigationService strongParent)
        {
            // The presentation is read from the canStack parameter on both paths, so stacking
            // behaves the same for card2 and classic cards.
            final CardPresentation cardPresentation = strongParent.getCardPresentationForRoute(route);
            if (canUseCard2 && shouldNavigateUsingDoNavigateToCard2(route))
            {
                return strongParent.doNavigateToCard2(route, cardPresentation, transition);
            }
            else
            {
                final Card card = cardService.createCard(route);
                // A route CardService cannot turn into a card ends with false, and the
                // dispatcher's callback then skips the sub-route.
                if (card == null)
                {
                    return SCRATCHObservables.justFalse();
                }

                return strongParent.doNavigateToCard(card, cardPresentation, transition);
            }
        }

        @Override
        protected SCRATCHObservable<Boolean> defaultValue()
        {
            return SCRATCHObservables.justFalse();
        }

        /**
         * Six route kinds qualify for card2: universal, decorator, channel, series, person and
         * integration card routes. Any other card route uses the classic path even when card2 is
         * enabled.
         */
        boolean shouldNavigateUsingDoNavigateToCard2(final Route route)
        {
            return RouteUtil.isUniversalCardRoute(route)
                    || RouteUtil.isCardDecoratorRoute(route)
                    || RouteUtil.isChannelCardRoute(route)
                    || RouteUtil.isSeriesCardRoute(route)
                    || RouteUtil.isPersonCardRoute(route)
                    || RouteUtil.isIntegrationCardRoute(route);
        }
    }

    /**
     * Carries a direct card request; the feature-flag check in doNavigateToCard runs only after
     * initialization releases it.
     */
    private static class DoNavigationToCardCallback extends DoNavigationCallback
    {
        private final Card card;
        private final CardPresentation cardPresentation;
        private final Transition transition;

        DoNavigationToCardCallback(SCRATCHSubscriptionManager subscriptionManager, BaseNavigationService navigationService, Card card, CardPresentation cardPresentation, Transition transition)
        {
            super(subscriptionManager, navigationService);
            this.card = card;
            this.cardPresentation = cardPresentation;
            this.transition = transition;
        }

        @Override
        SCRATCHObservable<Boolean> doNavigation(BaseNavigationService navigationService)
        {
            return navigationService.doNavigateToCard(card, cardPresentation, transition);
        }
    }

    /**
     * Runs the subclass's doGoBack after initialization, whatever supportGoBack reports.
     */
    private static class DoGoBackCallback extends DoNavigationCallback
    {
        private final Transition transition;

        DoGoBackCallback(SCRATCHSubscriptionManager subscriptionManager, BaseNavigationService navigationService, Transition transition)
        {
            super(subscriptionManager, navigationService);
            this.transition = transition;
        }

        @Override
        SCRATCHObservable<Boolean> doNavigation(BaseNavigationService navigationService)
        {
            return navigationService.doGoBack(transition);
        }
    }

    /**
     * Carries the card type to the subclass's doCloseAllCards once initialization has fired.
     */
    private static class DoCloseAllCardsCallback extends DoNavigationCallback
    {
        private final NavigationService.CardType cardType;
        private final Transition transition;

        DoCloseAllCardsCallback(CardType cardType, SCRATCHSubscriptionManager subscriptionManager, BaseNavigationService navigationService, Transition transition)
        {
            super(subscriptionManager, navigationService);
            this.cardType = cardType;
            this.transition = transition;
        }

        @Override
        SCRATCHObservable<Boolean> doNavigation(BaseNavigationService navigationService)
        {
            return navigationService.doCloseAllCards(cardType, transition);
        }
    }

    /**
     * Runs the subclass's doCloseCard after initialization.
     */
    private static class DoCloseCardCallback extends DoNavigationCallback
    {
        private final Transition transition;

        DoCloseCardCallback(SCRATCHSubscriptionManager subscriptionManager, BaseNavigationService navigationService, Transition transition)
        {
            super(subscriptionManager, navigationService);
            this.transition = transition;
        }

        @Override
        SCRATCHObservable<Boolean> doNavigation(BaseNavigationService navigationService)
        {
            return navigationService.doCloseCard(transition);
        }
    }

    /**
     * Waits a second time, after initialization, for the initial section navigation to report a
     * result, and only then navigates the external route. A proxy is returned at once and given
     * the real observable later.
     */
    private static class DoNavigateFromExternalRouteCallback extends DoNavigationCallback
    {
        private final SCRATCHObservable<SCRATCHNoContent> appInitialNavigationCompleteObservable;
        private final Logger logger;
        private final String routeString;

        DoNavigateFromExternalRouteCallback(final SCRATCHSubscriptionManager subscriptionManager,
                final BaseNavigationService navigationService,
                final SCRATCHObservable<SCRATCHNoContent> appInitialNavigationCompleteObservable,
                final Logger logger,
                final String routeString)
        {
            super(subscriptionManager, navigationService);
            this.appInitialNavigationCompleteObservable = appInitialNavigationCompleteObservable;
            this.logger = logger;
            this.routeString = routeString;
        }

        @Override
        SCRATCHObservable<Boolean> doNavigation(final BaseNavigationService navigationService)
        {
            // The proxy lets doNavigation subscribe immediately while the real navigation
            // observable is created only after the initial navigation has finished.
            final SCRATCHObservableDelegateProxy<Boolean> navigationCompleteObservableProxy = new SCRATCHObservableDelegateProxy<Boolean>();
            appInitialNavigationCompleteObservable.first().subscribe(
                    masterSubscriptionManager(),
                    new OnAppInitialNavigationComplete(navigationService,
                            navigationCompleteObservableProxy,
                            logger,
                            routeString));

            return navigationCompleteObservableProxy;
        }

        private static class OnAppInitialNavigationComplete implements SCRATCHConsumer<SCRATCHNoContent>
        {
            private final Logger logger;
            private final String routeString;
            private final BaseNavigationService strongParent;
            private final SCRATCHObservableDelegateProxy<Boolean> navigationCompleteObservableProxy;

            public OnAppInitialNavigationComplete(final BaseNavigationService strongParent,
                    final SCRATCHObservableDelegateProxy<Boolean> navigationCompleteObservableProxy,
                    final Logger logger,
                    final String routeString)
            {
                this.logger = logger;
                this.routeString = routeString;
                this.strongParent = strongParent;
                this.navigationCompleteObservableProxy = navigationCompleteObservableProxy;
            }

            @Override
            public void accept(final SCRATCHNoContent initialNavigationSection)
            {
                // The Route is built when the navigation actually runs, so the watch-on-device
                // parameter below is added to a new object each time.
                final Route route = new Route(routeString);
                logger.i("Navigating from external route: %s", route.getPersistableStringForLogs());
                // Watch-on-device routes from outside are marked with the DEVICE destination,
                // which DoWatchOnDeviceForPlayable reads when it builds the play request.
                if (RouteUtil.isWatchOnDeviceRoute(routeString))
                {
                    route.addParam("mediaPlayerDestination", MediaOutputTarget.Type.DEVICE.name());
                }


                // External routes always require authentication and skip the transition, whatever
                // the route contains.
                final SCRATCHObservable<Boolean> navigationCompleteObservable = strongParent.navigateToRoute
                        (route,
                                NavigationService.NavigationOption.AUTHENTICATION_NEEDED,
                                NavigationService.NavigationOption.NO_TRANSITION);
                // Binds the proxy returned earlier to the real navigation observable.
                navigationCompleteObservableProxy.setDelegate(navigationCompleteObservable);
            }
        }
    }

    /**
     * Navigates to the environment's initial section and then announces that the initial
     * navigation is done, which unblocks navigateFromExternalRoute.
     */
    private static class DoNavigateToInitialSectionCallback extends DoNavigationCallback
    {
        private final SCRATCHObservable<NavigationSection> initialNavigationSection;
        private final SCRATCHBehaviorSubject<SCRATCHNoContent> appInitialNavigationCompleteObservable;
        private final Profiler profiler;

        DoNavigateToInitialSectionCallback(final SCRATCHSubscriptionManager subscriptionManager,
                final BaseNavigationService navigationService,
                final SCRATCHObservable<NavigationSection> initialNavigationSection,
                final SCRATCHBehaviorSubject<SCRATCHNoContent> appInitialNavigationCompleteObservable,
                final Profiler profiler)
        {
            super(subscriptionManager, navigationService);
            this.initialNavigationSection = initialNavigationSection;
            this.appInitialNavigationCompleteObservable = appInitialNavigationCompleteObservable;
            this.profiler = profiler;
        }

        @Override
        SCRATCHObservable<Boolean> doNavigation(final BaseNavigationService navigationService)
        {
            final SCRATCHObservableDelegateProxy<Boolean> navigationCompleteObservableProxy = new SCRATCHObservableDelegateProxy<Boolean>();
            // Only the first successful initial section is used, under the master manager.
            initialNavigationSection.first()
                    .subscribe(masterSubscriptionManager(),
                            new OnInitialNavigationSection(navigationService,
                                    navigationCompleteObservableProxy,
                                    masterSubscriptionManager(),
                                    appInitialNavigationCompleteObservable,
                                    profiler));

            return navigationCompleteObservableProxy;
        }

        private static class OnInitialNavigationSection implements SCRATCHConsumer<NavigationSection>
        {
            private final BaseNavigationService strongParent;
            private final SCRATCHObservableDelegateProxy<Boolean> navigationCompleteObservableProxy;
            private final SCRATCHSubscriptionManager masterSubscriptionManager;
            private final SCRATCHBehaviorSubject<SCRATCHNoContent> appInitialNavigationCompleteObservable;
            private final Profiler profiler;

            public OnInitialNavigationSection(final BaseNavigationService strongParent,
                    final SCRATCHObservableDelegateProxy<Boolean> navigationCompleteObservableProxy,
                    final SCRATCHSubscriptionManager masterSubscriptionManager,
                    final SCRATCHBehaviorSubject<SCRATCHNoContent> appInitialNavigationCompleteObservable,
                    final Profiler profiler)
            {
                this.strongParent = strongParent;
                this.navigationCompleteObservableProxy = navigationCompleteObservableProxy;
                this.masterSubscriptionManager = masterSubscriptionManager;
                this.appInitialNavigationCompleteObservable = appInitialNavigationCompleteObservable;
                this.profiler = profiler;
            }

            @Override
            public void accept(final NavigationSection initialNavigationSection)
            {
                // The initial section opens without animation and without state, through
                // navigateToMenuSection, so a true result also records it as current.
                final SCRATCHObservable<Boolean> navigationCompleteObservable = strongParent.navigateToMenuSection(initialNavigationSection,
                        null,
                        Transition.NONE);
                navigationCompleteObservableProxy.setDelegate(navigationCompleteObservable);

                // Waits for the first result to signal completion and stop the profiler timer.
                navigationCompleteObservable.first().subscribe(masterSubscriptionManager, new OnNavigationComplete());
            }

            private class OnNavigationComplete implements SCRATCHConsumer<Boolean>
            {
                @Override
                public void accept(final Boolean didNavigate)
                {
                    // Notified whether didNavigate is true or false, so external routes proceed
                    // even if the initial section could not be opened.
                    appInitialNavigationCompleteObservable.notifyEvent(SCRATCHNoContent.sharedInstance());
                    profiler.getGlobalTimer("NavigateToInitialSection").stop();
                }
            }
        }
    }

    /**
     * Forwards the options card's first result to the dispatcher's subject; no sub-route follows
     * an options card.
     */
    private static class DoNavigationToOptionsCardRouteIfPossibleCallback implements SCRATCHConsumer2<Boolean, BaseNavigationService>
    {
        private final SCRATCHBehaviorSubject<Boolean> navigationCompleteObservable;

        DoNavigationToOptionsCardRouteIfPossibleCallback(final SCRATCHBehaviorSubject<Boolean> navigationCompleteObservable)
        {
            this.navigationCompleteObservable = navigationCompleteObservable;
        }

        @Override
        public void accept(final Boolean didNavigate, final BaseNavigationService navigationService)
        {
            navigationCompleteObservable.notifyEvent(didNavigate);
        }
    }

    private static class DoNavigationToWatchOnDeviceRouteIfPossibleCallback implements SCRATCHConsumer2<Boolean, BaseNavigationService>
    {
        private final SCRATCHBehaviorSubject<Boolean> navigationCompleteObservable;
        private final Route route;
        private final Transition transition;

        DoNavigationToWatchOnDeviceRouteIfPossibleCallback(final SCRATCHBehaviorSubject<Boolean> navigationCompleteObservable,
                final Route route,
                final Transition transition)
        {
            this.navigationCompleteObservable = navigationCompleteObservable;
            this.route = route;
            this.transition = transition;
        }

        /**
         * Publishes the playback result first. On success it continues with the part of the route
         * after the watch-on-device prefix, and on failure it stops there.
         */
        @Override
        public void accept(final Boolean didNavigate, final BaseNavigationService navigationService)
        {
            navigationCompleteObservable.notifyEvent(didNavigate);
            if (didNavigate)
            {
                final Route navigationRoute = RouteUtil.getSubRouteForWatchOnDeviceRoute(route);
                navigationService.doNavigateToRoute(navigationRoute, transition);
            }
        }
    }

    private static class DoNavigationToSubsectionIfPossibleCallback implements SCRATCHConsumer2<Boolean, BaseNavigationService>
    {
        private final SCRATCHBehaviorSubject<Boolean> navigationCompleteObservable;
        private final Route route;
        private final List<NavigationSection> availableNavigationSections;
        private final Transition transition;

        DoNavigationToSubsectionIfPossibleCallback(final SCRATCHBehaviorSubject<Boolean> navigationCompleteObservable,
                final Route route,
                final List<NavigationSection> availableNavigationSections,
                final Transition transition)
        {
            this.navigationCompleteObservable = navigationCompleteObservable;
            this.route = route;
            this.availableNavigationSections = availableNavigationSections;
            this.transition = transition;
        }

        /**
         * Publishes the subsection result and, on success, navigates the remaining route computed
         * against the same subsection list used for the match.
         */
        @Override
        public void accept(final Boolean didNavigate, final BaseNavigationService navigationService)
        {
            navigationCompleteObservable.notifyEvent(didNavigate);
            if (didNavigate)
            {
                final Route navigationRoute = RouteUtil.getSubRouteForSectionRoute(route, availableNavigationSections);
                navigationService.doNavigateToRoute(navigationRoute, transition);
            }
        }
    }

    /**
     * Route navigation as queued by navigateToRoute. It checks the adult permission for the route
     * and either dispatches directly or goes through the PIN and confirmation flow.
     */
    private static class DoNavigationToRouteCallback extends DoNavigationCallback
    {
        private final Route route;
        private final Transition transition;
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final ParentalControlService parentalControlService;
        private final AdultNavigationService adultNavigationService;
        private final MetaConfirmationDialogFactory metaConfirmationDialogFactory;

        DoNavigationToRouteCallback(final SCRATCHSubscriptionManager subscriptionManager,
                final BaseNavigationService navigationService,
                final Route route,
                final Transition transition,
                final MetaUserInterfaceService metaUserInterfaceService,
                final ParentalControlService parentalControlService,
                final AdultNavigationService adultNavigationService,
                final MetaConfirmationDialogFactory metaConfirmationDialogFactory)
        {
            super(subscriptionManager, navigationService);
            this.route = route;
            this.transition = transition;
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.parentalControlService = parentalControlService;
            this.adultNavigationService = adultNavigationService;
            this.metaConfirmationDialogFactory = metaConfirmationDialogFactory;
        }

        @Override
        SCRATCHObservable<Boolean> doNavigation(final BaseNavigationService navigationService)
        {
            final AdultNavigationService.NavigationToAdultSection can = adultNavigationService.getAdultNavigationPermission(route);
            // NOT_ADULT routes skip the PIN lookup and go straight to the dispatcher.
            if (can == AdultNavigationService.NavigationToAdultSection.NOT_ADULT)
            {
                return navigationService.doNavigateToRoute(route, transition);
            }

            // Other permissions need the default PIN first; each PIN value the parental control
            // service emits is mapped by HandleAdultNavigationMapper.
            return parentalControlService.defaultPIN()
                    .switchMap(new HandleAdultNavigationMapper(navigationService,
                            masterSubscriptionManager(),
                            route,
                            transition,
                            can,
                            metaUserInterfaceService,
                            metaConfirmationDialogFactory));
        }

        /**
         * Maps the default PIN and the adult permission to a navigation. ALLOWED goes to the adult
         * form of the route, SHOW_BUP asks for confirmation first, and RESTRICTED fails.
         */
        private static class HandleAdultNavigationMapper extends SCRATCHFunctionWithWeakParent<SCRATCHOptional<String>,
                SCRATCHObservable<Boolean>,
                BaseNavigationService>
        {
            /**
             * One result subject per mapper, returned by the SHOW_BUP and RESTRICTED branches and
             * fed later by NotifyNavigationResult.
             */
            private final SCRATCHBehaviorSubject<Boolean> navigationResult = SCRATCHObservables.behaviorSubject();

            /**
             * Held weakly, so the confirmation action does not keep the master manager reachable;
             * onExecute returns when it has been released.
             */
            private final SCRATCHWeakReference<SCRATCHSubscriptionManager> weakSubscriptionManager;
            private final Route route;
            private final Transition transition;
            private final AdultNavigationService.NavigationToAdultSection navigationToAdultPermission;
            private final MetaUserInterfaceService metaUserInterfaceService;
            private final MetaConfirmationDialogFactory metaConfirmationDialogFactory;

            public HandleAdultNavigationMapper(final BaseNavigationService strongParent,
                    final SCRATCHSubscriptionManager subscriptionManager,
                    final Route route,
                    final Transition transition,
                    final AdultNavigationService.NavigationToAdultSection navigationToAdultPermission,
                    final MetaUserInterfaceService metaUserInterfaceService,
                    final MetaConfirmationDialogFactory metaConfirmationDialogFactory)
            {
                super(strongParent);
                this.weakSubscriptionManager = new SCRATCHWeakReference<SCRATCHSubscriptionManager>(subscriptionManager);
                this.route = route;
                this.transition = transition;
                this.navigationToAdultPermission = navigationToAdultPermission;
                this.metaUserInterfaceService = metaUserInterfaceService;
                this.metaConfirmationDialogFactory = metaConfirmationDialogFactory;
            }

            @Override
            protected SCRATCHObservable<Boolean> apply(final SCRATCHOptional<String> pin, final BaseNavigationService navigationService)
            {
                switch (navigationToAdultPermission)
                {
                    case NOT_ADULT:
                    {
                        return navigationService.doNavigateToRoute(route, transition);
                    }
                    // Allowed adult navigation dispatches the adult form of the route without
                    // asking the user.
                    case ALLOWED:
                    {
                        return navigationService.doNavigateToRoute(RouteUtil.adultRouteFromRoute(route), transition);
                    }
                    // Shows the adult content warning with the PIN; navigationResult stays without
                    // a value until the confirmation action runs DoNavigateToRouteOnUnlock.
                    case SHOW_BUP:
                    {
                        final Route adultRoute = RouteUtil.adultRouteFromRoute(route);
                        final DoNavigateToRouteOnUnlock doNavigateToRouteOnUnlock = new DoNavigateToRouteOnUnlock(navigationService,
                                weakSubscriptionManager,
                                adultRoute,
                                transition,
                                navigationResult);
                        metaUserInterfaceService.askConfirmation(metaConfirmationDialogFactory.newAdultContentWarningConfirmationDialog(pin,
                                doNavigateToRouteOnUnlock));
                        return navigationResult;
                    }
                    // Restricted routes resolve false without showing anything.
                    case RESTRICTED:
                    {
                        navigationResult.notifyEvent(false);
                        return navigationResult;
                    }
                    default:
                    {
                        // Any permission value not handled above throws.
                        throw new UnexpectedEnumValueException(navigationToAdultPermission);
                    }
                }
            }

            @Override
            protected SCRATCHObservable<Boolean> defaultValue()
            {
                return SCRATCHObservables.justFalse();
            }

            /**
             * Confirmation action of the adult warning dialog. It dispatches the adult route and
             * copies the first result into the mapper's subject.
             */
            private static class DoNavigateToRouteOnUnlock extends Executable.CallbackWithWeakParent<MetaButton, BaseNavigationService>
            {
                private final SCRATCHWeakReference<SCRATCHSubscriptionManager> weakSubscriptionManager;
                private final Route route;
                private final Transition transition;
                private final SCRATCHBehaviorSubject<Boolean> navigationResult;

                public DoNavigateToRouteOnUnlock(final BaseNavigationService strongParent,
                        final SCRATCHWeakReference<SCRATCHSubscriptionManager> weakSubscriptionManager,
                        final Route route,
                        final Transition transition,
                        final SCRATCHBehaviorSubject<Boolean> navigationResult)
                {
                    super(strongParent);
                    this.weakSubscriptionManager = weakSubscriptionManager;
                    this.route = route;
                    this.transition = transition;
                    this.navigationResult = navigationResult;
                }

                @Override
                public void onExecute(final MetaButton event, final BaseNavigationService strongParent)
                {
                    // If the manager has been released, the confirmation does nothing and the
                    // result subject stays without a value.
                    final SCRATCHSubscriptionManager subscriptionManager = weakSubscriptionManager.get();
                    if (subscriptionManager == null)
                    {
                        return;
                    }
                    strongParent.doNavigateToRoute(route, transition).first().subscribe(subscriptionManager, new NotifyNavigationResult(navigationResult));
                }

                /**
                 * Copies one navigation result into the mapper's subject, which the caller of the
                 * adult route is holding.
                 */
                private static class NotifyNavigationResult implements SCRATCHConsumer<Boolean>
                {
                    private final SCRATCHBehaviorSubject<Boolean> navigationResult;

                    public NotifyNavigationResult(final SCRATCHBehaviorSubject<Boolean> navigationResult)
                    {
                        this.navigationResult = navigationResult;
                    }

                    @Override
                    public void accept(final Boolean didNavigate)
                    {
                        navigationResult.notifyEvent(didNavigate);
                    }
                }
            }
        }
    }

    private static class DoNavigationToCardRouteIfPossibleCallback implements SCRATCHConsumer2<Boolean, BaseNavigationService>
    {
        private final SCRATCHBehaviorSubject<Boolean> navigationCompleteObservable;
        private final Route route;
        private final Transition transition;

        DoNavigationToCardRouteIfPossibleCallback(final SCRATCHBehaviorSubject<Boolean> navigationCompleteObservable,
                final Route route,
                final Transition transition)
        {
            this.navigationCompleteObservable = navigationCompleteObservable;
            this.route = route;
            this.transition = transition;
        }

        /**
         * Publishes the card result and, on success, navigates the part of the route after the
         * card segment.
         */
        @Override
        public void accept(final Boolean didNavigate, final BaseNavigationService navigationService)
        {
            navigationCompleteObservable.notifyEvent(didNavigate);
            if (didNavigate)
            {
                final Route navigationRoute = RouteUtil.getSubRouteForCardRoute(route);
                navigationService.doNavigateToRoute(navigationRoute, transition);
            }
        }
    }

    private static class DoNavigationToPageRouteIfPossibleCallback implements SCRATCHConsumer2<Boolean, BaseNavigationService>
    {
        private final SCRATCHBehaviorSubject<Boolean> navigationCompleteObservable;
        private final Route route;
        private final Transition transition;

        DoNavigationToPageRouteIfPossibleCallback(final SCRATCHBehaviorSubject<Boolean> navigationCompleteObservable,
                final Route route,
                final Transition transition)
        {
            this.navigationCompleteObservable = navigationCompleteObservable;
            this.route = route;
            this.transition = transition;
        }

        /**
         * Publishes the page result and, on success, navigates the part of the route after the
         * page segment.
         */
        @Override
        public void accept(final Boolean didNavigate, final BaseNavigationService navigationService)
        {
            navigationCompleteObservable.notifyEvent(didNavigate);
            if (didNavigate)
            {
                final Route navigationRoute = RouteUtil.getSubRouteForPageRoute(route);
                navigationService.doNavigateToRoute(navigationRoute, transition);
            }
        }
    }

    private static class DoNavigationToMenuSectionIfPossibleCallback implements SCRATCHConsumer2<Boolean, BaseNavigationService>
    {
        private final SCRATCHBehaviorSubject<Boolean> navigationCompleteObservable;
        private final Route route;
        private final List<NavigationSection> availableMenuNavigationSections;
        private final Transition transition;

        DoNavigationToMenuSectionIfPossibleCallback(final SCRATCHBehaviorSubject<Boolean> navigationCompleteObservable,
                final Route route,
                final List<NavigationSection> availableMenuNavigationSections,
                final Transition transition)
        {
            this.navigationCompleteObservable = navigationCompleteObservable;
            this.route = route;
            this.availableMenuNavigationSections = availableMenuNavigationSections;
            this.transition = transition;
        }

        /**
         * Publishes the menu result and, on success, navigates the remaining route, computed with
         * the menu list captured when the route was matched.
         */
        @Override
        public void accept(final Boolean didNavigate, final BaseNavigationService navigationService)
        {
            navigationCompleteObservable.notifyEvent(didNavigate);
            if (didNavigate)
            {
                final Route subRoute = RouteUtil.getSubRouteForSectionRoute(route, availableMenuNavigationSections);
                navigationService.doNavigateToRoute(subRoute, transition);
            }
        }
    }

    private static class DoNavigateToRouteInCurrentContext implements SCRATCHConsumer2<Route, BaseNavigationService>
    {
        private final SCRATCHBehaviorSubject<Boolean> navigationCompleteObservable;

        private final Route initialRoute;
        private final Transition transition;

        DoNavigateToRouteInCurrentContext(
                final SCRATCHBehaviorSubject<Boolean> navigationCompleteObservable,
                final Route initialRoute,
                final Transition transition)
        {
            this.navigationCompleteObservable = navigationCompleteObservable;
            this.initialRoute = initialRoute;
            this.transition = transition;
        }

        /**
         * The subclass's Route is compared with the original. If it returns the same route,
         * nothing was navigated and the result is false. A different route counts as navigated and
         * is dispatched next through doNavigateToRoute.
         */
        @Override
        public void accept(final Route navigateAfterRoute, final BaseNavigationService navigationService)
        {
            final boolean navigated = !initialRoute.equals(navigateAfterRoute);
            navigationCompleteObservable.notifyEvent(navigated);
            if (navigated)
            {
                navigationService.doNavigateToRoute(navigateAfterRoute, transition);
            }
        }
    }

    private static class OnAvailableMenuNavigationSectionsChangedCallback implements SCRATCHConsumer2<List<NavigationSection>, BaseNavigationService>
    {
        @Override
        public void accept(final List<NavigationSection> availableMenuNavigationSections, final BaseNavigationService navigationService)
        {
            // Replaces the whole list; routes matched from now on use it.
            navigationService.setAvailableMenuNavigationSections(availableMenuNavigationSections);
        }
    }

    private static class OnAvailableSubsectionNavigationSectionsChangedCallback implements SCRATCHConsumer2<List<NavigationSection>, BaseNavigationService>
    {
        @Override
        public void accept(final List<NavigationSection> availableSubsectionNavigationSections, final BaseNavigationService navigationService)
        {
            // Replaces the whole subsection list, read by supportNavigateToSubsection and
            // subsection route matching.
            navigationService.setAvailableSubsectionNavigationSections(availableSubsectionNavigationSections);
        }
    }

    private static class OnShouldPromptForAuthenticationEventCallback implements SCRATCHConsumer2<AtomicBoolean, BaseNavigationService>
    {
        @Override
        public void accept(final AtomicBoolean shouldPromptForAuthentication, final BaseNavigationService navigationService)
        {
            // getAndSet(false) consumes the request, so the same AtomicBoolean opens the login
            // screen at most once even if it is delivered again.
            final boolean hasBeenPrompted = shouldPromptForAuthentication.getAndSet(false);
            if (hasBeenPrompted)
            {
                final ControllerFactory controllerFactory = EnvironmentFactory.currentServiceFactory.provideControllerFactory();
                final LoginController loginController = controllerFactory.newLoginController(LoginController.Mode.DEFAULT);
                // Opens login in DEFAULT mode with animation, calling doNavigateToSubsection
                // directly rather than the queued public method.
                navigationService.doNavigateToSubsection(NavigationSection.SUB_SECTION_CONTROLLER, loginController, Transition.ANIMATED);
            }
        }
    }

    private static class NotifyNavigationCompleteOnError implements SCRATCHConsumer<SCRATCHOperationError>
    {
        private final SCRATCHBehaviorSubject<Boolean> navigationComplete;

        public NotifyNavigationCompleteOnError(final SCRATCHBehaviorSubject<Boolean> navigationComplete)
        {
            this.navigationComplete = navigationComplete;
        }

        @Override
        public void accept(final SCRATCHOperationError event)
        {
            // Any command error becomes a false navigation result; the error itself is not logged
            // here.
            navigationComplete.notifyEvent(false);
        }
    }

    private static class NotifyNavigationCompleteOnSuccess implements SCRATCHConsumer<Boolean>
    {
        private final SCRATCHBehaviorSubject<Boolean> navigationComplete;

        public NotifyNavigationCompleteOnSuccess(final SCRATCHBehaviorSubject<Boolean> navigationComplete)
        {
            this.navigationComplete = navigationComplete;
        }

        @Override
        public void accept(final Boolean event)
        {
            // The command's own Boolean is passed through as the navigation result.
            navigationComplete.notifyEvent(event);
        }
    }

    /**
     * Central queue for navigation. The callback subscribes to first() of the initialization
     * subject, so it runs once when initialization fires (or at once if it already has). The
     * returned subject receives the navigation result later.
     */
    private SCRATCHObservable<Boolean> doNavigation(final DoNavigationCallback callback)
    {
        appInitializationCompleteObservable.first().subscribe(callback);
        return callback.navigationCompleteObservable;
    }

    /**
     * Base for queued requests. Each instance owns its result subject, receives the service
     * through the weak-parent base class, and runs its doNavigation once when initialization is
     * signalled.
     */
    private abstract static class DoNavigationCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHNoContent, BaseNavigationService>
    {
        private final SCRATCHBehaviorSubject<Boolean> navigationCompleteObservable = SCRATCHObservables.behaviorSubject();

        DoNavigationCallback(final SCRATCHSubscriptionManager subscriptionManager, final BaseNavigationService navigationService)
        {
            super(subscriptionManager, navigationService);
        }

        @Override
        protected void onEvent(final SCRATCHNoContent nothing, final BaseNavigationService navigationService)
        {
            // Only the first result of the concrete navigation is copied into the request's
            // subject.
            doNavigation(navigationService).first().subscribe(new OnNavigationCompleteCallback(navigationCompleteObservable));
        }

        abstract SCRATCHObservable<Boolean> doNavigation(BaseNavigationService navigationService);

        /**
         * Copies a navigation result into the request's subject; the token is not used.
         */
        private static class OnNavigationCompleteCallback implements SCRATCHObservableCallback<Boolean>
        {
            private final SCRATCHBehaviorSubject<Boolean> navigationCompleteObservable;

            OnNavigationCompleteCallback(final SCRATCHBehaviorSubject<Boolean> navigationCompleteObservable)
            {
                this.navigationCompleteObservable = navigationCompleteObservable;
            }

            @Override
            public void onEvent(final SCRATCHObservableToken token, final Boolean value)
            {
                navigationCompleteObservable.notifyEvent(value);
            }
        }
    }

    /**
     * Fallback when no playback use case can be built from the route. It finds the Playable for
     * the route, waits for the first non-pending state, and hands it to
     * DoWatchOnDeviceForPlayable.
     */
    private static class StartPlaybackWithPlaybackService
            implements SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<Boolean>>
    {
        private final Logger logger;
        private final Route route;

        StartPlaybackWithPlaybackService(final Logger logger, final Route route)
        {
            this.logger = logger;
            this.route = route;
        }

        @Override
        public SCRATCHPromise<Boolean> apply(final SCRATCHOperationError error)
        {
            return EnvironmentFactory.currentEnvironment.providePlayableService()
                    .findPlayableFromRoute(route)
                    .filter(SCRATCHFilters.isNotPending())
                    .convert(SCRATCHPromise.fromFirst())
                    .onSuccessReturn(new DoWatchOnDeviceForPlayable(logger, route));
        }

        private static class DoWatchOnDeviceForPlayable implements SCRATCHFunction<SCRATCHStateData<Playable>, SCRATCHPromise<Boolean>>
        {
            private final Logger logger;
            private final Route route;

            DoWatchOnDeviceForPlayable(final Logger logger, final Route route)
            {
                this.logger = logger;
                this.route = route;
            }

            @Override
            public SCRATCHPromise<Boolean> apply(final SCRATCHStateData<Playable> playableStateData)
            {
                // A lookup error is logged, shown as a warning toast and resolved as false; only
                // the first error is logged.
                if (playableStateData.hasErrors())
                {
                    logger.d("Play from watch on device route failed because of error : %s", playableStateData.getErrors().get(0));
                    EnvironmentFactory.currentEnvironment.provideToaster()
                            .make(new CoreLocalizedStringToastImpl(CoreLocalizedStrings.ERROR_PLAYABLE_ROUTE_NOT_FOUND, Toast.Style.WARNING));
                    return SCRATCHPromise.resolved(false);
                }

                final MediaPlayer mediaPlayer = EnvironmentFactory.currentEnvironment.provideMediaPlayer();
                // A missing or blank destination leaves the play request without one; external
                // routes set DEVICE here.
                final String mediaPlayerDestination = route.getParam("mediaPlayerDestination");

                Playable playable = playableStateData.getNonNullData();
                logger.d("Play '%s' from watch on device route", playable.getAssetId());

                final PlayRequestImpl.Builder playRequestBuilder = PlayRequestImpl.builder().playable(playable);
                if (SCRATCHStringUtils.isNotBlank(mediaPlayerDestination))
                {
                    // valueOf needs the parameter to be exactly one of the MediaOutputTarget.Type
                    // constant names; any other text throws IllegalArgumentException.
                    playRequestBuilder.destination(MediaOutputTarget.Type.valueOf(mediaPlayerDestination));
                }

                // The media player's own Boolean promise becomes the navigation result.
                return mediaPlayer.play(playRequestBuilder.build());
            }
        }
    }

    /**
     * Primary path: runs the use case built from the route and yields its Boolean result.
     */
    private static class StartPlaybackWithUseCase
                    implements SCRATCHFunction<StartPlaybackUseCase, SCRATCHPromise<Boolean>>
    {
        @Override
        public SCRATCHPromise<Boolean> apply(StartPlaybackUseCase useCase)
        {
            return useCase.invoke();
        }
    }

    private static class DoNotifyNavigationComplete implements SCRATCHConsumer<Boolean>
    {
        private final SCRATCHBehaviorSubject<Boolean> navigationComplete;

        DoNotifyNavigationComplete(final SCRATCHBehaviorSubject<Boolean> navigationComplete)
        {
            this.navigationComplete = navigationComplete;
        }

        @Override
        public void accept(final Boolean didNavigate)
        {
            // Publishes the watch-on-device result into the subject captured when the request
            // started, even if a newer request has replaced the field since.
            navigationComplete.notifyEvent(didNavigate);
        }
    }
}
