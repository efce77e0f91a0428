/*
 * Passes navigation requests from the core BaseNavigationService to whichever SectionLoader is
 * currently registered. Each loader call is posted to the UI thread, and the request immediately
 * gets back a behavior subject that receives the outcome later. Menu-section, login, downloads and
 * go-back requests complete only when the next non-null loader is set, because that is the only
 * place didNavigateEvent fires. Card, route and close requests complete from the loader's own
 * result, and a loader failure is reported as false. Every setCurrentSectionLoader call also
 * raises a version counter that is published through dataVersion(). The Activity-based entry
 * points throw instead of working.
 */
package ca.evtara.fiberemote;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ca.evtara.fiberemote.core.BaseController;
import ca.evtara.fiberemote.core.authentication.LoginController;
import ca.evtara.fiberemote.core.card.Card;
import ca.evtara.fiberemote.core.card.Card2Controller;
import ca.evtara.fiberemote.core.card.CardController;
import ca.evtara.fiberemote.core.downloadandgo.ui.DownloadsController;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.navigation.impl.BaseNavigationService;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.ui.dynamic.page.PageController;
import ca.evtara.fiberemote.main.MobileSettingsActivity;
import ca.evtara.fiberemote.main.NoOpSectionLoader;
import ca.evtara.fiberemote.main.SectionLoader;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.profiler.Profiler;

