package ca.evtara.fiberemote.tv;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentOnAttachListener;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import ca.evtara.fiberemote.NavigationServiceProxy;
import ca.evtara.fiberemote.TvDeepLinkActivity;
import ca.evtara.fiberemote.core.BaseController;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.PinSettings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEvents$AppLaunch;
import ca.evtara.fiberemote.core.authentication.LoginController;
import ca.evtara.fiberemote.core.card.Card2Controller;
import ca.evtara.fiberemote.core.card.CardController;
import ca.evtara.fiberemote.core.configuration.FonsePanelPinSettings;
import ca.evtara.fiberemote.core.epg.EpgController;
import ca.evtara.fiberemote.core.epg.EpgFormat;
import ca.evtara.fiberemote.core.epg.ListEpgController;
import ca.evtara.fiberemote.core.favorite.FavoriteSettingsController;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.lisenses.LicensesController;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.navigation.impl.BaseNavigationService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.ReadOnlyApplicationPreferences;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteParser;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsController;
import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvAdminPanelSettingsController;
import ca.evtara.fiberemote.core.tv.launchscreen.TvUnlimitedInternetLaunchScreenController;
import ca.evtara.fiberemote.core.ui.dynamic.page.PageController;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.core.vod.entity.VodProviderCollection;
import ca.evtara.fiberemote.core.watchon.device.WatchOnDeviceController;
import ca.evtara.fiberemote.dynamic.dialog.TargetedCustomerMessageActivity;
import ca.evtara.fiberemote.main.SectionLoader;
import ca.evtara.fiberemote.managers.AndroidApplicationPreferencesManager;
import ca.evtara.fiberemote.ticore.PlatformIdentifier;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.profiler.Profiler;
import ca.evtara.fiberemote.tv.audio.AudioControlFragment;
import ca.evtara.fiberemote.tv.card.CardTvActivity;
import ca.evtara.fiberemote.tv.card.revamp.CardTvActivity2;
import ca.evtara.fiberemote.tv.favorite.FavoriteTvActivity;
import ca.evtara.fiberemote.tv.login.LoginTvActivity;
import ca.evtara.fiberemote.tv.osp.OnScreenPurchaseFlowTvActivity;
import ca.evtara.fiberemote.tv.page.PanelsPageTvActivity;
import ca.evtara.fiberemote.tv.playback.PlaybackTvActivity;
import ca.evtara.fiberemote.tv.recordings.RecordingsPageTvActivity;
import ca.evtara.fiberemote.tv.screensaver.ScreensaverTvActivity;
import ca.evtara.fiberemote.tv.settings.SubSettingsTvFragment;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.dralanor.coffeeshop.crema.concurrent.ThreadUtil;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

public class AndroidTvNavigationServiceProxy extends BaseNavigationService implements NavigationServiceProxy
{
    /**
     * Bounds the wait for the VOD provider collection in navigateToCraveRoute. On timeout or any
     * other error an empty collection is used, so createCraveVodRoute then falls back to one of
     * its default routes.
     */
    public static final SCRATCHDuration START_CRAVE_TIMEOUT = SCRATCHDuration.ofSeconds(10);
    /**
     * Returned as-is by getDelegatedFeatures; the list is shared across calls.
     */
    private static final List<DelegatedFeatures> DELEGATED_FEATURES = TiCollectionsUtils.listOf(DelegatedFeatures.MENU_SECTIONS,
                                                                                                DelegatedFeatures.SERVER_TIME_MONITORING);

    /**
     * Fired with true on every setCurrentActivity call. Navigations that start a new activity
     * subscribe to its first value, so their result settles once the started activity registers
     * itself, not when startActivity returns.
     */
    private final SCRATCHEvent<Boolean> didNavigateEvent = SCRATCHObservables.event();

    /**
     * The top of this stack is the current activity. Every read and write synchronizes on the
     * stack itself. removeCurrentActivity can take out any entry, not just the top, so activities
     * may unregister out of order.
     */
    private final Stack<FragmentActivity> currentActivityStack = new Stack<>();
    /**
     * Holds the activity most recently passed to setCurrentActivity. Removals do not update it.
     * doCloseAllCards observes it to finish card activities as they come to the front.
     */
    private final SCRATCHBehaviorSubject<FragmentActivity> currentActivityObservable = SCRATCHObservables.behaviorSubject();
    private final CrashlyticsAdapter crashlyticsAdapter;
    private final ApplicationPreferences applicationPreferences;
    private final ControllerFactory controllerFactory;

    /**
     * Lets getCurrentActivity still return an activity while the stack is empty between one
     * activity's removal and the next one's registration. It is set only when a removal empties
     * the stack and cleared by the next push.
     */
    @Nullable
    private FragmentActivity lastRemovedActivity = null;

    public AndroidTvNavigationServiceProxy(SerializableStandIn<NavigationService> proxiedNavigationService,
                                           Profiler profiler)
    {
        super(proxiedNavigationService, profiler);
        // The three collaborators are read once from the current environment at construction.
        // Changing the environment later does not affect these fields; other methods fetch their
        // services from the environment on each call.
        this.crashlyticsAdapter = EnvironmentFactory.currentEnvironment.provideCrashlyticsAdapter();
        this.applicationPreferences = EnvironmentFactory.currentEnvironment.provideApplicationPreferences();
        this.controllerFactory = EnvironmentFactory.currentEnvironment.provideControllerFactory();
    }

    @Override
    public void setCurrentActivity(Activity activity)
    {
        synchronized (currentActivityStack)
        {
            // The cast happens before the push, so passing an activity that is not a
            // FragmentActivity throws and leaves the stack unchanged.
            currentActivityStack.push((FragmentActivity) activity);
            // A fresh registration makes the remembered fallback activity stale.
            lastRemovedActivity = null;
        }
        // Notified outside the lock so subscribers never run while the stack is locked.
        currentActivityObservable.notifyEventIfChanged((FragmentActivity) activity);
        // Settles any pending navigation that subscribed to the first value of this event, such as
        // a page route or a card shown as an activity.
        didNavigateEvent.notifyEvent(true);
    }

    @Override
    public void removeCurrentActivity(Activity activity)
    {
        synchronized (currentActivityStack)
        {
            // Stack.remove(Object) deletes the first equal element wherever it sits. Removing an
            // activity that was never registered, or one already removed, throws.
            if (currentActivityStack.remove(activity) == false)
            {
                throw new RuntimeException("trying to remove activity that was not set");
            }

            // Only the removal that empties the stack is remembered. Example: push A, push B,
            // remove A leaves [B]; remove B then stores B as the fallback.
            if (currentActivityStack.isEmpty())
            {
                lastRemovedActivity = (FragmentActivity) activity;
            }
        }
    }

    @Nullable
    public FragmentActivity getCurrentActivity()
    {
        // Reads under the same lock as the writers. Example: push A, push B returns B; remove B
        // returns A; remove A empties the stack and keeps returning A until the next push.
        synchronized (currentActivityStack)
        {
            if (currentActivityStack.isEmpty())
            {
                return lastRemovedActivity;
            }
            else
            {
                return currentActivityStack.peek();
            }
        }
    }

    @Override
    public void setCurrentSectionLoader(@Nullable SectionLoader sectionLoader)
    {
        // Section loaders are not used here because activities register through
        // setCurrentActivity, so every call fails immediately.
        throw new RuntimeException("Use setCurrentActivity()");
    }

    @NonNull
    @Override
    public SectionLoader getCurrentSectionLoader()
    {
        // No section loader exists in this proxy, so this always throws.
        throw new UnsupportedOperationException();
    }

    @Override
    protected SCRATCHObservable<Boolean> doNavigateToMenuSection(BaseController currentController, @Nullable Object parameters, Transition transition, NavigationSection section)
    {
        // Every menu section is shown by starting the main TV activity with the section in its
        // intent. The result comes from attemptStartIntent, which is true as soon as startActivity
        // returns, not when the main activity registers.
        FragmentActivity activity = getCurrentActivity();
        if (activity == null)
        {
            return SCRATCHObservables.justFalse();
        }

        Intent mainActivityIntent = MainTvActivity.newIntent(activity, section);
        return attemptStartIntent(mainActivityIntent);
    }