import com.dralanor.coffeeshop.crema.concurrent.ThreadUtil;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class AndroidNavigationServiceProxy extends BaseNavigationService implements NavigationServiceProxy
{
    /**
     * Fixed three-entry list of features the base service hands to this proxy, returned as-is by
     * getDelegatedFeatures.
     */
    private static final List<DelegatedFeatures> DELEGATED_FEATURES = TiCollectionsUtils.listOf(new DelegatedFeatures[]{DelegatedFeatures.MENU_SECTIONS,
            DelegatedFeatures.SUBSECTION_NAVIGATION,
            DelegatedFeatures.SERVER_TIME_MONITORING});
    /**
     * Fires TRUE each time a non-null loader is set. Pending menu, login, downloads and go-back
     * requests listen for its first event to finish.
     */
    private final SCRATCHEvent<Boolean> didNavigateEvent = SCRATCHObservables.event();
    /**
     * Counter raised on every setCurrentSectionLoader call. It starts at 0, so the subject built
     * in the constructor first holds 0 and holds 1 after the first set.
     */
    private final AtomicInteger dataVersion = new AtomicInteger();
    private final SCRATCHBehaviorSubject<Integer> dataVersionObservable;
    @NonNull
    private SectionLoader currentSectionLoader = NoOpSectionLoader.sharedInstance;

    /**
     * Proxies navigation from the core engine to the current {@link SectionLoader}.
     *
     * @param originNavigationService the stand-in of the navigation service to proxy
     */
    public AndroidNavigationServiceProxy(final SerializableStandIn<NavigationService> originNavigationService, Profiler profiler)
    {
        super(originNavigationService, profiler);
        this.dataVersionObservable = SCRATCHObservables.behaviorSubject(dataVersion.get());
    }

    @Override
    public void setCurrentActivity(Activity currentActivity)
    {
        // Activities are not tracked here, so callers must register a SectionLoader instead.
        throw new RuntimeException("Use setCurrentSectionLoader()");
    }

    @Override
    public void removeCurrentActivity(Activity currentActivity)
    {
        throw new RuntimeException("Do not use");
    }

    @Override
    public void setCurrentSectionLoader(@Nullable SectionLoader sectionLoader)
    {
        if (sectionLoader != null)
        {
            this.currentSectionLoader = sectionLoader;
            // Fired before the section update, this completes every request still waiting on
            // didNavigateEvent.first() with TRUE. Any new loader does this, whichever section was
            // asked for.
            this.didNavigateEvent.notifyEvent(Boolean.TRUE);
            NavigationSection currentNavigationSection = sectionLoader.getCurrentNavigationSection();
            // The base current section changes only when the loader reports one; a null leaves the
            // previous section in place.
            if (currentNavigationSection != null)
            {
                setCurrentNavigationSection(currentNavigationSection);
            }
        }
        else
        {
            // Clearing does not fire didNavigateEvent, so requests still waiting stay unresolved
            // until a later loader is set.
            this.currentSectionLoader = NoOpSectionLoader.sharedInstance;
        }
        // Raised on both set and clear: setting a loader and then clearing it publishes 1 and then
        // 2.
        dataVersionObservable.notifyEvent(dataVersion.incrementAndGet());
    }

    @Override
    public boolean supportGoBack()
    {
        return true;
    }

    @Override
    public boolean supportNavigateToCard()
    {
        return true;
    }

    @Override
    public boolean supportNavigateToPage()
    {
        return true;
    }

    @Override
    public boolean supportNavigateToOptionsCard()
    {
        return true;
    }

    @Override
    public boolean supportNavigateToOnScreenPurchase()
    {
        return true;
    }

    @Override
    protected SCRATCHObservable<Boolean> doNavigateToMenuSection(final NavigationSection menuSection,
                                                                 @Nullable final Object navigationState,
                                                                 final NavigationService.Transition transition)
    {
        // If SETTINGS is requested while a MobileSettingsActivity is the loader, the result is
        // true at once and the loader is never asked.
        if (shouldSkipNavigateToSettingsSection(menuSection)) {
            return SCRATCHObservables.justTrue();
        }
        final SCRATCHBehaviorSubject<Boolean> result = SCRATCHObservables.behaviorSubject();
        // Subscribing before posting means an event fired while the UI-thread work runs is still
        // caught. The result takes whatever value the next didNavigateEvent carries.
        didNavigateEvent.first().subscribe((token, o) -> result.notifyEvent(o));

        ThreadUtil.runOnUiThread(() -> {
            // The navigation state and transition are ignored, and the loader gets null as the
            // sub-route.
            currentSectionLoader.navigateToSection(menuSection, null);
        });
        return result;
    }

    private boolean shouldSkipNavigateToSettingsSection(final NavigationSection menuSection)
    {
        return menuSection == NavigationSection.SETTINGS
                && getCurrentSectionLoader() instanceof MobileSettingsActivity;
    }

    @Override
    protected SCRATCHObservable<Boolean> doNavigateToMenuSection(final BaseController preselectedSubsection,
                                                                 @Nullable final Object navigationState,
                                                                 final NavigationService.Transition transition,
                                                                 final NavigationSection menuSection)
    {
        // The variant with a preselected subsection is not handled here and always reports false.
        return SCRATCHObservables.justFalse();
    }

    @Override
    protected SCRATCHObservable<Route> navigateToRouteInCurrentContext(final Route route,
                                                                       final NavigationService.Transition transition)
    {
        // The route is returned unchanged, with no context-specific rewrite.
        return SCRATCHObservables.just(route);
    }

    @Override
    protected void setAvailableMenuNavigationSections(final List<NavigationSection> availableMenuNavigationSections)
    {
        // The set removes duplicates and ensures SEARCH is present. For example, [HOME, HOME]
        // becomes two entries, HOME and SEARCH. List order follows the HashSet's iteration, not
        // the input order.
        final Set<NavigationSection> availableSections = new HashSet<>(availableMenuNavigationSections);
        availableSections.add(NavigationSection.SEARCH);
        super.setAvailableMenuNavigationSections(new ArrayList<>(availableSections));
    }

    @Override
    protected SCRATCHObservable<Boolean> doNavigateToSubsection(final BaseController subsection,
                                                                final Object navigationState,
                                                                final Transition transition)
    {
        // Only login and downloads subsections are handled; any other controller gets false at
        // once.
        if (subsection instanceof LoginController)
        {
            return doNavigateToLogin((LoginController) subsection);
        } else if (subsection instanceof DownloadsController)
        {
            return doNavigateToDownloads(navigationState);
        }
        return SCRATCHObservables.justFalse();
    }

    @NonNull
    private SCRATCHObservable<Boolean> doNavigateToLogin(final LoginController subsection)
    {
        final SCRATCHBehaviorSubject<Boolean> result = SCRATCHObservables.behaviorSubject();
        this.didNavigateEvent.first().subscribe((token, o) -> result.notifyEvent(o));

        ThreadUtil.runOnUiThread(() -> {
                currentSectionLoader.loadLoginScreen(subsection);
        });
        return result;
    }

    @NonNull
    private SCRATCHObservable<Boolean> doNavigateToDownloads(final Object navigationState)
    {
        // Precondition: the state must be a Route. A null or any other type throws here on the
        // caller's thread, before anything is posted.
        if (!(navigationState instanceof Route))
        {
            throw new IllegalArgumentException("Downloads expects a subroute of type `Route` as navigation state");
        }

        final Route subRoute = (Route) navigationState;

        final SCRATCHBehaviorSubject<Boolean> result = SCRATCHObservables.behaviorSubject();
        this.didNavigateEvent.first().subscribe((token, o) -> result.notifyEvent(o));

        // As with menu sections, completion waits for the next non-null loader rather than for
        // this call's own result.
        ThreadUtil.runOnUiThread(() -> currentSectionLoader.navigateToSection(NavigationSection.DOWNLOADS, subRoute));
        return result;
    }

    @Override
    protected SCRATCHObservable<Boolean> doNavigateToCard(final CardController card, final CardPresentation cardPresentation, final Transition transition)
    {
        final SCRATCHBehaviorSubject<Boolean> result = SCRATCHObservables.behaviorSubject();
        // The card is taken from the controller on the calling thread, before the work is posted
        // to the UI thread.
        final Card androidCard = card.getCard();
        // Any presentation other than REPLACE is passed to the loader as false.
        boolean replace = cardPresentation == CardPresentation.REPLACE;
        ThreadUtil.runOnUiThread(() -> {
                // The outcome is posted back to the UI thread. A failure becomes false instead of
                // an error, so subscribers always get one value once the loader's result settles.
                currentSectionLoader.navigateToCard(androidCard, replace).then(
                        (r) -> ThreadUtil.runOnUiThread(() -> result.notifyEvent(r)),
                        (e) -> ThreadUtil.runOnUiThread(() -> result.notifyEvent(false))
                );
        });
        return result;
    }

    @Override
    protected SCRATCHObservable<Boolean> doNavigateToCard2(Card2Controller card, CardPresentation cardPresentation, Transition transition)
    {
        final SCRATCHBehaviorSubject<Boolean> result;
        // Like doNavigateToCard, this result stays empty until the loader reports its outcome.
        // A failure becomes false.
        result = SCRATCHObservables.behaviorSubject();
        final Route cardRoute = card.getRoute();
        boolean replace = cardPresentation == CardPresentation.REPLACE;
        ThreadUtil.runOnUiThread(() -> {
            currentSectionLoader.navigateToCard2(cardRoute, replace).then(
                    (r) -> ThreadUtil.runOnUiThread(() -> result.notifyEvent(r)),
                    (e) -> ThreadUtil.runOnUiThread(() -> result.notifyEvent(false))
            );
        });
        return result;
    }

    @Override
    protected SCRATCHObservable<Boolean> doNavigateToPageRoute(Route pageRoute, NavigationService.Transition transition)
    {
        final SCRATCHBehaviorSubject<Boolean> result = SCRATCHObservables.behaviorSubject();
        ThreadUtil.runOnUiThread(() -> {
            // navigateToRoute answers synchronously; only the notification is posted again.
            boolean success = currentSectionLoader.navigateToRoute(pageRoute);
            ThreadUtil.runOnUiThread(() -> result.notifyEvent(success));
        });
        return result;
    }

    @Override
    protected SCRATCHObservable<Boolean> doNavigateToOptionsCard(Route optionsCardRoute, NavigationService.Transition transition)
    {
        final SCRATCHBehaviorSubject<Boolean> result = SCRATCHObservables.behaviorSubject();
        ThreadUtil.runOnUiThread(() -> {
            currentSectionLoader.navigateToOptionsCard(optionsCardRoute).then(
                    (r) -> ThreadUtil.runOnUiThread(() -> result.notifyEvent(r)),
                    (e) -> ThreadUtil.runOnUiThread(() -> result.notifyEvent(false))
            );
        });
        return result;
    }

    @Override
    protected SCRATCHObservable<Boolean> doNavigateToPage(final PageController page, Transition transition)
    {
        // stand alone page activity are not currently supported
        return SCRATCHObservables.justFalse();
    }

    @Override
    public boolean supportNavigateToRoute(String route)
    {
        // A route counts as supported if the base supports it or the current loader does. The
        // answer can therefore change whenever the loader is replaced.
        return super.supportNavigateToRoute(route) || currentSectionLoader.supportNavigateToRoute(new Route(route));
    }

    @Override
    protected SCRATCHObservable<Boolean> doNavigateToRoute(Route route, Transition transition)
    {
        final SCRATCHBehaviorSubject<Boolean> finalObservable = SCRATCHObservables.behaviorSubject();

        // The core flow is tried first and only its first answer is used, observed on the UI
        // thread so the fallback loader call runs there. For example, core false and loader true
        // gives true; core true skips the loader entirely.
        super.doNavigateToRoute(route, transition).first().observeOn(UiThreadDispatchQueue.newInstance()).subscribe((token, coreFlow) -> {
            if (coreFlow)
            {
                finalObservable.notifyEvent(Boolean.TRUE);
            }
            else
            {
                boolean androidFlow = currentSectionLoader.navigateToRoute(route);
                ThreadUtil.runOnUiThread(() -> {
                    finalObservable.notifyEvent(androidFlow);
                });
            }
        });

        return finalObservable;
    }

    @Override
    protected SCRATCHObservable<Boolean> doGoBack(NavigationService.Transition transition) {
        final SCRATCHBehaviorSubject<Boolean> result = SCRATCHObservables.behaviorSubject();
        // Going back completes only when the next non-null loader is set, with that event's value.
        this.didNavigateEvent.first().subscribe((token, o) -> result.notifyEvent(o));

        ThreadUtil.runOnUiThread(() -> {
                currentSectionLoader.goBack();
        });
        return result;
    }

    @Override
    protected SCRATCHObservable<Boolean> doCloseCard(final NavigationService.Transition transition)
    {
        final SCRATCHBehaviorSubject<Boolean> result = SCRATCHObservables.behaviorSubject();
        ThreadUtil.runOnUiThread(() -> {
            // The loader's close result is not checked, so the request always reports TRUE once it
            // has run.
            currentSectionLoader.closeOpenedCard();
            ThreadUtil.runOnUiThread(() -> result.notifyEvent(Boolean.TRUE));
        });
        return result;
    }

    @Override
    protected SCRATCHObservable<Boolean> doCloseAllCards(CardType cardType, final NavigationService.Transition transition)
    {
        final SCRATCHBehaviorSubject<Boolean> result = SCRATCHObservables.behaviorSubject();
        // ANY closes the opened card and OPTIONS closes the opened options card. Any other value
        // throws at once, before anything is posted.
        switch (cardType)
        {
            case ANY:
                ThreadUtil.runOnUiThread(() -> {
                    currentSectionLoader.closeOpenedCard();
                    ThreadUtil.runOnUiThread(() -> result.notifyEvent(Boolean.TRUE));
                });
                break;
            case OPTIONS:
                ThreadUtil.runOnUiThread(() -> {
                    currentSectionLoader.closeOpenedOptionsCard();
                    ThreadUtil.runOnUiThread(() -> result.notifyEvent(Boolean.TRUE));
                });
                break;
            default:
                throw new UnexpectedEnumValueException(cardType);
        }
        return result;
    }

    @Override
    protected List<DelegatedFeatures> getDelegatedFeatures()
    {
        return DELEGATED_FEATURES;
    }

    @Override
    public SCRATCHObservable<Integer> dataVersion()
    {
        return this.dataVersionObservable;
    }

    @Override
    @NonNull
    public SectionLoader getCurrentSectionLoader()
    {
        return this.currentSectionLoader;
    }
}