    @Override
    public boolean supportNavigateToSubsection(NavigationSection navigationSection)
    {
        // Adds the generic sub-section-controller entry to what the base class supports. Its EPG
        // cases are handled by the NavigationSection overload of doNavigateToSubsection below.
        return navigationSection == NavigationSection.SUB_SECTION_CONTROLLER || super.supportNavigateToSubsection(navigationSection);
    }

    @Override
    protected SCRATCHObservable<Route> navigateToRouteInCurrentContext(Route route, Transition transition)
    {
        // The route is passed through unchanged; nothing is resolved against the current activity
        // here.
        return SCRATCHObservables.just(route);
    }

    @Override
    protected SCRATCHObservable<Boolean> doNavigateToSubsection(BaseController subSectionController, Object param, Transition transition)
    {
        FragmentActivity activity = getCurrentActivity();
        if (activity == null)
        {
            return SCRATCHObservables.justFalse();
        }

        // Dispatches on the controller's runtime type. Each matched branch returns true right
        // after the fragment is added or startActivity is called, without waiting for the target
        // to appear. Any other controller type gives false.
        if (subSectionController instanceof TvSettingsController)
        {
            // Settings controllers are shown as guided-step fragments added to the current
            // activity, not as a new activity. This expects the current activity's layout to
            // contain the guided-step container id.
            GuidedStepSupportFragment subSettingsTvFragment = SubSettingsTvFragment.newInstance((TvSettingsController) subSectionController);
            GuidedStepSupportFragment.add(activity.getSupportFragmentManager(), subSettingsTvFragment, ca.virginmobile.tv.android.R.id.guided_step_fragment_container);

            return SCRATCHObservables.justTrue();
        }
        else if (subSectionController instanceof FavoriteSettingsController)
        {
            Intent favoritesSettingsActivityIntent = FavoriteTvActivity.newIntent(activity);
            activity.startActivity(favoritesSettingsActivityIntent);

            return SCRATCHObservables.justTrue();
        }
        else if (subSectionController instanceof TvUnlimitedInternetLaunchScreenController)
        {
            Intent unlimitedInternetLaunchScreenIntent = UnlimitedInternetLaunchScreenTvActivity.newIntent(activity);
            activity.startActivity(unlimitedInternetLaunchScreenIntent);

            return SCRATCHObservables.justTrue();
        }
        else if (subSectionController instanceof WatchOnDeviceController)
        {
            // Only an intent for the playback activity is started. The controller itself is not
            // passed along.
            Intent playbackActivityIntentt = PlaybackTvActivity.newIntent(activity);
            activity.startActivity(playbackActivityIntentt);

            return SCRATCHObservables.justTrue();
        }
        else if (subSectionController instanceof LicensesController)
        {
            Intent ossLicensesMenuActivityIntent = new Intent(activity, OssLicensesMenuActivity.class);
            activity.startActivity(ossLicensesMenuActivityIntent);

            return SCRATCHObservables.justTrue();
        }
        else if (subSectionController instanceof LoginController)
        {
            Intent loginIntent = new Intent(activity, LoginTvActivity.class);
            // The login mode travels as the enum constant's name string under this extra key, so
            // whatever reads it has to map it back by name.
            loginIntent.putExtra("INTENT_LOGIN_CONTROLLER_MODE", ((LoginController) subSectionController).mode().name());

            activity.startActivity(loginIntent);

            return SCRATCHObservables.justTrue();
        }

        return SCRATCHObservables.justFalse();
    }

    @Override
    protected SCRATCHObservable<Boolean> doNavigateToSubsection(NavigationSection navigationSection, Object param, Transition transition)
    {
        if (navigationSection == NavigationSection.SUB_SECTION_CONTROLLER)
        {
            // Both EPG controller kinds are handled here and are not passed to the base class.
            // EpgController selects the grid format and ListEpgController the list format.
            boolean isEpgController = (param instanceof EpgController);
            boolean isListEpgController = (param instanceof ListEpgController);

            if (isEpgController || isListEpgController)
            {
                FragmentActivity activity = getCurrentActivity();
                if (activity == null)
                {
                    return SCRATCHObservables.justFalse();
                }

                // The EPG is shown only over the playback activity. For any other current activity
                // nothing is displayed, but the method still returns true.
                if (activity instanceof PlaybackTvActivity)
                {
                    ((PlaybackTvActivity) activity).showEpg(isEpgController ? EpgFormat.GRID : EpgFormat.LIST);
                }

                return SCRATCHObservables.justTrue();
            }
        }
        // Any other section, or a sub-section param that is not an EPG controller, goes to the
        // base class.
        return super.doNavigateToSubsection(navigationSection, param, transition);
    }

    @Override
    protected SCRATCHObservable<Boolean> doNavigateToCard(CardController cardController, CardPresentation presentation, Transition transition)
    {
        // Both card controller kinds are wrapped in a CardHelper so navigateToCardInternal can
        // treat them the same way.
        return navigateToCardInternal(new CardControllerHelper(cardController));
    }

    @Override
    protected SCRATCHObservable<Boolean> doNavigateToCard2(Card2Controller card2Controller, CardPresentation presentation, Transition transition)
    {
        return navigateToCardInternal(new Card2ControllerHelper(card2Controller));
    }

    @Override
    protected SCRATCHObservable<Boolean> doNavigateToOptionsCard(Route route, Transition transition)
    {
        // Options cards are not supported, matching supportNavigateToOptionsCard returning false,
        // so every call throws.
        throw new UnsupportedOperationException();
    }

    private SCRATCHObservable<Boolean> navigateToCardInternal(CardHelper cardHelper)
    {
        FragmentActivity activity = getCurrentActivity();
        if (activity == null)
        {
            return SCRATCHObservables.justFalse();
        }

        // This subject can be fed from two places: the next activity registration through
        // didNavigateEvent, and, for recording cards, the fragment lifecycle observer set up in
        // proceedToNavigateToCard.
        SCRATCHBehaviorSubject<Boolean> didNavigate = SCRATCHObservables.behaviorSubject();

        didNavigateEvent.first() // subscription will be disposed after first notify
                .subscribe((token, value) -> didNavigate.notifyEvent(value));

        // Recording and recording-conflict cards are shown as fragments inside the current
        // activity, including over the player, so the player is collapsed only for other cards.
        boolean recordingCard = cardHelper.isRecordingCard() || cardHelper.isRecordingConflictsCard();
        if (activity instanceof PlaybackTvActivity && !recordingCard)
        {
            // must first collapse media player before navigating
            SCRATCHObservable<Boolean> collapseMediaPlayerBeforeNavigateObservable = ((PlaybackTvActivity) activity).
                    collapseMediaPlayerBeforeNavigate();
            // The collapse result is not inspected; the card navigation proceeds once the collapse
            // observable emits, whatever value it carries.
            return collapseMediaPlayerBeforeNavigateObservable.switchMap((isCollapsed) -> proceedToNavigateToCard(cardHelper, activity, didNavigate));

        }
        return proceedToNavigateToCard(cardHelper, activity, didNavigate);
    }

    private SCRATCHObservable<Boolean> proceedToNavigateToCard(CardHelper cardHelper, FragmentActivity activity, SCRATCHBehaviorSubject<Boolean> didNavigate)
    {
        // Only the first value of the fragment lookup is used. It is handled on the UI thread
        // because fragment transactions and activity starts happen there.
        createRecordingCardFragment(cardHelper)
                .first()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, cardFragment -> {
                    if (cardFragment.isPresent())
                    {
                        // The attach listener is registered before the fragment is added so the
                        // attach callback cannot be missed. It then follows the fragment's
                        // lifecycle and settles didNavigate with true on resume or false on
                        // destroy.
                        activity.getSupportFragmentManager().addFragmentOnAttachListener(new NotifyNavigationOnResume(cardFragment.get(), activity, didNavigate));
                        showRecordings(activity, cardFragment.get());
                    }
                    else if (cardHelper.navigateToCard(activity))
                    {
                        // When the helper reports it navigated, true is sent at once. When it
                        // reports false, didNavigate is left for the next setCurrentActivity to
                        // settle.
                        didNavigate.notifyEvent(true);
                    }
                });

        // Returned before the asynchronous work above has run, so callers have to subscribe to see
        // the outcome.
        return didNavigate;
    }

    private SCRATCHObservable<SCRATCHOptional<GuidedStepSupportFragment>> createRecordingCardFragment(CardHelper cardHelper)
    {
        // A conflicts card is checked first, so it wins if a helper reports both kinds. An empty
        // optional means the card is not a recording card and is navigated to through the helper
        // instead.
        if (cardHelper.isRecordingConflictsCard())
        {
            return cardHelper.createRecordingConflictsCardFragment().map(SCRATCHMappers.asOptional());
        }
        if (cardHelper.isRecordingCard())
        {
            return cardHelper.createRecordingCardFragment().map(SCRATCHMappers.asOptional());
        }
        return SCRATCHObservables.justEmptyOptional();
    }

    private void showRecordings(FragmentActivity activity, GuidedStepSupportFragment recordingFragment)
    {
        // The playback activity hosts recording settings itself. Any other activity gets the
        // fragment added to its guided-step container, like the settings sub-sections.
        if (activity instanceof PlaybackTvActivity)
        {
            ((PlaybackTvActivity) activity).showRecordingSettings(recordingFragment);
        }
        else
        {
            GuidedStepSupportFragment.add(activity.getSupportFragmentManager(), recordingFragment, ca.virginmobile.tv.android.R.id.guided_step_fragment_container);
        }
    }

    @Override
    protected SCRATCHObservable<Boolean> doNavigateToPageRoute(Route pageRoute, Transition transition)
    {
        FragmentActivity activity = getCurrentActivity();
        if (activity == null)
        {
            return SCRATCHObservables.justFalse();
        }

        // Settles only when the started page activity registers through setCurrentActivity.
        // proceedToStartIntent does not notify it itself.
        SCRATCHBehaviorSubject<Boolean> didStartActivity = SCRATCHObservables.behaviorSubject();
        didNavigateEvent.first() // subscription will be disposed after first notify
                .subscribe(subscriptionManager, didStartActivity::notifyEvent);

        // A leading "page" segment is consumed if present, then the next segment chooses the
        // activity. Example: segments page, recordings gives RecordingsPageTvActivity; page
        // followed by anything else gives PanelsPageTvActivity. Either way the activity receives
        // the full original route, not the parsed remainder.
        RouteParser pageRouteParser = new RouteParser(pageRoute);
        pageRouteParser.pollNextPathSegmentIfNamed("page");
        Intent pageActivityIntent;
        if (pageRouteParser.isNextPathSegmentNamed("recordings"))
        {
            pageActivityIntent = RecordingsPageTvActivity.newIntent(activity, pageRoute);
        }
        else
        {
            pageActivityIntent = PanelsPageTvActivity.newIntent(activity, pageRoute);
        }
        // With the player on top, the page activity is started once the collapse observable emits,
        // whatever value it carries.
        if ((activity instanceof PlaybackTvActivity))
        {
            return ((PlaybackTvActivity) activity).collapseMediaPlayerBeforeNavigate()
                                                  .switchMap((isCollapsed) -> proceedToStartIntent(pageActivityIntent, activity, didStartActivity));
        }
        return proceedToStartIntent(pageActivityIntent, activity, didStartActivity);
    }

    private SCRATCHObservable<Boolean> proceedToStartIntent(Intent intent, FragmentActivity activity, SCRATCHObservable<Boolean> didStartActivity)
    {
        activity.startActivity(intent, null);
        // Returns the subject it was given, so the result comes from the new activity's
        // registration and not from startActivity itself.
        return didStartActivity;
    }

    @Override
    protected SCRATCHObservable<Boolean> doNavigateToPage(PageController controller, Transition transition)
    {
        // Page controllers are not navigated to directly, so this always gives false; pages are
        // reached through doNavigateToPageRoute.
        return SCRATCHObservables.justFalse();
    }

    @Override
    public boolean supportNavigateToRoute(String route)
    {
        // The string is parsed once into a Route for the local predicates, while the base class
        // check gets the raw string. Support is claimed as soon as any check matches.
        Route castRoute = new Route(route);

        return super.supportNavigateToRoute(route) ||
                RouteUtil.isOsSettingsRoute(castRoute) ||
                RouteUtil.isOsAdvancedSettingsRoute(castRoute) ||
                RouteUtil.isOsVolumeRoute(castRoute) ||
                RouteUtil.isUniversalRemoteSetupRoute(castRoute) ||
                RouteUtil.isMerlinRemoteSetupRoute(castRoute) ||
                RouteUtil.isWifiSettingsRoute(castRoute) ||
                RouteUtil.isNetflixRoute(castRoute) ||
                RouteUtil.isCraveRoute(castRoute) ||
                RouteUtil.isEpgRoute(castRoute) ||
                RouteUtil.isAdminPanelRoute(castRoute) ||
                RouteUtil.isExternalAppForPackageRoute(castRoute) ||
                RouteUtil.isExternalAppForUriRoute(castRoute) ||
                RouteUtil.isPlayRoute(castRoute) ||
                RouteUtil.isScreensaverRoute(castRoute) ||
                RouteUtil.isTargetedCustomerMessagingRoute(castRoute) ||
                RouteUtil.isPlatformLauncherAppRoute(castRoute);
    }

    @Override
    protected SCRATCHObservable<Boolean> doNavigateToRoute(Route route, Transition transition)
    {
        // Settings-prefixed favorites and recommendations routes are replaced by their sub-route
        // from index 1, so the plain favorites and recommendations checks further down can match
        // them.
        if (RouteUtil.isSettingsFavoritesRoute(route) ||
            RouteUtil.isSettingsPersonalizedRecommendationsRoute(route))
        {
            route = route.getSubRoute(1);
        }

        // Runs before the base class gets the route, so the EPG position is stored even when the
        // base class ends up handling the navigation.
        if (RouteUtil.isEpgRoute(route))
        {
            setEpgPositionFromRoute(route);
        }

        // Can be fed both by the next activity registration and by the local handler chosen below;
        // subscribers see whichever notifies.
        SCRATCHBehaviorSubject<Boolean> didNavigateToRouteBehaviorSubject = SCRATCHObservables.behaviorSubject();
        didNavigateEvent.first() // subscription will be disposed after first notify
                .subscribe((token, value) -> didNavigateToRouteBehaviorSubject.notifyEvent(value));

        Route finalRoute = route;
        // The base class gets the first try. Only its first answer is used, and it is handled on
        // the UI thread because the local handlers start activities, show dialogs and add
        // fragments.
        super.doNavigateToRoute(route, transition)
             .first()
             .observeOn(UiThreadDispatchQueue.newInstance())
             .subscribe((token, didNavigateToParent) -> {
                 // The base class handled the route, so the local handlers are skipped.
                 if (didNavigateToParent)
                 {
                     didNavigateToRouteBehaviorSubject.notifyEvent(true);
                     return;
                 }

                 // Stays false when no predicate matches. The checks run in order and the first
                 // match wins, so a route matching several predicates goes to the earliest one.
                 SCRATCHObservable<Boolean> didNavigate = SCRATCHObservables.justFalse();

                 // The favorites screen needs a current activity; without one the default false
                 // result stands.
                 if (RouteUtil.isFavoritesRoute(finalRoute))
                 {
                     if (getCurrentActivity() != null)
                     {
                         Intent favoritesActivityIntent = FavoriteTvActivity.newIntent(getCurrentActivity());
                         didNavigate = attemptStartIntent(favoritesActivityIntent);
                     }
                 }
                 else if (RouteUtil.isPersonalizedRecommendationsRoute(finalRoute))
                 {
                     didNavigate = navigateToSettingsPersonalizedRecommendations();
                 }
                 else if (RouteUtil.isOsSettingsRoute(finalRoute))
                 {
                     // Settings action intents have no explicit component, so
                     // preventVideoPlayerCrash leaves the player open for them.
                     Intent settingsActivityIntent = new Intent(Settings.ACTION_SETTINGS);
                     didNavigate = attemptStartIntent(settingsActivityIntent);
                 }
                 else if (RouteUtil.isOsAdvancedSettingsRoute(finalRoute))
                 {
                     didNavigate = startAdvancedSettings();
                 }
                 else if (RouteUtil.isOsVolumeRoute(finalRoute))
                 {
                     // The volume control is a dialog on the current activity rather than a new
                     // screen, and it reports true as soon as it is shown.
                     didNavigate = showDialog(AudioControlFragment.newInstance());
                 }
                 else if (RouteUtil.isUniversalRemoteSetupRoute(finalRoute))
                 {
                     didNavigate = startUniversalRemoteSetup();
                 }
                 else if (RouteUtil.isMerlinRemoteSetupRoute(finalRoute))
                 {
                     didNavigate = startMerlinRemoteSetup();
                 }
                 else if (RouteUtil.isWifiSettingsRoute(finalRoute))
                 {
                     Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                     didNavigate = attemptStartIntent(wifiSettingsIntent);
                 }
                 else if (RouteUtil.isNetflixRoute(finalRoute))
                 {
                     didNavigate = navigateToNetflixRoute(finalRoute);
                 }
                 else if (RouteUtil.isCraveRoute(finalRoute))
                 {
                     didNavigate = navigateToCraveRoute();
                 }
                 else if (RouteUtil.isAdminPanelRoute(finalRoute))
                 {
                     didNavigate = navigateToAdminPanel(finalRoute);
                 }
                 else if (RouteUtil.isExternalAppForPackageRoute(finalRoute))
                 {
                     didNavigate = navigateToExternalAppForPackage(finalRoute);
                 }
                 else if (RouteUtil.isExternalAppForUriRoute(finalRoute))
                 {
                     didNavigate = navigateToExternalAppForUri(finalRoute);
                 }
                 else if (RouteUtil.isPlayRoute(finalRoute))
                 {
                     didNavigate = doNavigateAndExecutePlayRouteCommand(finalRoute);
                 }
                 else if (RouteUtil.isScreensaverRoute(finalRoute))
                 {
                     didNavigate = navigateToScreensaver();
                 }
                 else if (RouteUtil.isTargetedCustomerMessagingRoute(finalRoute))
                 {
                     didNavigate = navigateToTargetedCustomerMessaging();
                 }
                 else if (RouteUtil.isOnScreenPurchaseRoute(finalRoute))
                 {
                     didNavigate = navigateToOnScreenPurchase(finalRoute);
                 }
                 else if (RouteUtil.isPlatformLauncherAppRoute(finalRoute))
                 {
                     didNavigate = navigateToPlatformLauncherApp();
                 }
                 // Forwards only the handler's first result. For handlers whose observable settles
                 // on activity registration, this and the earlier didNavigateEvent subscription
                 // both feed the same subject.
                 didNavigate.first()
                            .subscribe((innerToken, direct) -> didNavigateToRouteBehaviorSubject.notifyEvent(direct));
             });
        return didNavigateToRouteBehaviorSubject;
    }

    private void setEpgPositionFromRoute(Route epgRoute)
    {
        // Nothing is stored when there is no current activity or the EPG route has no sub-route.
        Route epgRouteSubRouteRoute = RouteUtil.getSubRouteFromEpgRoute(epgRoute);
        FragmentActivity activity = getCurrentActivity();
        if (activity != null && epgRouteSubRouteRoute != null)
        {
            // The EPG service is told to include the channel whose id is the path segment after
            // "channel", and the sub-route is persisted as the EPG position, both derived from the
            // same sub-route.
            EnvironmentFactory.currentEnvironment.provideEpgService()
                                                 .forciblyFilterInChannelId(epgRouteSubRouteRoute.getPathSegmentAfter("channel"));

            new AndroidApplicationPreferencesManager(activity).setEpgPositionFromRoute(epgRouteSubRouteRoute.getPersistableString());
        }
    }

    private SCRATCHObservable<Boolean> attemptStartIntent(Intent intent)
    {
        // Returns false without a current activity. Otherwise it resolves to true as soon as
        // startActivity returns, without waiting for the target to register.
        Context context = getCurrentActivity();
        if (context == null)
        {
            return SCRATCHObservables.justFalse();
        }

        // Runs before the start attempt, so the media player may already be closed even if the
        // start then fails.
        preventVideoPlayerCrash(intent);
        try
        {
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            // No activity matched the intent. The exception is recorded with the crash logger and
            // the navigation reports false instead of throwing.
            crashlyticsAdapter.recordException(e, true);
            return SCRATCHObservables.justFalse();
        }

        return SCRATCHObservables.justTrue();
    }

    private SCRATCHObservable<Boolean> showDialog(DialogFragment dialogFragment)
    {
        FragmentActivity activity = getCurrentActivity();
        if (activity != null)
        {
            // Shown with the fixed tag "dialog" on the current activity's fragment manager; true
            // means the show was requested, not that the dialog is already visible.
            dialogFragment.show(activity.getSupportFragmentManager(), "dialog");
            return SCRATCHObservables.justTrue();
        }
        return SCRATCHObservables.justFalse();
    }

    private SCRATCHObservable<Boolean> startUniversalRemoteSetup()
    {
        // The pairing dialog is requested by broadcast. Its success intent is the launch intent of
        // a fixed package, which is null when that package has no launch intent or no activity is
        // registered.
        Intent universalRemoteSetupIntent = new Intent("askey.ASKEY_PAIR_DIALOG");

        // The title and message are localized at call time, so they follow the locale in effect
        // when the route is handled.
        universalRemoteSetupIntent.putExtra("SUCCESS_INTENT", externalAppIntentFromPackageName("com.omni.simplesetup"));
        universalRemoteSetupIntent.putExtra("DIALOG_TITLE", CoreLocalizedStrings.SETTINGS_UNIVERSAL_REMOTE_SETUP_TITLE.get());
        universalRemoteSetupIntent.putExtra("DIALOG_MESSAGE", CoreLocalizedStrings.SETTINGS_UNIVERSAL_REMOTE_SETUP_MESSAGE.get());

        Context context = getCurrentActivity();
        if (context != null)
        {
            // True means the broadcast was sent; sendBroadcast does not report whether any
            // receiver handled it.
            context.sendBroadcast(universalRemoteSetupIntent);
            return SCRATCHObservables.justTrue();
        }
        return SCRATCHObservables.justFalse();
    }

    private SCRATCHObservable<Boolean> startMerlinRemoteSetup()
    {
        Intent merlinRemoteSetupIntent = new Intent();
        // An explicit package and class are set, so the intent resolves to that component only and
        // attemptStartIntent reports false if it is not installed.
        merlinRemoteSetupIntent.setPackage("com.commscope.rcu.bell");
        merlinRemoteSetupIntent.setAction(Intent.ACTION_MAIN);
        merlinRemoteSetupIntent.setClassName("com.commscope.rcu.bell", "com.commscope.rcu.base.RcuActivity");
        return attemptStartIntent(merlinRemoteSetupIntent);
    }

    private SCRATCHObservable<Boolean> navigateToNetflixRoute(Route route)
    {
        Intent netflixIntent;
        // isAppEnabled is false both for a missing package and for a disabled one; either way the
        // else branch opens the system app-details screen for that package instead of launching
        // it.
        if (isAppEnabled("com.netflix.ninja"))
        {
            ReadOnlyApplicationPreferences readOnlyApplicationPreferences = EnvironmentFactory.currentEnvironment.provideApplicationPreferences();
            // An explicit URI param wins. Without it the URI is the deep-link path preference, a
            // "?" and the source-type param; example: path preference P and source type S give
            // "P?S".
            String routeUriParam = route.getParam("netflixUri");
            if (routeUriParam == null)
            {
                String sourceTypeInputSource = route.getParam("netflixSourceType");

                String netflixDeepLinkPath = readOnlyApplicationPreferences.getString(FonseApplicationPreferenceKeys.NETFLIX_DEEP_LINK_PATH);
                String uri = netflixDeepLinkPath + "?" + sourceTypeInputSource;
                netflixIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            }
            else
            {
                netflixIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(routeUriParam));
            }

            // The package restriction limits resolution to the streaming package, and
            // FLAG_INCLUDE_STOPPED_PACKAGES lets it match even if that package is in the stopped
            // state.
            netflixIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            netflixIntent.setPackage("com.netflix.ninja");
        }
        else
        {
            Uri uri = Uri.fromParts("package", "com.netflix.ninja", null);
            netflixIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        }
        SCRATCHObservable<Boolean> startActivityObservable = attemptStartIntent(netflixIntent);
        // The callback logs analytics and records the app as recently used only when the start
        // succeeded; the same observable is returned to the caller.
        startActivityObservable.first()
                               .subscribe(subscriptionManager, new ExternalAppStartIntentResultCallback(route, netflixIntent, getAnalyticsService()));

        return startActivityObservable;
    }

    private SCRATCHObservable<Boolean> navigateToPlatformLauncherApp()
    {
        // ACTION_MAIN with CATEGORY_HOME resolves to the device's home launcher activity.
        Intent launchLauncherAppIntent = new Intent().setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        return attemptStartIntent(launchLauncherAppIntent);
    }

    @Nullable
    private static VodProvider findVodProviderById(String idToFind, List<VodProvider> vodProviders)
    {
        // An empty id is never matched, even against a provider whose id is empty; the first
        // provider with an equal id is returned.
        if (!idToFind.isEmpty())
        {
            for (VodProvider currentVodProvider : vodProviders)
            {
                if (currentVodProvider.getId().equals(idToFind))
                {
                    return currentVodProvider;
                }
            }
        }
        return null;
    }

    public static String createCraveVodRoute(VodProviderCollection vodProviderCollection, ApplicationPreferences applicationPreferences)
    {
        // Only the first two entries of the priority list are considered. With fewer than two
        // entries the result is a provider page route built from three empty strings, whatever the
        // subscriptions are.
        List<String> providerPriorityList = applicationPreferences.getList(FonseApplicationPreferenceKeys.UNIVERSAL_SMARTPLAY_PROVIDER_PRIORITY_LIST);
        List<VodProvider> subscribedProviders = vodProviderCollection.allSubscribedProviders();

        if (providerPriorityList.size() < 2)
        {
            return RouteUtil.createVodProviderPageRoute("", "", "");
        }

        String firstAppId = providerPriorityList.get(0);
        // A null entry in the list is normalized by defaultString before lookup;
        // findVodProviderById treats an empty id as no match.
        String firstAppIdOrEmpty = SCRATCHStringUtils.defaultString(firstAppId);
        VodProvider firstVodProvider = findVodProviderById(firstAppIdOrEmpty, subscribedProviders);

        String secondAppId = providerPriorityList.get(1);
        String secondAppIdOrEmpty = SCRATCHStringUtils.defaultString(secondAppId);
        VodProvider secondVodProvider = findVodProviderById(secondAppIdOrEmpty, subscribedProviders);

        // When both providers are subscribed, the locale picks one; when just one is, it is used
        // in any language. Example: list [A, B], subscribed only to B, gives B's page route even
        // in English.
        if (firstVodProvider != null && secondVodProvider != null)
        {
            // the first provider is used in English, the second one otherwise
            VodProvider vodProviderToUse = firstVodProvider;
            boolean isLanguageInEnglish = LocaleService.Current.LOCALE.getLanguage() == Language.ENGLISH;
            if (!isLanguageInEnglish)
            {
                vodProviderToUse = secondVodProvider;
            }
            return RouteUtil.createVodProviderPageRoute(vodProviderToUse.getId(), vodProviderToUse.getSubProviderId(), vodProviderToUse.getName());
        }
        else
        {
            if (firstVodProvider != null)
            {
                return RouteUtil.createVodProviderPageRoute(firstVodProvider.getId(), firstVodProvider.getSubProviderId(), firstVodProvider.getName());
            }

            if (secondVodProvider != null)
            {
                return RouteUtil.createVodProviderPageRoute(secondVodProvider.getId(), secondVodProvider.getSubProviderId(), secondVodProvider.getName());
            }
        }

        // Neither of the first two providers is subscribed, so the route launches an external app
        // by package instead. It is serialized with getPersistableString so every return path
        // yields a route string.
        return RouteUtil.createExternalAppRouteForPackage("ca.bellmedia.cravetv").getPersistableString();
    }

    private SCRATCHObservable<Boolean> navigateToCraveRoute()
    {
        // Waits for the first successful provider collection within START_CRAVE_TIMEOUT; any
        // error, the timeout included, is replaced by an empty collection. The built route string
        // then goes through navigateToRoute, so the whole route pipeline, base class included,
        // runs again.
        return EnvironmentFactory.currentServiceFactory.provideVodProvidersService().vodProviderCollection()
                                    .compose(Transformers.stateDataSuccessValueWithTimeout(START_CRAVE_TIMEOUT, getClass().getName()))
                                    .onErrorResumeNextWithObservable(SCRATCHObservables.just(new VodProviderCollection()))
                                    .first()
                                    .first()
                                    .switchMap(vodProviders -> navigateToRoute(createCraveVodRoute(vodProviders, applicationPreferences)));
    }

    private boolean isAppEnabled(String appPackageName)
    {
        Context context = getCurrentActivity();
        if (context == null)
        {
            return false;
        }

        ApplicationInfo applicationInfo;
        try
        {
            // Flags 0 asks for no extra metadata; only the enabled flag is read. A missing package
            // throws NameNotFoundException, reported as not enabled.
            applicationInfo = context.getPackageManager().getApplicationInfo(appPackageName, 0);
            return applicationInfo.enabled;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    /**
     * Every caller must supply a pin param that is not blank and passes validatePIN(). Otherwise
     * false is returned. A request made while TvDeepLinkActivity is current then opens the admin
     * panel activity directly.
     */
    private SCRATCHObservable<Boolean> navigateToAdminPanel(Route route)
    {
        // The activity may be null here; it is only looked at after the PIN passes, and a null one
        // simply fails the deep-link check and takes the sub-section path.
        Context context = getCurrentActivity();
        String pin = route.getParam("pin");

        // The PIN settings object is rebuilt on each call from the current preferences and crypto
        // factory, so a changed PIN takes effect without restarting.
        PinSettings pinSettings = new FonsePanelPinSettings(EnvironmentFactory.currentEnvironment.provideApplicationPreferences(),
                                                            EnvironmentFactory.currentEnvironment.provideCryptoFactory());

        if (StringUtils.isNotBlank(pin) && pinSettings.validatePIN(pin))
        {
            // When the deep-link activity is current, the admin panel opens as its own activity
            // and reports true right after startActivity.
            if (context instanceof TvDeepLinkActivity)
            {
                context.startActivity(AdminPanelActivity.newIntent(context));
                return SCRATCHObservables.justTrue();
            }
            // Anywhere else, a new admin panel settings controller is pushed as a sub-section
            // controller, and the result comes from that sub-section navigation.
            TvAdminPanelSettingsController adminPanelSettingsController = EnvironmentFactory.currentEnvironment.provideControllerFactory().newTvAdminPanelSettingsController();
            return navigateToSubsection(NavigationSection.SUB_SECTION_CONTROLLER, adminPanelSettingsController, Transition.ANIMATED);
        }
        return SCRATCHObservables.justFalse();
    }

    private SCRATCHObservable<Boolean> navigateToExternalAppForPackage(Route route)
    {
        // Null means there is nothing to launch: the package has no leanback launcher activity, no
        // activity is registered, or the store deep link did not parse.
        Intent externalForPackageIntent = createIntentToUseFromExternalAppPackageRoute(route);
        if (externalForPackageIntent == null)
        {
            return SCRATCHObservables.justFalse();
        }

        SCRATCHObservable<Boolean> startActivityObservable = attemptStartIntent(externalForPackageIntent);
        // Analytics and recently-used tracking happen only after a successful start; the caller
        // gets the same start result.
        startActivityObservable.first()
                               .subscribe(subscriptionManager, new ExternalAppStartIntentResultCallback(route, externalForPackageIntent, getAnalyticsService()));

        return startActivityObservable;
    }

    private void preventVideoPlayerCrash(Intent intent)
    {
        // Only intents with an explicit component are checked; implicit intents and intents with
        // only a package set never close the player here.
        if (intent.getComponent() == null)
        {
            return;
        }

        String packageName = intent.getComponent().getPackageName();
        // The preference is a comma-separated package list compared by exact string. Example:
        // "a.b,c.d" splits to a.b and c.d, and a component in c.d closes the player before the
        // other app starts; a space after the comma would stop " c.d" from matching.
        String[] packagesToClosePlayerFor = EnvironmentFactory.currentEnvironment.provideApplicationPreferences()
                                                                                 .getString(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_CLOSE_PLAYER_FOR_PACKAGE_NAME_LIST)
                                                                                 .split(",");

        List<String> packagesToClosePlayerForList = Arrays.asList(packagesToClosePlayerFor);
        // Arrays.asList wraps the split array so contains can be used for the membership test.
        if (packagesToClosePlayerForList.contains(packageName))
        {
            EnvironmentFactory.currentEnvironment.provideMediaPlayer().close("Other app intent");
        }
    }

    @Nullable
    private Intent createIntentToUseFromExternalAppPackageRoute(Route route)
    {
        // An install or settings intent for the package takes precedence over launching it. The
        // activity and action params are read only when the package is installed and enabled.
        String externalAppPackage = route.getParam("externalAppPackage");
        Intent actionRequiredIntent = getActionRequiredIntentForPackage(externalAppPackage);
        if (actionRequiredIntent != null)
        {
            return actionRequiredIntent;
        }

        String externalAppActivity = route.getParam("externalAppActivity");
        String externalAppAction = route.getParam("externalAppAction");
        return createMainLeanbackLaunchIntentForPackage(externalAppPackage, externalAppActivity, externalAppAction);
    }

    @Nullable
    private Intent getActionRequiredIntentForPackage(String externalAppPackage)
    {
        // Without a current activity this lookup also yields null, so the package is then treated
        // as not installed and a store intent is returned.
        ApplicationInfo applicationInfo = getPackageApplicationInfo(externalAppPackage);
        if (applicationInfo == null) // package is not installed
        {
            return createAppInstallationIntentForPackage(externalAppPackage);
        }
        if (applicationInfo.enabled == false) // package is disabled
        {
            return createAppSettingsIntentForPackage(externalAppPackage);
        }
        return null;
    }

    @Nullable
    private ApplicationInfo getPackageApplicationInfo(String externalAppPackage)
    {
        Context context = getCurrentActivity();
        if (context == null)
        {
            return null;
        }

        ApplicationInfo applicationInfo;
        try
        {
            applicationInfo = context.getPackageManager().getApplicationInfo(externalAppPackage, 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            applicationInfo = null;
        }
        return applicationInfo;
    }

    @Nullable
    private Intent createAppInstallationIntentForPackage(String externalAppPackage)
    {
        ReadOnlyApplicationPreferences readOnlyApplicationPreferences = EnvironmentFactory.currentEnvironment.provideApplicationPreferences();
        String applicationPlatformStoreDeepLink;
        // The store link template comes from one preference on the FIRE_TV platform and another on
        // every other platform.
        if (PlatformIdentifier.getCurrent() == PlatformIdentifier.FIRE_TV)
        {
            applicationPlatformStoreDeepLink = readOnlyApplicationPreferences.getString(FonseApplicationPreferenceKeys.APPLICATION_PLATFORM_STORE_DEEP_LINK_AMAZON);
        }
        else
        {
            applicationPlatformStoreDeepLink = readOnlyApplicationPreferences.getString(FonseApplicationPreferenceKeys.APPLICATION_PLATFORM_STORE_DEEP_LINK_GOOGLE);
        }
        try
        {
            // The package replaces the template's format placeholder. A link that does not parse
            // as a URI is recorded with the crash logger and gives null, which the caller reports
            // as false.
            return Intent.parseUri(String.format(applicationPlatformStoreDeepLink, externalAppPackage), 0);
        }
        catch (URISyntaxException e)
        {
            crashlyticsAdapter.recordException(e, true);
            return null;
        }
    }

    private Intent createAppSettingsIntentForPackage(String externalAppPackage)
    {
        // Opens the system app-details screen for the package, which is offered when the package
        // is installed but disabled.
        Uri uri = Uri.fromParts("package", externalAppPackage, null);
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
    }

    @Nullable
    private Intent createMainLeanbackLaunchIntentForPackage(String externalAppPackage, @Nullable String externalAppActivity, @Nullable String externalAppAction)
    {
        // A leanback launcher activity is required even when an explicit activity is named;
        // without one no intent is built.
        ResolveInfo resolveInfo = getLeanbackResolveInfoForPackage(externalAppPackage);
        if (resolveInfo == null) // package is not leanback enabled
        {
            return null;
        }

        Intent intent;
        // With no activity param, the package's leanback launcher activity is started as a main
        // activity in a new task. With one, that class is targeted explicitly, with no flags and
        // no action set.
        if (externalAppActivity == null)
        {
            ComponentName mainActivityComponentName = new ComponentName(externalAppPackage, resolveInfo.activityInfo.name);
            intent = Intent.makeMainActivity(mainActivityComponentName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        else
        {
            intent = new Intent();
            intent.setClassName(externalAppPackage, externalAppActivity);
        }
        // A given action replaces the one set above in both cases. Example: action X without an
        // activity param turns the ACTION_MAIN set by makeMainActivity into X.
        if (externalAppAction != null)
        {
            intent.setAction(externalAppAction);
        }
        return intent;
    }

    @Nullable
    private ResolveInfo getLeanbackResolveInfoForPackage(String externalAppPackage)
    {
        Context context = getCurrentActivity();
        if (context == null)
        {
            return null;
        }

        // The query is restricted to the package and to ACTION_MAIN plus
        // CATEGORY_LEANBACK_LAUNCHER, so only TV launcher entries count.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
                                                          .setPackage(externalAppPackage);

        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(mainIntent, 0);
        if (resolveInfoList.isEmpty())
        {
            return null;
        }
        // if there are multiple results, the first one is used
        return resolveInfoList.get(0);
    }

    private SCRATCHObservable<Boolean> navigateToExternalAppForUri(Route route)
    {
        // Null means the URI did not parse, it targets this app, or there was no way to build a
        // replacement intent.
        Intent externalForUriIntent = createIntentToUseFromExternalAppUriRoute(route);
        if (externalForUriIntent == null)
        {
            return SCRATCHObservables.justFalse();
        }

        SCRATCHObservable<Boolean> startActivityObservable = attemptStartIntent(externalForUriIntent);
        startActivityObservable.first()
                               .subscribe(subscriptionManager, new ExternalAppStartIntentResultCallback(route, externalForUriIntent, getAnalyticsService()));

        return startActivityObservable;
    }

    private SCRATCHObservable<Boolean> navigateToScreensaver()
    {
        FragmentActivity activity = getCurrentActivity();
        if (activity == null)
        {
            return SCRATCHObservables.just(false);
        }

        // With the player on top, the screensaver starts only if the player actually collapsed;
        // otherwise false is reported and nothing starts.
        if ((activity instanceof PlaybackTvActivity))
        {
            return ((PlaybackTvActivity) activity).collapseMediaPlayerBeforeNavigate().switchMap((isCollapsed) -> {
                if (isCollapsed)
                {
                    activity.startActivity(ScreensaverTvActivity.newIntent(activity));
                    return SCRATCHPromise.resolved(true);
                }
                else
                {
                    return SCRATCHPromise.resolved(false);
                }
            });

        }
        else
        {
            // Without a player on top the screensaver starts at once, and a promise already
            // resolved to true is returned.
            activity.startActivity(ScreensaverTvActivity.newIntent(activity));
            return SCRATCHPromise.resolved(true);
        }
    }

    private SCRATCHObservable<Boolean> navigateToSettingsPersonalizedRecommendations()
    {
        ControllerFactory localControllerFactory = controllerFactory;
        // Looks at the current section once. If it is already SETTINGS the result is false;
        // otherwise a new recommendations settings controller is pushed as a sub-section. The
        // factory is copied to a local for use in the lambda.
        return this.currentNavigationSection()
                   .first()
                   .map(SCRATCHMappers.isNotEqualTo(NavigationSection.SETTINGS))
                   .switchMap((isNotInSettings) -> {
                       if (!isNotInSettings)
                       {
                           return SCRATCHObservables.justFalse();
                       }
                       return this.navigateToSubsection(NavigationSection.SUB_SECTION_CONTROLLER, localControllerFactory.newTvPersonalizedRecommendationsSettingsController(), Transition.ANIMATED);
                   });
    }

    private SCRATCHObservable<Boolean> navigateToTargetedCustomerMessaging()
    {
        FragmentActivity activity = getCurrentActivity();
        if (activity == null)
        {
            return SCRATCHObservables.just(false);
        }

        // The activity is started inside map for each non-null message the use case emits; a null
        // message maps to false and starts nothing.
        return EnvironmentFactory.currentEnvironment.provideCampaignTargetedCustomerMessagingUseCase().getMessage().map((message) -> {
            if (message != null)
            {
                activity.startActivity(TargetedCustomerMessageActivity.newIntent(activity));
                return true;
            }
            return false;
        });
    }

    private SCRATCHObservable<Boolean> navigateToOnScreenPurchase(Route route)
    {
        FragmentActivity activity = getCurrentActivity();
        if (activity == null)
        {
            return SCRATCHObservables.just(false);
        }

        // Path segment 1 is the offer id. Confirmation is required only when segment 2 exists and
        // parses as true ignoring case. Example: segments osp, 42, TRUE gives confirmation; osp,
        // 42 or osp, 42, yes gives none.
        String offerId = route.getPathSegment(1);
        boolean requireConfirmation = false;
        if (route.getPathSegments().size() > 2 && Boolean.parseBoolean(route.getPathSegments().get(2)))
        {
            requireConfirmation = true;
        }

        if ((activity instanceof PlaybackTvActivity))
        {
            // Effectively-final copy so the lambda can read the flag; the purchase flow then
            // starts only if the player actually collapsed.
            boolean finalRequireConfirmation = requireConfirmation;
            SCRATCHObservable<Boolean> collapseMediaPlayerBeforeNavigateObservable = ((PlaybackTvActivity) activity).collapseMediaPlayerBeforeNavigate();
            return collapseMediaPlayerBeforeNavigateObservable.switchMap((isCollapsed) -> {
                if (isCollapsed)
                {
                    activity.startActivity(OnScreenPurchaseFlowTvActivity.newIntent(activity, offerId, finalRequireConfirmation));
                    return SCRATCHObservables.justTrue();
                }
                else
                {
                    return SCRATCHObservables.justFalse();
                }
            });

        }

        activity.startActivity(OnScreenPurchaseFlowTvActivity.newIntent(activity, offerId, requireConfirmation));
        return SCRATCHObservables.justTrue();
    }

    @Nullable
    private Intent createIntentToUseFromExternalAppUriRoute(Route route)
    {
        // The parsed intent is used as-is unless its target package is missing or disabled, in
        // which case the store or settings intent replaces it.
        Intent intent = parseExternalAppUriRouteAsIntent(route);
        if (intent == null)
        {
            return null;
        }

        // The package comes from the intent's explicit package, then its component, and is empty
        // when the intent names neither.
        String externalAppPackage = getPackageNameFromIntent(intent);
        Intent actionRequiredIntent = getActionRequiredIntentForPackage(externalAppPackage);
        if (actionRequiredIntent != null)
        {
            return actionRequiredIntent;
        }

        return intent;
    }

    @Nullable
    private Intent parseExternalAppUriRouteAsIntent(Route route)
    {
        // parseUri with flags 0 accepts both intent: URIs and plain URIs.
        String externalAppUri = route.getParam("externalAppUri");
        Intent intent;
        try
        {
            intent = Intent.parseUri(externalAppUri, 0);
        }
        catch (URISyntaxException e)
        {
            crashlyticsAdapter.recordException(e, true);
            return null;
        }

        // The route-supplied intent is stripped of its selector, so it is resolved only by its own
        // fields.
        intent.setSelector(null);
        // Clears every URI permission grant flag, so the started activity cannot receive URI
        // access through this intent.
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));

        // Intents aimed at this app's own package are refused and reported as false.
        if (targetsOwnPackage(intent))
        {
            return null;
        }
        return intent;
    }

    private boolean targetsOwnPackage(Intent intent)
    {
        // With no current activity the check reports false, so the intent is not refused on this
        // ground.
        Context context = getCurrentActivity();
        if (context == null)
        {
            return false;
        }
        // Compared against both the intent's explicit package and its component's package. An
        // implicit intent with neither set is not treated as targeting this app.
        String ownPackage = context.getPackageName();
        if (ownPackage.equals(intent.getPackage()))
        {
            return true;
        }
        return intent.getComponent() != null && ownPackage.equals(intent.getComponent().getPackageName());
    }

    private static String getPackageNameFromIntent(Intent intent)
    {
        // Static so the analytics callback can reuse it. An explicit package wins over the
        // component's package, and an empty string is returned when neither is set.
        String packageName = "";
        if (intent.getPackage() != null)
        {
            packageName = intent.getPackage();
        }
        else if (intent.getComponent() != null)
        {
            packageName = intent.getComponent().getPackageName();
        }
        return packageName;
    }

    private SCRATCHObservable<Boolean> startAdvancedSettings()
    {
        // Null means no current activity or the package has no launch intent; either way the
        // result is false without trying a start.
        Intent advancedSettingsIntent = externalAppIntentFromPackageName("com.droidlogic.tv.settings");

        if (advancedSettingsIntent != null)
        {
            return attemptStartIntent(advancedSettingsIntent);
        }
        return SCRATCHObservables.justFalse();
    }

    private Intent externalAppIntentFromPackageName(String packageName)
    {
        Intent externalAppIntent = null;
        Context context = getCurrentActivity();
        if (context != null)
        {
            // getLaunchIntentForPackage returns null when the package has no launcher activity or
            // is not installed.
            externalAppIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        }
        return externalAppIntent;
    }

    private SCRATCHObservable<Boolean> doNavigateAndExecutePlayRouteCommand(Route playRoute)
    {
        // Checked again because this method receives the route directly; a non-play route reports
        // false.
        if (!RouteUtil.isPlayRoute(playRoute))
        {
            return SCRATCHObservables.justFalse();
        }

        SCRATCHBehaviorSubject<Boolean> didPlay = SCRATCHObservables.behaviorSubject();

        RouteParser routeParser = new RouteParser(playRoute);
        // Asserts that the first segment is "play" and consumes it, so the runner receives only
        // the rest of the route.
        Validate.isTrue("play".equals(routeParser.pollNextPathSegment()));
        // The runner's success value is forwarded as the result and any error becomes false.
        EnvironmentFactory.currentEnvironment
                .providePlayRouteCommandRunner()
                .execute(routeParser.toRoute())
                .onSuccess(didPlay::notifyEvent)
                .onError((error) -> didPlay.notifyEvent(false));

        return didPlay;
    }

    @Override
    protected SCRATCHObservable<Boolean> doGoBack(Transition transition)
    {
        FragmentActivity activity = getCurrentActivity();
        if (activity == null)
        {
            return SCRATCHObservables.justFalse();
        }

        SCRATCHBehaviorSubject<Boolean> didGoBack = SCRATCHObservables.behaviorSubject();
        // The back press runs on the UI thread. The result is posted in a second runOnUiThread
        // call after onBackPressed returns and is always true, whether or not anything was popped.
        ThreadUtil.runOnUiThread(() -> {
            activity.onBackPressed();
            ThreadUtil.runOnUiThread(() -> didGoBack.notifyEvent(true));
        });

        return didGoBack;
    }

    @Override
    protected SCRATCHObservable<Boolean> doCloseCard(Transition transition)
    {
        FragmentActivity activity = getCurrentActivity();
        // Only BaseTvActivity subclasses can close a card. A null activity, or any other type,
        // reports false.
        if (activity instanceof BaseTvActivity)
        {
            SCRATCHBehaviorSubject<Boolean> didCloseCard = SCRATCHObservables.behaviorSubject();
            ThreadUtil.runOnUiThread(() -> {
                // The result is whatever tryBackBackableFragment reports, so false means there was
                // no backable fragment to remove.
                boolean didGoBack = ((BaseTvActivity) activity).tryBackBackableFragment();
                didCloseCard.notifyEvent(didGoBack);
            });
            return didCloseCard;
        }
        else
        {
            return SCRATCHObservables.justFalse();
        }
    }

    @Override
    protected SCRATCHObservable<Boolean> doCloseAllCards(CardType cardType, Transition transition)
    {
        FragmentActivity activity = getCurrentActivity();

        // Nothing is closed unless the current activity is RESUMED; a paused or stopped activity
        // reports false.
        if (activity == null || activity.getLifecycle().getCurrentState() != Lifecycle.State.RESUMED)
        {
            return SCRATCHObservables.justFalse();
        }
        else if (cardType == CardType.OPTIONS)
        {
            // Pops back to the named options-card entry, removing that entry too; true is reported
            // even if no such entry existed.
            activity.getSupportFragmentManager().popBackStack("BACK_STACK_STATE_OPTIONS_CARD", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            return SCRATCHObservables.justTrue();
        }
        else if (cardType == CardType.ANY)
        {
            // This local manager shadows the field, so cancel below ends only this loop's
            // subscription.
            SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
            SCRATCHBehaviorSubject<Boolean> didCloseCard = SCRATCHObservables.behaviorSubject();
            // Each time the reported current activity is a card activity it is finished; the loop
            // moves on only when the activity shown next is reported through setCurrentActivity.
            currentActivityObservable.observeOn(UiThreadDispatchQueue.newInstance())
                                     .subscribe(subscriptionManager, (currentActivity) -> {
                                         if (currentActivity instanceof CardTvActivity || currentActivity instanceof CardTvActivity2)
                                         {
                                             currentActivity.finish();
                                         }
                                         else
                                         {
                                             // The first non-card activity reached has its options
                                             // cards popped. The subscription is then cancelled
                                             // and true is reported once.
                                             currentActivity.getSupportFragmentManager().popBackStack("BACK_STACK_STATE_OPTIONS_CARD", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                             subscriptionManager.cancel();
                                             didCloseCard.notifyEvent(true);
                                         }
                                     });
            return didCloseCard;
        }
        else
        {
            return SCRATCHObservables.justFalse();
        }
    }

    @Override
    protected List<DelegatedFeatures> getDelegatedFeatures()
    {
        return DELEGATED_FEATURES;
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

    /**
     * Matches doNavigateToOptionsCard, which always throws.
     */
    @Override
    public boolean supportNavigateToOptionsCard()
    {
        return false;
    }

    @Override
    public boolean supportNavigateToOnScreenPurchase()
    {
        return true;
    }

    @Override
    public boolean supportNavigateToPage()
    {
        return true;
    }

    /**
     * Settles a recording card navigation from the fragment's lifecycle. It waits for one specific
     * fragment instance to attach, compared by identity, and ignores every other fragment.
     */
    private static class NotifyNavigationOnResume implements FragmentOnAttachListener
    {

        private final GuidedStepSupportFragment guidedStepSupportFragment;
        private final FragmentActivity currentActivity;
        private final SCRATCHBehaviorSubject<Boolean> didNavigate;

        public NotifyNavigationOnResume(GuidedStepSupportFragment guidedStepSupportFragment, FragmentActivity currentActivity, SCRATCHBehaviorSubject<Boolean> didNavigate)
        {
            this.guidedStepSupportFragment = guidedStepSupportFragment;
            this.currentActivity = currentActivity;
            this.didNavigate = didNavigate;
        }

        @Override
        public void onAttachFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment)
        {
            // Identity comparison, so a different instance of the same fragment class does not
            // trigger it.
            if (fragment == guidedStepSupportFragment)
            {
                // Removed from the same activity's manager it was added to in
                // proceedToNavigateToCard, so it fires once at most.
                currentActivity.getSupportFragmentManager().removeFragmentOnAttachListener(this);
                Lifecycle lifecycle = fragment.getLifecycle();
                lifecycle.addObserver(new MyLifecycleEventObserver(lifecycle, didNavigate));
            }
        }

        /**
         * Reports true on the fragment's first resume and false if it is destroyed before
         * resuming. It removes itself on either event, so one result is sent at most.
         */
        private static class MyLifecycleEventObserver implements LifecycleEventObserver
        {
            private final Lifecycle lifecycle;
            private final SCRATCHBehaviorSubject<Boolean> didNavigate;

            public MyLifecycleEventObserver(Lifecycle lifecycle, SCRATCHBehaviorSubject<Boolean> didNavigate)
            {
                this.lifecycle = lifecycle;
                this.didNavigate = didNavigate;
            }

            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event)
            {
                // Other lifecycle events such as start or pause are ignored.
                if (event == Lifecycle.Event.ON_RESUME)
                {
                    lifecycle.removeObserver(this);
                    didNavigate.notifyEvent(true);
                }
                else if (event == Lifecycle.Event.ON_DESTROY)
                {
                    lifecycle.removeObserver(this);
                    didNavigate.notifyEvent(false);
                }
            }
        }
    }

    /**
     * Runs after an external app start attempt. Only a successful start logs an app-launch
     * analytics event and adds the package to the recently used apps.
     */
    private static class ExternalAppStartIntentResultCallback implements SCRATCHConsumer<Boolean>
    {
        private final Route route;
        private final Intent intent;
        private final AnalyticsService analyticsService;

        ExternalAppStartIntentResultCallback(Route route, Intent intent, AnalyticsService analyticsService)
        {
            this.route = route;
            this.intent = intent;
            this.analyticsService = analyticsService;
        }

        @Override
        public void accept(Boolean succeeded)
        {
            // A failed start does nothing here; the caller already receives false from the same
            // observable.
            if (succeeded)
            {
                logAnalyticsEvent();
                addExternalAppToRecentApps();
            }
        }

        private void logAnalyticsEvent()
        {
            String callingContextParam = route.getParam("analyticsContext");
            // The launch context stays NONE unless the route carries an analytics context param.
            FonseAnalyticsEvents$AppLaunch.LaunchContext launchContext = FonseAnalyticsEvents$AppLaunch.LaunchContext.NONE;
            if (callingContextParam != null)
            {
                launchContext = FonseAnalyticsEvents$AppLaunch.launchContextFromRouteCallingContextParam(callingContextParam);
            }

            // The route's package param is preferred; URI routes usually fall back to the package
            // derived from the intent.
            String externalAppPackage = route.getParam("externalAppPackage");
            if (externalAppPackage == null)
            {
                externalAppPackage = AndroidTvNavigationServiceProxy.getPackageNameFromIntent(intent);
            }

            // The logged URI is the whole intent serialized with toUri(0), including its action,
            // component and extras.
            String uriString = intent.toUri(0);
            analyticsService.logEvent(new FonseAnalyticsEvents$AppLaunch(externalAppPackage, uriString, launchContext));
        }

        private void addExternalAppToRecentApps()
        {
            // Uses the route's package param only, without the intent fallback used for analytics.
            String externalAppPackage = route.getParam("externalAppPackage");
            EnvironmentFactory.currentEnvironment.provideMostRecentlyUsedAppsProvider().add(externalAppPackage);
        }
    }

}
