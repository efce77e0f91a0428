/*
 * Base activity for the main screens. On first creation it builds the layout from a content
 * fragment supplied by the subclass, an optional navigation bar and a collapsed player, and it
 * registers the route handlers that navigation is dispatched through. Cards are fragments added to
 * the card container under one shared back stack name. A back stack listener copies the entry
 * count into showCardDepth, which decides whether a card counts as open and drives the card touch
 * handler, accessibility hiding and card-closed events. Resume points the UI and navigation
 * proxies at this activity, and pause or stop detaches them, so confirmations, options cards and
 * section loading are served here while it is in front. The class also requests location, storage,
 * notification and exact-alarm permissions, and shows login, pairing, dialogs and a blocking
 * progress dialog.
 */
package ca.evtara.fiberemote.main;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.CrashlyticsLog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;

import ca.evtara.fiberemote.DebugShader;
import ca.evtara.fiberemote.MetaUserInterfaceServiceProxy;
import ca.evtara.fiberemote.NavigationServiceProxy;
import ca.evtara.fiberemote.admin.AdminConfigurationPinDialogFragment;
import ca.evtara.fiberemote.authentication.LoginDialogFragment;
import ca.evtara.fiberemote.card.CardFragment;
import ca.evtara.fiberemote.card.CardFragment2;
import ca.evtara.fiberemote.card.RecordingCardFragment;
import ca.evtara.fiberemote.card.RecordingConflictsCardFragment;
import ca.evtara.fiberemote.card.options.OptionsCardAndroidViewModel;
import ca.evtara.fiberemote.card.options.OptionsCardFragment;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.authentication.AuthenticationPromptManager;
import ca.evtara.fiberemote.core.authentication.LoginController;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.card.Card;
import ca.evtara.fiberemote.core.card.RecordingCard;
import ca.evtara.fiberemote.core.card.RecordingConflictsCard;
import ca.evtara.fiberemote.core.card.impl.SeriesRecordingCardImpl;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardViewModelController;
import ca.evtara.fiberemote.core.clean.viewmodels.factories.ViewModelControllerFactory;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.queue.BackgroundDownloadRequirements;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetObservableFactory;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaDescriptiveAlert;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialog;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.epg.ProgramCell;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.notification.local.LocalNotificationService;
import ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseViewModelController;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.simpleremote.SimpleRemotePurpose;
import ca.evtara.fiberemote.core.time.ServerTimeMonitor;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.debug.DebugKeysHandler;
import ca.evtara.fiberemote.dynamic.PageActivity;
import ca.evtara.fiberemote.dynamic.dialog.AndroidMetaDialogViewModel;
import ca.evtara.fiberemote.dynamic.dialog.MetaDialogFragment;
import ca.evtara.fiberemote.dynamic.dialog.MetaDialogViewModelFactory;
import ca.evtara.fiberemote.internal.LifecycleLogger;
import ca.evtara.fiberemote.internal.OnboardingStepFragment;
import ca.evtara.fiberemote.internal.view.BlockingProgressDialog;
import ca.evtara.fiberemote.internal.view.TouchHandlerFrameLayout;
import ca.evtara.fiberemote.killswitch.BootstrapInfoController;
import ca.evtara.fiberemote.killswitch.KillSwitchActivity;
import ca.evtara.fiberemote.main.event.CardClosedEvent;
import ca.evtara.fiberemote.main.event.CardOpenedEvent;
import ca.evtara.fiberemote.main.route.impl.DeviceRouteHandler;
import ca.evtara.fiberemote.main.route.impl.ExternalRouteHandler;
import ca.evtara.fiberemote.main.route.impl.MainRouteHandler;
import ca.evtara.fiberemote.main.route.impl.MyBellMobileRouteHandler;
import ca.evtara.fiberemote.main.view.CardTouchHandler;
import ca.evtara.fiberemote.mypairings.MyPairingsActionsStep;
import ca.evtara.fiberemote.mypairings.StbViewData;
import ca.evtara.fiberemote.navigation.NavigationBarFragment;
import ca.evtara.fiberemote.navigation.NavigationSectionHelper;
import ca.evtara.fiberemote.navigation.NavigationSubSection;
import ca.evtara.fiberemote.notification.movetoscratch.AndroidNotificationPresenter;
import ca.evtara.fiberemote.osp.AndroidOnScreenPurchaseControllerViewModel;
import ca.evtara.fiberemote.osp.AndroidOnScreenPurchaseControllerViewModelFactory;
import ca.evtara.fiberemote.osp.OnScreenPurchaseFlowDialogFragment;
import ca.evtara.fiberemote.pairing.PairingFragment;
import ca.evtara.fiberemote.permission.PermissionInfoActivity;
import ca.evtara.fiberemote.remote.SimpleRemoteFragment;
import ca.evtara.fiberemote.search.fragment.SearchFragment;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.playback.widevine.WidevineSecurityLevelSelector;
import ca.evtara.fiberemote.toast.ToastPresenter;
import ca.evtara.fiberemote.tv.DescriptiveAlertActivity;
import ca.evtara.fiberemote.tv.card.options.OptionsCardViewModelControllerViewModelFactory;
import ca.evtara.fiberemote.util.FragmentAnimationUtil;
import ca.virginmobile.tv.android.R;

import com.evtara.cts.iptv.companion.sdk.CompanionSDK;
import com.dralanor.coffeeshop.crema.concurrent.ThreadUtil;
import com.dralanor.coffeeshop.crema.util.IntentUtil;
import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.logging.SCRATCHLogLevel;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;
import com.dralanor.scratch.kompat.datetime.KompatClock;
import com.dralanor.scratch.kompat.datetime.KompatInstant;
import com.newrelic.agent.android.NewRelic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public abstract class BaseFibeActivity extends LocationAwareFragmentActivity implements SectionLoader
{
    /**
     * Sections in this set keep the default activity transition. startNewActivityFromSection adds
     * FLAG_ACTIVITY_NO_ANIMATION to the intent of every other section.
     */
    private static final Set<NavigationSection> ANIMATED_NAVIGATION_SECTIONS = TiCollectionsUtils.setOf(NavigationSection.SETTINGS);

    /**
     * None of these collaborators is assigned in this class. onCreate and the resume callbacks
     * dereference them, so they must be non-null before those callbacks run.
     */
    ApplicationPreferences applicationPreferences;
    WidevineSecurityLevelSelector widevineSecurityLevelSelector;
    SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable;
    Toaster toaster;
    LocaleService localeService;
    CompanionSDK companionSDK;
    AuthenticationPromptManager authenticationPromptManager;
    ControllerFactory controllerFactory;
    MetaUserInterfaceServiceProxy metaUserInterfaceServiceProxy;
    AndroidNotificationPresenter notificationPresenter;
    LocalNotificationService localNotificationService;
    BackgroundDownloadRequirements backgroundDownloadRequirements;
    NavigationServiceProxy navigationServiceProxy;
    DownloadAssetObservableFactory downloadAssetObservableFactory;
    BootstrapInfoController bootstrapInfoController;
    ViewModelControllerFactory viewModelControllerFactory;
    ServerTimeMonitor serverTimeMonitor;

    /**
     * Passed to ToastPresenter in onCreate and hidden while the activity is in picture-in-picture
     * mode.
     */
    @BindView(R.id.toast_container)
    ViewGroup toastContainer;
    /**
     * Nullable because a layout may not contain this container. Every use here null-checks it
     * before installing or clearing the touch handler.
     */
    @BindView(R.id.card_container)
    @Nullable
    TouchHandlerFrameLayout cardContainer;

    private BlockingProgressDialog blockingProgressDialog;
    /**
     * Mirrors the fragment back stack entry count and is kept current by showCardDepthListener. A
     * value above zero means a card is open. It is written to the saved state and read back, so
     * the open or closed state survives recreation.
     */
    private int showCardDepth = 0;
    private FragmentManager.OnBackStackChangedListener showCardDepthListener;
    /**
     * True while PermissionInfoActivity, started with request code 1, has not returned. This stops
     * manageRuntimePermissions from launching it a second time. The flag is persisted because the
     * activity can be recreated while the other screen is showing.
     */
    private boolean isWaitingForPermissionResult = false;
    /**
     * Starts at the epoch, so the first check in isLoginScreenNotShownRecently always sees a gap
     * far larger than 5000 ms.
     */
    private KompatInstant lastLoginDialogFragmentShownDate = KompatInstant.Companion.fromEpochMilliseconds(0);

    /**
     * Set by attachProxies and cleared by detachProxies. It is the delegate this activity
     * registered, which lets removeDelegate remove that exact instance.
     */
    @Nullable
    private MetaUserInterfaceServiceDelegate metaUserInterfaceServiceDelegate;
    private ToastPresenter toastPresenter;

    /**
     * Defaults to the concrete subclass's simple name, so every screen reports under its own
     * interaction name. Subclasses may override it. onCreate passes the value to NewRelic.
     */
    public String getNewRelicInteractionName()
    {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManagerForActivityLifecycle)
    {
        // super.onCreate has to run before the layout and fragment work below.
        super.onCreate(savedInstanceState, subscriptionManagerForActivityLifecycle);
        setTitle(R.string.activity_title);

        LifecycleLogger.createFor(this);
        // Each handler receives this activity. supportNavigateToRoute and navigateToRoute delegate
        // to the inherited canHandleRoute and handleRoute, which are expected to consult these
        // handlers.
        registerRouteHandler(new MainRouteHandler(this));
        registerRouteHandler(new ExternalRouteHandler(this));
        registerRouteHandler(new DeviceRouteHandler(this));
        registerRouteHandler(new MyBellMobileRouteHandler(this));
        registerRouteHandler(new SettingsRouteHandler(this));
        registerRouteHandler(new SearchRouteHandler(this));
        registerRouteHandler(new OnScreenPurchaseRouteHandler(this));

        // Keeps the locale service in step with the language of the current resource
        // configuration, for example "fr" when the app resources are French.
        final String currentAppLanguage = getResources().getConfiguration().locale.getLanguage();
        localeService.setLanguageCode(currentAppLanguage);

        NewRelic.setInteractionName(getNewRelicInteractionName());

        // The layout id comes from provideContentView, so subclasses can swap the whole layout.
        // Clearing the window background removes the drawable painted under the layout.
        setContentView(provideContentView());
        getWindow().setBackgroundDrawable(null);
        toastPresenter = new ToastPresenter(this, toastContainer, toaster, applicationPreferences);
        // Restores the card depth and the permission-wait flag before manageRuntimePermissions and
        // the depth listener depend on them.
        if (savedInstanceState != null)
        {
            isWaitingForPermissionResult = savedInstanceState.getBoolean("SAVE_STATE_WAITING_FOR_PERMISSION_RESULT", isWaitingForPermissionResult);
            showCardDepth = savedInstanceState.getInt("SAVE_STATE_SHOW_CARD_DEPTH", showCardDepth);
        }
        // Fragments are added only on a fresh start. After recreation the FragmentManager restores
        // them, and replacing them again would discard the restored instances.
        if (savedInstanceState == null)
        {
            loadContent();
        }

        // Runs on every creation. The isWaitingForPermissionResult guard prevents a second
        // PermissionInfoActivity launch after a rotation.
        manageRuntimePermissions();

        // Subclasses that return false here never track card depth, so isCardOpened stays false
        // unless a subclass changes showCardDepth itself.
        if (shouldRegisterShowCardDepthListener())
        {
            registerShowCardDepthListener();
        }

        // Open the kill switch screen when a bootstrap alert is present
        bootstrapInfoController.getBootstrapAlertInfo()
                .filter(SCRATCHOptional::isPresent)
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManagerForActivityLifecycle, ignored -> startActivity(KillSwitchActivity.newIntent(BaseFibeActivity.this)));

        // The returned handles are added to the lifecycle subscription manager, so both monitors
        // are released together with the activity's other subscriptions.
        subscriptionManagerForActivityLifecycle.add(serverTimeMonitor.attach());
        subscriptionManagerForActivityLifecycle.add(bootstrapInfoController.attach());

        // Subscribes to the contrast-overlay preference for the lifetime of the activity.
        applyDebugOverlay(subscriptionManagerForActivityLifecycle);

    }

    /**
     * Builds a single reordering-allowed transaction. It always replaces the content container and
     * adds the navigation bar and mini player only when the layout has their containers.
     * Subclasses may override it, and onCreate calls it only when there is no saved state.
     */
    protected void loadContent()
    {
        Fragment navigationBarFragment = NavigationBarFragment.newInstance(this, getCurrentNavigationSection());
        Fragment contentFragment = getContentFragment();
        Fragment miniCompactPlaybackFragment = MobileCollapsedMediaPlaybackFragment.Companion.newInstance();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction().setReorderingAllowed(true);

        fragmentTransaction.replace(R.id.content_fragment_container, contentFragment, "TAG_CONTENT_FRAGMENT");
        // The navigation bar loads only when the subclass allows it and the layout has the
        // container. For example, a subclass returning false hides the shadow even if
        // R.id.navigation_bar exists.
        boolean shouldLoadNavigationBar = shouldShowNavigationBar() && findViewById(R.id.navigation_bar) != null;
        if (shouldLoadNavigationBar)
        {
            fragmentTransaction.replace(R.id.navigation_bar, navigationBarFragment);
        }
        View navigationBarShadow = findViewById(R.id.navigation_bar_shadow);
        if (navigationBarShadow != null)
        {
            navigationBarShadow.setVisibility(shouldLoadNavigationBar ? View.VISIBLE : View.GONE);
        }
        if (findViewById(R.id.media_collapsed_player_fragment_container) != null)
        {
            fragmentTransaction.replace(R.id.media_collapsed_player_fragment_container, miniCompactPlaybackFragment);
        }

        // commitAllowingStateLoss avoids an IllegalStateException if the state was already saved
        // when this runs.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Subclasses override this to provide their own layout. Any layout used must still contain
     * content_fragment_container, which loadContent always targets.
     */
    protected int provideContentView()
    {
        return R.layout.activity_base_fibe;
    }

    /**
     * Supplies the fragment placed in content_fragment_container under the TAG_CONTENT_FRAGMENT
     * tag. navigateToSubSection later looks it up by that tag.
     */
    protected abstract Fragment getContentFragment();

    /**
     * Override to return false on screens without a navigation bar. loadContent then skips the
     * fragment and hides the shadow view.
     */
    protected boolean shouldShowNavigationBar()
    {
        return true;
    }

    /**
     * Returning false skips the back stack listener. showCardDepth then stays at its restored
     * value, and card-open logic sees no changes.
     */
    protected boolean shouldRegisterShowCardDepthListener()
    {
        return true;
    }

    @Override
    protected void onResume(@NonNull SCRATCHSubscriptionManager subscriptionManagerForActivityLifecycle)
    {
        // The proxies are attached before the touch handler is synced. onPause always removes the
        // handler, so it is reinstalled here if a card is still open.
        super.onResume(subscriptionManagerForActivityLifecycle);
        attachProxies();
        if (isCardOpened())
        {
            setCardTouchHandler();
        }
        else
        {
            removeCardTouchHandler();
        }
    }

    @Override
    protected void onResumeFragments(@NonNull SCRATCHSubscriptionManager subscriptionManagerForActivityLifecycle)
    {
        super.onResumeFragments(subscriptionManagerForActivityLifecycle);

        // Emissions are delivered on the UI thread because showing the welcome screen commits
        // fragment transactions.
        authenticationPromptManager.shouldPromptAuthentication()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManagerForActivityLifecycle, shouldPrompt -> {
                    // getAndSet(false) consumes the prompt flag, so one request leads to at most
                    // one attempt. The flag is left untouched when login is unsupported or the
                    // activity is finishing.
                    if (supportLoginScreen() && !isFinishing() && shouldPrompt.getAndSet(false))
                    {
                        showWelcomeScreenIfNeeded();
                    }
                });

        // The toast presenter is attached on every fragment resume and detached through the
        // lifecycle subscription manager.
        subscriptionManagerForActivityLifecycle.add(toastPresenter.attach());

        // Mark background downloads as ready while the download queue has working assets
        startDownloadForegroundService(subscriptionManagerForActivityLifecycle);
        // The alarm and notification checks re-run on each resume, so a permission changed in
        // system settings is picked up when the user comes back.
        manageAlarmsPermissions(subscriptionManagerForActivityLifecycle);
        manageNotificationsPermissions(subscriptionManagerForActivityLifecycle);
    }

    /**
     * Only successful state data with a non-empty asset list marks the requirements ready.
     * Failures, pending states and empty queues are filtered out and change nothing. setReady may
     * be called again on each later non-empty emission.
     */
    private void startDownloadForegroundService(SCRATCHSubscriptionManager subscriptionManager)
    {
        downloadAssetObservableFactory.downloadAssetsForAllTvAccounts(DownloadAsset.DownloadStatus.queueIsWorkingStatuses())
                .compose(Transformers.stateDataSuccessValue())
                .filter(SCRATCHFilters.isNotEmpty())
                .subscribe(subscriptionManager, downloadAssets -> BaseFibeActivity.this.backgroundDownloadRequirements.setReady());
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The check short-circuits below Android O, where isInPictureInPictureMode does not exist,
        // so proxies are always detached there. On O and later they stay attached while in
        // picture-in-picture, so navigation and prompts still reach this activity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !isInPictureInPictureMode())
        {
            detachProxies();
        }
        // The dialog is dismissed but kept, so getBlockingProgressDialog reuses the same instance
        // later.
        if (blockingProgressDialog != null)
        {
            blockingProgressDialog.dismiss();
        }
        // The touch handler and pairing fragment are removed on every pause. onResume puts the
        // touch handler back if a card is open, but pairing has to be reopened through
        // loadPairing.
        removeCardTouchHandler();
        removePairingFragment();
    }

    private void attachProxies()
    {
        // A new delegate is created on each resume. The previous one was dropped in detachProxies,
        // or is replaced here.
        metaUserInterfaceServiceDelegate = new MetaUserInterfaceServiceDelegate();
        metaUserInterfaceServiceProxy.setDelegate(metaUserInterfaceServiceDelegate);
        navigationServiceProxy.setCurrentSectionLoader(this);
    }

    private void detachProxies()
    {
        // Detaches only while this activity is still the registered section loader. If another
        // activity has taken over, its delegate and loader registration are left in place.
        if (this.navigationServiceProxy.getCurrentSectionLoader() == this)
        {
            this.metaUserInterfaceServiceProxy.removeDelegate(this.metaUserInterfaceServiceDelegate);
            navigationServiceProxy.setCurrentSectionLoader(null);
            metaUserInterfaceServiceDelegate = null;
        }
    }

    @Override
    protected void onStop()
    {
        // Detaching again covers the picture-in-picture case, where onPause kept the proxies
        // attached. Any dialog shown under TAG_DIALOG is dismissed with state loss allowed.
        detachProxies();
        closeDialog("TAG_DIALOG");
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        // Removing the listener before super.onDestroy keeps it from firing against a destroyed
        // activity.
        unregisterShowCardDepthListener();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same two keys.
        outState.putInt("SAVE_STATE_SHOW_CARD_DEPTH", showCardDepth);
        outState.putBoolean("SAVE_STATE_WAITING_FOR_PERMISSION_RESULT", isWaitingForPermissionResult);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Debug keys are checked first. If DebugKeysHandler consumes the key, the normal key
        // handling never sees it.
        if (DebugKeysHandler.sharedInstance().onKeyDown(keyCode))
        {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode)
    {
        // The parameter is overwritten with the activity's own current state, so super and the
        // toast toggle below use that value instead of the callback argument.
        isInPictureInPictureMode = isInPictureInPictureMode();
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        // Toasts are hidden in picture-in-picture mode and shown again when leaving it.
        if (isInPictureInPictureMode)
        {
            toastContainer.setVisibility(View.GONE);
        }
        else
        {
            toastContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loadShowCard(ProgramCell cell)
    {
        // The card opens only when the route promise succeeds. It never stacks, because
        // CardFragment gets false, and openNewCard clears any open card.
        cell.createShowCard().getTargetRoute()
                .onSuccess(targetRoute -> openNewCard(CardFragment.newInstance(targetRoute.get(), false)));
    }

    @Override
    @NonNull
    public SCRATCHPromise<Boolean> navigateToCard(@NonNull Card card, boolean replaceCard)
    {
        // The card's route is resolved first and then turned into a fragment. A failed route
        // lookup becomes a rejected promise instead of a navigation.
        return card.getTargetRoute()
                .onSuccessReturn(route -> navigateToCardFragment(createFragmentFrom(card, replaceCard, route), replaceCard))
                .onErrorReturn(SCRATCHPromise::rejected);
    }

    @Override
    @NonNull
    public SCRATCHPromise<Boolean> navigateToCard2(@NonNull Route route, boolean replaceCard)
    {
        Fragment fragment;
        // Computed before any back stack change. The new card stacks only when a card is already
        // open and the caller is not replacing it.
        boolean stackCard = isCardOpened() && !replaceCard;
        // A route with a replaceContent parameter swaps the open CardFragment2 in place. If no
        // CardFragment2 is on top, or no card is open, it falls through to normal navigation.
        if (route.getParam("replaceContent") != null && updateCurrentCardFragmentWithNewRoute(route))
        {
            return SCRATCHPromise.resolved(true);
        }
        fragment = createFragmentFrom(route, stackCard);
        return navigateToCardFragment(fragment, replaceCard);
    }

    @Override
    public boolean navigateToOnScreenPurchase(@NonNull Route route)
    {
        // The purchase id is the second path segment, so a route with fewer than two segments
        // throws IndexOutOfBoundsException here.
        String onScreenPurchaseId = route.getPathSegments().get(1);
        OnScreenPurchaseViewModelController viewModelController = viewModelControllerFactory.createOnScreenPurchaseViewModelController(onScreenPurchaseId);
        viewModelController.startOnScreenPurchaseFlow();

        AndroidOnScreenPurchaseControllerViewModelFactory viewModelFactory = new AndroidOnScreenPurchaseControllerViewModelFactory(viewModelController);

        // The ViewModel is registered in this activity's store under the purchase id before the
        // dialog is shown. The dialog receives only that id.
        new ViewModelProvider(this, viewModelFactory)
                .get(onScreenPurchaseId, AndroidOnScreenPurchaseControllerViewModel.class);

        OnScreenPurchaseFlowDialogFragment onScreenPurchaseFlowDialogFragment = OnScreenPurchaseFlowDialogFragment.newInstance(onScreenPurchaseId);

        onScreenPurchaseFlowDialogFragment.show(getSupportFragmentManager(), "TAG_ON_SCREEN_PURCHASE_DIALOG");

        // Always reports the route as handled once the dialog has been shown.
        return true;
    }

    @NonNull
    private SCRATCHPromise<Boolean> navigateToCardFragment(Fragment cardFragment, boolean replaceCard)
    {
        // With replaceCard, the card stack is cleared first, so the isCardClosed check below
        // decides between a fresh open and stacking.
        if (replaceCard)
        {
            clearCardBackStackWithoutAnimation();
        }
        if (isCardClosed())
        {
            // A closed card area goes through openNewCard, which posts CardOpenedEvent. Otherwise
            // the card is stacked on top with the standard card animations.
            return SCRATCHPromise.resolved(openNewCard(cardFragment));
        }
        else
        {
            return SCRATCHPromise.resolved(addCard(cardFragment, "BACK_STACK_STATE_SHOW_CARD", getCardInAnimation(), getCardOutAnimation()));
        }
    }

    @Override
    @NonNull
    public SCRATCHPromise<Boolean> navigateToOptionsCard(@NonNull Route route)
    {
        // This route entry point never opens an options card. Options cards are opened through the
        // delegate's presentOptionsCard.
        return SCRATCHPromise.resolved(false);
    }

    @NonNull
    private SCRATCHPromise<Boolean> navigateToOptionsCardFragment(Fragment cardFragment)
    {
        // The options card slides in with options_card_in and fades out with dialog_fade_out, and
        // uses the same pair when popped.
        return SCRATCHPromise.resolved(addCard(cardFragment, "BACK_STACK_STATE_SHOW_CARD", R.anim.options_card_in, R.anim.dialog_fade_out));
    }

    private Fragment createFragmentFrom(Card card, boolean replaceCard, SCRATCHOptional<String> route)
    {
        // RecordingConflictsCard is checked first. Both recording types get RecordingCardFragment,
        // and every other card gets CardFragment. route.get() assumes the route is present.
        if (card instanceof RecordingConflictsCard)
        {
            return RecordingConflictsCardFragment.newInstance(route.get());
        }
        else if (card instanceof SeriesRecordingCardImpl)
        {
            return RecordingCardFragment.newInstance(route.get());
        }
        else if (card instanceof RecordingCard)
        {
            return RecordingCardFragment.newInstance(route.get());
        }
        else
        {
            // A generic card is marked as stacked only when one is already open and the caller is
            // not replacing it.
            return CardFragment.newInstance(route.get(), isCardOpened() && !replaceCard);
        }
    }

    private Fragment createFragmentFrom(Route route, boolean stackCard)
    {
        // Uses the route's persistable string as the fragment argument, so the card can be rebuilt
        // from it after recreation.
        return CardFragment2.newInstance(route.getPersistableString(), stackCard);
    }

    @Override
    public void closeOpenedCard()
    {
        if (isCardOpened())
        {
            // Every card transaction uses the same back stack name. The inclusive pop by name
            // removes the named entry and the consecutive card entries below it, closing the whole
            // card stack.
            getSupportFragmentManager().popBackStack("BACK_STACK_STATE_SHOW_CARD", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            removeCardTouchHandler();
            getEventBus().post(new CardClosedEvent());
        }
    }

    @Override
    public void closeOpenedOptionsCard()
    {
        // Pops the top back stack entry once for each OptionsCardFragment found. The pop always
        // takes the top entry, whichever fragment it holds.
        for (Fragment optionsCard : getSupportFragmentManager().getFragments())
        {
            if (optionsCard instanceof OptionsCardFragment)
            {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    protected boolean updateCurrentCardFragmentWithNewRoute(@NonNull Route route)
    {
        if (!isCardOpened())
        {
            return false;
        }
        // findFragmentById returns the fragment most recently added to the card container, which
        // is the visible card.
        Fragment cardFragment = getSupportFragmentManager().findFragmentById(R.id.card_container);
        boolean isCardFragment2 = cardFragment instanceof CardFragment2;
        if (!isCardFragment2)
        {
            return false;
        }
        // The new fragment is created as stacked, pushed after popping the old top entry, and
        // tagged like every other card, so the depth count stays the same.
        Fragment newFragment = CardFragment2.newInstance(route.getPersistableString(), true);
        getSupportFragmentManager().popBackStack();
        getSupportFragmentManager()
                .beginTransaction()
                .setReorderingAllowed(true)
                .replace(R.id.card_container, newFragment, "TAG_CARD")
                .addToBackStack("BACK_STACK_STATE_SHOW_CARD")
                .commit();

        return true;
    }

    /**
     * Adds the card on top of any existing card instead of replacing it. The same in and out
     * animations are used for push and pop. Always returns true.
     */
    protected boolean addCard(Fragment cardFragment, String backStackStateName, int inAnimation, int outAnimation)
    {
        // The touch handler is installed before the commit, so it is ready when the card shows.
        setCardTouchHandler();
        getSupportFragmentManager().beginTransaction()
                .setReorderingAllowed(true)
                .setCustomAnimations(inAnimation, outAnimation, inAnimation, outAnimation)
                .add(R.id.card_container, cardFragment, "TAG_CARD")
                .addToBackStack(backStackStateName)
                .commit();
        return true;
    }

    /**
     * Derived from showCardDepth, which the back stack listener updates.
     */
    protected boolean isCardClosed()
    {
        return !isCardOpened();
    }

    protected boolean openNewCard(Fragment cardFragment)
    {
        // Returns whether any card entries were popped. For example, when a card was open the new
        // card replaces it with no enter animation and no extra CardOpenedEvent, because the card
        // area never became empty.
        boolean isThereActiveCard = clearCardBackStackWithoutAnimation();
        setCardTouchHandler();
        if (isThereActiveCard)
        {
            // Another card was active: replace it without an enter animation.
            getSupportFragmentManager().beginTransaction()
                    .setReorderingAllowed(true)
                    .setCustomAnimations(0, getCardOutAnimation(), getCardInAnimation(), getCardOutAnimation())
                    .replace(R.id.card_container, cardFragment, "TAG_CARD")
                    .addToBackStack("BACK_STACK_STATE_SHOW_CARD")
                    .commit();
        }
        else
        {
            // An empty card area gets the full fade-in, and subscribers are told that a card
            // opened.
            getSupportFragmentManager().beginTransaction()
                    .setReorderingAllowed(true)
                    .setCustomAnimations(getCardInAnimation(), getCardOutAnimation(), getCardInAnimation(), getCardOutAnimation())
                    .add(R.id.card_container, cardFragment, "TAG_CARD")
                    .addToBackStack("BACK_STACK_STATE_SHOW_CARD")
                    .commit();
            getEventBus().post(new CardOpenedEvent());
        }
        return true;
    }

    /**
     * Subclasses can override these to change the standard card transitions. The options card uses
     * its own pair.
     */
    protected int getCardInAnimation()
    {
        return R.anim.dialog_fade_in;
    }

    protected int getCardOutAnimation()
    {
        return R.anim.dialog_fade_out;
    }

    protected boolean clearCardBackStackWithoutAnimation()
    {
        removeCardTouchHandler();
        // The static flag is set only for the duration of the immediate pop, so the card fragments
        // popped in this call skip their animations. The flag is reset right afterwards so later
        // transactions animate.
        FragmentAnimationUtil.disableFragmentAnimations = true;
        boolean wasPopped = getSupportFragmentManager().popBackStackImmediate("BACK_STACK_STATE_SHOW_CARD", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentAnimationUtil.disableFragmentAnimations = false;
        return wasPopped;
    }

    private void updateCardFromRoute(Route route)
    {
        // The card is created as stacked when one is already open, and addCard then pushes it.
        // Otherwise openNewCard shows it as the first card.
        Fragment cardFragment = CardFragment.newInstance(route.getPersistableString(), isCardOpened());

        if (isCardClosed())
        {
            openNewCard(cardFragment);
        }
        else
        {
            addCard(cardFragment, "BACK_STACK_STATE_SHOW_CARD", getCardInAnimation(), getCardOutAnimation());
        }
    }

    public boolean isCardOpened()
    {
        // True while the back stack holds any entry at all, not only card entries, because
        // showCardDepth mirrors the full back stack count.
        return showCardDepth > 0;
    }

    private void registerShowCardDepthListener()
    {
        showCardDepthListener = () -> {
            // Reacts only when the count actually changes. For example, going from 2 to 1 calls
            // onCardDepthChanged(1), while an unchanged count does nothing.
            int depth = getSupportFragmentManager().getBackStackEntryCount();
            if (depth != showCardDepth)
            {
                onCardDepthChanged(depth);
            }
        };
        getSupportFragmentManager().addOnBackStackChangedListener(showCardDepthListener);
    }

    private void unregisterShowCardDepthListener()
    {
        getSupportFragmentManager().removeOnBackStackChangedListener(showCardDepthListener);
    }

    protected void onCardDepthChanged(int depth)
    {
        // Reaching depth 0 means every card is gone. The touch handler is removed and
        // CardClosedEvent is posted.
        showCardDepth = depth;
        disableAccessibilityNavigationOnHiddenFragments(showCardDepth);
        if (showCardDepth == 0)
        {
            removeCardTouchHandler();
            getEventBus().post(new CardClosedEvent());
        }
    }

    @Override
    public void goBack()
    {
        // Back first pops the top card. With no card open, a PageActivity finishes and other
        // activities fall back to the platform back behaviour.
        if (isCardOpened())
        {
            popCard();
        }
        else if (this instanceof PageActivity)
        {
            finish();
        }
        else
        {
            doOnBackPressed();
        }
    }

    private void popCard()
    {
        // Re-checks the depth so a pop is never requested on an empty card stack.
        if (isCardOpened())
        {
            getSupportFragmentManager().popBackStack();
        }
    }

    public void loadSimpleRemote(SimpleRemotePurpose simpleRemotePurpose)
    {
        // Shown as a dialog under TAG_SIMPLE_REMOTE, the tag closeSimpleRemote uses to find it.
        SimpleRemoteFragment.newInstance(simpleRemotePurpose).show(getSupportFragmentManager(), "TAG_SIMPLE_REMOTE");
    }

    @Override
    public void closeSimpleRemote()
    {
        closeDialog("TAG_SIMPLE_REMOTE");
    }

    @Override
    public boolean supportNavigateToRoute(Route route)
    {
        return canHandleRoute(route);
    }

    @Override
    public boolean navigateToRoute(Route route)
    {
        return handleRoute(route);
    }

    @Override
    public void navigateToMyBellMobile(Route route)
    {
        // Routes and preferences are passed on, and IntentUtil builds the outgoing intent from
        // them.
        IntentUtil.openMyBellMobile(BaseFibeActivity.this, route, applicationPreferences);
    }

    @Override
    public void navigateInBrowser(String url)
    {
        // Blank or null URLs are ignored, so no browser intent is sent for them.
        if (StringUtils.isNotBlank(url))
        {
            IntentUtil.sendBrowserIntent(this, url);
        }
    }

    @Override
    public void navigateToDeviceRoute(Route route)
    {
        // Only the location device-settings route is acted on, compared case-insensitively. Any
        // other device route is ignored.
        if (RouteUtil.createDeviceSettingsRoute("location").equalsIgnoreCase(route.getPersistableString()))
        {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    @Override
    public void navigateToSubSection(NavigationSubSection subSection, Route route)
    {
        switch (subSection)
        {
            case CARD:
                // A missing canStack parameter parses as false, which opens the card fresh instead
                // of stacking it.
                if (Boolean.parseBoolean(route.getParam("canStack")))
                {
                    updateCardFromRoute(route);
                }
                else
                {
                    openNewCard(CardFragment.newInstance(route.getPersistableString(), false));
                }
                break;
            case PAGE:
                // The page title is the subclass header description when one is set, otherwise the
                // current section's title.
                startActivity(PageActivity.newIntent(this, route, getCurrentHeaderDescription() != null ? getCurrentHeaderDescription() : getCurrentNavigationSection().getTitle()));
                break;
            case SEARCH_SECTION:
                Fragment contentFragment = getSupportFragmentManager().findFragmentByTag("TAG_CONTENT_FRAGMENT");
                // Search sub-sections work only when the content fragment is a SearchFragment.
                // Otherwise the route is silently ignored.
                if (contentFragment instanceof SearchFragment)
                {
                    ((SearchFragment)contentFragment).navigateToSectionFromRoute(route);
                }
                break;
            default:
                // Unhandled sub-sections are only logged, and the route is dropped.
                CrashlyticsLog.log(SCRATCHLogLevel.ERROR, this.getClass(), "navigateToSubSection miss navigation for subSection: " + subSection + " for route: " + route.toString());
        }
    }

    @Override
    public void closeSearch()
    {
    }

    @Override
    public void loadPairing()
    {
        // Any existing pairing fragment is removed first, so showNow does not add a second one
        // under TAG_PAIRING.
        removePairingFragment();
        PairingFragment.newInstance().showNow(getSupportFragmentManager(), "TAG_PAIRING");
    }

    @Override
    public void openAdminConfigPinDialog()
    {
        // Uses the shared TAG_DIALOG tag, so onStop dismisses it like any other generic dialog.
        AdminConfigurationPinDialogFragment.newInstance().show(getSupportFragmentManager(), "TAG_DIALOG");
    }

    @Override
    public void closePairing()
    {
        closeDialog("TAG_PAIRING");
    }

    @Override
    public void loadMyPairingsActions(MyPairingsActionsStep navigationPage, StbViewData dataModel)
    {
    }

    @Override
    public void closeMyPairingsActions()
    {
    }

    @Override
    public void navigateToSection(NavigationSection navigationSection, Route route)
    {
        // The section activity starts first, then the open card in this activity is closed.
        startNewActivityFromSection(navigationSection, route);
        closeOpenedCard();
    }

    @Override
    public void loadLoginScreen()
    {
        if (supportLoginScreen())
        {
            // Creates a default-mode login controller and hands it to the overload, which applies
            // the rest of the checks.
            loadLoginScreen(controllerFactory.newLoginController(LoginController.Mode.DEFAULT));
        }
    }

    @Override
    public void loadLoginScreen(LoginController controller)
    {
        // The hidden check keeps only one login fragment under TAG_LOGIN_SCREEN. The timestamp is
        // recorded before showing, and isLoginScreenNotShownRecently uses it to suppress prompts
        // for five seconds.
        if (supportLoginScreen() && isLoginScreenHidden())
        {
            lastLoginDialogFragmentShownDate = KompatClock.System.INSTANCE.now();
            Fragment contentFragment = getSupportFragmentManager().findFragmentById(R.id.content_fragment_container);
            // An onboarding step in the content area is hidden first, so it does not stay visible
            // behind the login dialog.
            if (contentFragment != null && contentFragment instanceof OnboardingStepFragment)
            {
                ((OnboardingStepFragment)contentFragment).hideCurrentOnboardingStep();
            }
            LoginDialogFragment.newInstance(controller).showNow(getSupportFragmentManager(), "TAG_LOGIN_SCREEN");
        }
    }

    public boolean supportLoginScreen()
    {
        // Subclasses return false to turn off every login and welcome prompt path in this class.
        return true;
    }

    public void loadWelcomeTvAccountScreen()
    {
        if (supportLoginScreen())
        {
            loadLoginScreen();
        }
    }

    @Override
    public void loadSearch()
    {
        startActivity(SearchActivity.newIntent(this));
    }

    public void loadSettings()
    {
        // Settings goes through the navigation proxy instead of starting an activity directly. The
        // navigation service therefore picks the handler and uses the animated transition.
        navigationServiceProxy.navigateToRoute(RouteUtil.createSettingsRoute(), NavigationService.Transition.ANIMATED);
    }

    @Override
    public void close()
    {
        finish();
    }

    private void showWelcomeScreenIfNeeded()
    {
        // The welcome flow requires four conditions: no welcome fragment, no login fragment, no
        // pairing fragment, and no login shown in the last five seconds. It then closes any card
        // before showing login.
        boolean isPairingHidden = getSupportFragmentManager().findFragmentByTag("TAG_PAIRING") == null;

        if (getSupportFragmentManager().findFragmentByTag("TAG_WELCOME_TV_ACCOUNT") == null && isLoginScreenHidden() && isPairingHidden && isLoginScreenNotShownRecently())
        {
            closeOpenedCard();
            loadWelcomeTvAccountScreen();
        }
    }

    private boolean isLoginScreenHidden()
    {
        return getSupportFragmentManager().findFragmentByTag("TAG_LOGIN_SCREEN") == null;
    }

    private boolean isLoginScreenNotShownRecently()
    {
        // Absolute difference in milliseconds. For example, a login shown 3000 ms ago gives 3000,
        // which is not above 5000, so this returns false and no new prompt appears.
        return Math.abs(SCRATCHDateUtils.compareDateMs(KompatClock.System.INSTANCE.now(), lastLoginDialogFragmentShownDate)) > 5000;
    }

    protected String getStringExtras(String key)
    {
        // Returns null when there is no intent, no extras bundle, or no string under the key.
        String returnValue = null;
        Intent intent = getIntent();
        if (intent != null)
        {
            Bundle extras = intent.getExtras();
            if (extras != null)
            {
                returnValue = extras.getString(key);
            }
        }

        return returnValue;
    }

    @Override
    public final void onBackPressed()
    {
        // Final so that every back press goes through goBack. Subclasses change back behaviour by
        // overriding goBack or doOnBackPressed.
        goBack();
    }

    /**
     * Calls {@code super.onBackPressed()}.
     */
    public void doOnBackPressed()
    {
        super.onBackPressed();
    }

    @Nullable
    protected String getCurrentHeaderDescription()
    {
        // Subclasses return a header text here to override the section title passed to
        // PageActivity.
        return null;
    }

    /**
     * @return true if the card should have a shadow, false otherwise
     */
    @Override
    public boolean hasCardShadow()
    {
        return true;
    }

    private void setCardTouchHandler()
    {
        // The touch handler is installed only when the layout has a card container and the
        // resource flag says cards are fullscreen. Its callback posts CardClosedEvent and clears
        // the card stack without animation.
        if (cardContainer != null && getResources().getBoolean(R.bool.is_card_in_fullscreen))
        {
            cardContainer.setTouchHandler(new CardTouchHandler(() -> {
                getEventBus().post(new CardClosedEvent());
                clearCardBackStackWithoutAnimation();
            }, cardContainer));
        }
    }

    private void removeCardTouchHandler()
    {
        if (cardContainer != null)
        {
            cardContainer.setTouchHandler(null);
        }
    }


    protected void closeDialog(String tag)
    {
        // Non-dialog fragments and missing tags are ignored. dismissAllowingStateLoss lets this
        // run from onStop after the state is saved.
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(tag);
        if (dialog instanceof DialogFragment)
        {
            ((DialogFragment)dialog).dismissAllowingStateLoss();
        }
    }

    @Nullable
    protected Route getRouteFromExtras()
    {
        // The route is rebuilt from the ARGS_ROUTE_KEY extra. A missing extra returns null instead
        // of an empty route.
        String routeString = getStringExtras("ARGS_ROUTE_KEY");
        if (routeString != null)
        {
            return new Route(routeString);
        }
        return null;
    }

    private void startNewActivityFromSection(NavigationSection section, Route route)
    {
        // The intent comes from NavigationSectionHelper. Only sections outside
        // ANIMATED_NAVIGATION_SECTIONS suppress the transition.
        Intent intent = NavigationSectionHelper.getIntentForSection(section, route, this);
        if (!ANIMATED_NAVIGATION_SECTIONS.contains(section))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The result of our permission request was received. If it is positive, mark the app
        // as not the first launch anymore
        //
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the PermissionInfoActivity launch in manageRuntimePermissions.
        // Any result clears the wait flag, but only RESULT_OK ends the first-launch flow. After
        // any other result, the next check shows the info screen again.
        if (requestCode == 1)
        {
            isWaitingForPermissionResult = false;
            if (resultCode == RESULT_OK)
            {
                // Writes to the same preferences file that manageRuntimePermissions reads
                // isFirstLaunch from.
                getSharedPreferences((String) null, MODE_PRIVATE).edit().putBoolean("isFirstLaunch", false).apply();
            }
        }
    }

    private void removePairingFragment()
    {
        Fragment pairingFragment = getSupportFragmentManager().findFragmentByTag("TAG_PAIRING");
        if (pairingFragment != null)
        {
            // The removal is synchronous, so loadPairing's following showNow cannot find the old
            // fragment still attached.
            getSupportFragmentManager().beginTransaction().remove(pairingFragment).commitNowAllowingStateLoss();
        }
    }

    private boolean hasDeniedRequiredLocationPermissions()
    {
        boolean hasDeniedRequiredLocationPermissions = false;

        // Location counts as denied only when both fine and coarse are denied, because of the &=.
        // Storage denial alone is enough to return true.
        hasDeniedRequiredLocationPermissions = ContextCompat.checkSelfPermission(BaseFibeActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED;
        hasDeniedRequiredLocationPermissions &= ContextCompat.checkSelfPermission(BaseFibeActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED;

        return hasDeniedRequiredLocationPermissions || hasDeniedExternalStoragePermission();
    }

    private boolean hasDeniedNotificationsPermissions()
    {
        return ContextCompat.checkSelfPermission(BaseFibeActivity.this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED;
    }

    private boolean hasDeniedExternalStoragePermission()
    {
        // Storage is checked only when the preference asks for it, a session configuration is
        // already available, and the software Widevine level is selected. Any other case returns
        // false.
        if (!applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_WIDEVINE_SW_DECRYPTION_NEED_STORAGE_PERMISSION))
        {
            return false;
        }
        SessionConfiguration sessionConfig = SCRATCHObservableUtil.captureInnerValueOrNull(sessionConfigurationObservable);
        if (sessionConfig == null)
        {
            return false;
        }
        // only needed when the software security level is used
        if (WidevineSecurityLevelSelector.SecurityLevel.SOFTWARE != widevineSecurityLevelSelector.securityLevel())
        {
            return false;
        }
        boolean hasDeniedExternalStoragePermission = false;
        // Either read or write denied counts as denied, because of the |=.
        hasDeniedExternalStoragePermission = ContextCompat.checkSelfPermission(BaseFibeActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED;
        hasDeniedExternalStoragePermission |= ContextCompat.checkSelfPermission(BaseFibeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED;
        return hasDeniedExternalStoragePermission;
    }

    private void manageRuntimePermissions()
    {
        // Runtime permissions do not exist before Android M, so nothing is requested there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return;
        }
        if (hasDeniedRequiredLocationPermissions())
        {
            // On first launch the info screen is shown once, guarded by the wait flag. After that,
            // the system dialog is requested directly with request code 3.
            if (getSharedPreferences((String) null, MODE_PRIVATE).getBoolean("isFirstLaunch", true))
            {
                if (!isWaitingForPermissionResult)
                {
                    isWaitingForPermissionResult = true;
                    startActivityForResult(PermissionInfoActivity.newInstance(this), 1);
                }
            }
            else
            {
                List<String> permissionsToRequest = new ArrayList<>();
                permissionsToRequest.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                permissionsToRequest.add(Manifest.permission.ACCESS_FINE_LOCATION);
                // Storage permissions are appended after the two location permissions, so indices
                // 0 and 1 of the result are always coarse and fine location.
                if (hasDeniedExternalStoragePermission())
                {
                    permissionsToRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                requestPermissions(
                        permissionsToRequest.toArray(new String[0]),
                        3);
            }
        }
    }

    private void manageNotificationsPermissions(SCRATCHSubscriptionManager subscriptionManager)
    {
        // POST_NOTIFICATIONS is a runtime permission only from Android 13, so older versions skip
        // this entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
        {
            return;
        }

        // The presenter first learns the current grant state. Each later request from it triggers
        // the system dialog only while the permission is still denied.
        notificationPresenter.setNotificationPermissionGranted(!hasDeniedNotificationsPermissions());
        notificationPresenter.askForNotificationsAuthorization()
            .subscribe(subscriptionManager, noContent -> {

                if (hasDeniedNotificationsPermissions())
                {
                    requestPermissions(new String[] { Manifest.permission.POST_NOTIFICATIONS }, 4);
                }
            });
    }

    private void manageAlarmsPermissions(SCRATCHSubscriptionManager subscriptionManager)
    {
        // canScheduleExactAlarms exists only from Android S, so older versions never show this
        // prompt.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
        {
            return;
        }

        localNotificationService.scheduledNotifications()
            .map(Collection::isEmpty)
            .subscribe(subscriptionManager, isEmpty -> {

            AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);

            // The prompt appears only when exact alarms are not allowed and at least one local
            // notification is scheduled. It may be asked again on every emission.
            if (alarmManager != null && !alarmManager.canScheduleExactAlarms() && !isEmpty)
            {
                final MetaConfirmationDialogWithCustomState metaConfirmationDialog = new MetaConfirmationDialogWithCustomState();

                metaConfirmationDialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);

                MetaButtonImpl metaButton = metaConfirmationDialog.newButton()
                        .setText(CoreLocalizedStrings.NOTIFICATIONS_REMINDERS_TURNED_OFF_DIALOG_OK_BUTTON_TEXT.get())
                        .setButtonStyle(MetaButtonStyle.DEFAULT)
                        .setExecuteCallback(metaButtonExecutable -> {

                            Intent alarmIntent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);

                            // The package URI points the exact-alarm settings screen at this app
                            // instead of at the general list.
                            alarmIntent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(alarmIntent);
                        });

                metaConfirmationDialog.setState(metaConfirmationDialog.newCustomState()
                        .setTitle(CoreLocalizedStrings.NOTIFICATIONS_REMINDERS_TURNED_OFF_DIALOG_TITLE.get())
                        .setMessage(CoreLocalizedStrings.NOTIFICATIONS_REMINDERS_TURNED_OFF_DIALOG_MESSAGE.get())
                        .addButton(metaButton)
                        .addButton(metaConfirmationDialog.newCancelButton()));

                // Goes through the proxy, so the dialog is shown only while a delegate is
                // registered.
                metaUserInterfaceServiceProxy.askConfirmation(metaConfirmationDialog);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 3 is the location request. Granting either coarse or fine location is enough to
        // start the companion location monitor. Storage results at indices 2 and 3 are not checked
        // here.
        if (requestCode == 3)
        {
            // Make sure grantResults.length >= 2
            if (grantResults.length >= 2 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED))
            {
                companionSDK.activateLocationMonitor();
            }
        }

        // Code 4 is the notification request. An empty result array, for example after a cancelled
        // request, leaves the presenter's state unchanged.
        if (requestCode == 4)
        {
            // Make sure grantResults.length >= 1
            if (grantResults.length >= 1)
            {
                boolean hasGivenNotificationAuthorisation = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                notificationPresenter.setNotificationPermissionGranted(hasGivenNotificationAuthorisation);
            }
        }
    }

    private void showOrUpdateBlockingProgressDialog(final String message)
    {
        // Posted to the UI thread so the delegate can call this from any thread. A finishing
        // activity never shows the dialog.
        ThreadUtil.runOnUiThread(() -> {
            if (!isFinishing())
            {
                BlockingProgressDialog dialog = getBlockingProgressDialog();
                dialog.setMessage(message);
                dialog.show();
            }
        });
    }

    private void hideBlockingProgressDialog()
    {
        // A dialog that was never created has nothing to dismiss, so the null check skips it.
        ThreadUtil.runOnUiThread(() -> {
            if (!isFinishing() && blockingProgressDialog != null)
            {
                blockingProgressDialog.dismiss();
            }
        });
    }

    private BlockingProgressDialog getBlockingProgressDialog()
    {
        // Created lazily and reused. It is only reached from the UI-thread runnable above.
        if (blockingProgressDialog == null)
        {
            blockingProgressDialog = new BlockingProgressDialog(this);
        }
        return blockingProgressDialog;
    }

    protected void disableAccessibilityNavigationOnHiddenFragments(int cardDepth)
    {
        // For example, depth 2 hides the content area from accessibility and exposes only the top
        // card in the card container. Depth 0 restores the content area.
        boolean someCardsAreVissible = cardDepth > 0;
        hideContentFragmentFromAccessibilityWhenCardsAreVisible(someCardsAreVissible);
        if (someCardsAreVissible)
        {
            hideFragmentsFromAccessibilityWhenTheyAreNotOnTop(findViewById(R.id.card_container));
        }
    }

    private void hideContentFragmentFromAccessibilityWhenCardsAreVisible(boolean someCardsAreVissible)
    {
        View contentFragmentContainer = findViewById(R.id.content_fragment_container);
        if (contentFragmentContainer != null)
        {
            // NO_HIDE_DESCENDANTS hides the whole content subtree from accessibility services
            // while any card is visible.
            contentFragmentContainer.setImportantForAccessibility(someCardsAreVissible ? View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS : View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
            hideFragmentsFromAccessibilityWhenTheyAreNotOnTop(contentFragmentContainer);
        }
    }

    private void hideFragmentsFromAccessibilityWhenTheyAreNotOnTop(View fragmentContainer)
    {
        if (fragmentContainer instanceof ViewGroup)
        {
            ViewGroup fragmentContainerGroup = (ViewGroup)fragmentContainer;
            int childCount = fragmentContainerGroup.getChildCount();
            if (childCount > 0)
            {
                // The last child is the one drawn on top, so it stays visible to accessibility and
                // gets a card-type id.
                View topFragmentView = fragmentContainerGroup.getChildAt(childCount - 1);
                topFragmentView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                topFragmentView.setId(getIdForCardType(topFragmentView));
                for (int idx = 0; idx < childCount - 1; idx++)
                {
                    View fragmentView = fragmentContainerGroup.getChildAt(idx);

                    fragmentView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                    // Lower children lose their id and are hidden, so only the top view carries
                    // the card id.
                    fragmentView.setId(View.NO_ID);
                }
            }
        }
    }

    /**
     * Different cards may require the use of a different id in order to work properly with android Talkback. This
     * method is used to access the id of the given card, depending on the {@link R.string#card_type_options} from
     * strings.xml.
     *
     * @param cardView to retrieve the id for
     * @return the id related to the given card view
     */
    private int getIdForCardType(View cardView)
    {
        // The tag is read under the R.id.card_type key. Any value that is not blank and not one of
        // the two known strings throws, and this path also covers the top child of the content
        // container.
        String cardType = (String)cardView.getTag(R.id.card_type);
        if (StringUtils.isBlank(cardType))
        {
            // Default to "card" if `card_type` is not set
            return R.id.card;
        }
        else if (getResources().getString(R.string.card_type_options).equals(cardType))
        {
            return R.id.card_options;
        }
        else if (getResources().getString(R.string.card_type_compilation).equals(cardType))
        {
            return R.id.card_compilation;
        }
        else
        {
            throw new RuntimeException("Unexpected `card_type` value, use one of the `R.string.card_type_???` values or nothing for a `card`");
        }
    }

    private void applyDebugOverlay(@NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
        // Applies or removes the contrast debug shader on the window root each time the preference
        // emits.
        applicationPreferences
                .observableValue(FonseApplicationPreferenceKeys.DEBUG_SHOW_CONTRAST_OVERLAY)
                .subscribe(subscriptionManager, show -> {
            final View causeView = findViewById(android.R.id.content).getRootView();
            if (show)
            {
                DebugShader.applyDebugShader(causeView, false);
            }
            else
            {
                DebugShader.removeDebugShader(causeView);
            }
        });
    }

    /**
     * Registered with the UI proxy while this activity is resumed. It turns proxy requests into
     * dialogs, cards and activity launches hosted by this activity.
     */
    private class MetaUserInterfaceServiceDelegate implements MetaUserInterfaceService
    {

        @Override
        public boolean supportAskConfirmation()
        {
            return true;
        }

        @Override
        public void askConfirmation(MetaConfirmationDialogEx metaConfirmationDialog)
        {
            final FragmentManager fragmentManager = getSupportFragmentManager();
            // Skips showing when the manager is destroyed or its state is already saved. In those
            // cases show would throw, so the confirmation is not displayed.
            if (!fragmentManager.isDestroyed() && !fragmentManager.isStateSaved())
            {
                MetaConfirmationDialogFragment.newInstance(metaConfirmationDialog).show(fragmentManager, "TAG_DIALOG");
            }
        }

        @Override
        public boolean supportDisplayDescriptiveAlert()
        {
            // Reports no descriptive-alert support to callers. If it is called anyway, the method
            // still starts DescriptiveAlertActivity.
            return false;
        }

        @Override
        public void displayDescriptiveAlert(MetaDescriptiveAlert metaDescriptiveAlert)
        {
            Context context = BaseFibeActivity.this;
            context.startActivity(DescriptiveAlertActivity.newIntent(context));
        }

        @Override
        public void clearDescriptiveAlert()
        {
        }

        @Override
        public SCRATCHObservable<SCRATCHOptional<MetaDescriptiveAlert>> getDescriptiveAlert()
        {
            // Always emits an empty optional, so this activity never exposes a current descriptive
            // alert.
            return SCRATCHObservables.just(SCRATCHOptional.<MetaDescriptiveAlert>empty());
        }

        @Override
        public boolean supportsOptionsCard()
        {
            return true;
        }

        @Override
        public SCRATCHObservable<Boolean> presentOptionsCard(@NonNull OptionsCardViewModelController viewModelController,
                                                             @NonNull NavigationService.Transition transition)
        {
            // The controller's toString is used as both the ViewModel key and the fragment
            // argument, so the fragment can fetch the same ViewModel from this activity's store.
            final String id = viewModelController.toString();

            OptionsCardViewModelControllerViewModelFactory viewModelFactory = new OptionsCardViewModelControllerViewModelFactory(viewModelController);

            new ViewModelProvider(BaseFibeActivity.this, viewModelFactory)
                    .get(id, OptionsCardAndroidViewModel.class);

            final OptionsCardFragment optionsCardFragment = OptionsCardFragment.newInstance(id);

            return navigateToOptionsCardFragment(optionsCardFragment);
        }

        @Override
        public void showAppModalActivityIndicator(String message)
        {
            showOrUpdateBlockingProgressDialog(message);
        }

        @Override
        public void hideAppModalActivityIndicator()
        {
            hideBlockingProgressDialog();
        }

        @Override
        public boolean supportRateApplicationInResponseToUserAction()
        {
            return true;
        }

        @Override
        public void rateApplicationOnApplicationStore()
        {
            IntentUtil.openAppInPlayStore(BaseFibeActivity.this, applicationPreferences);
        }

        @Override
        public void presentPairingFlow()
        {
            // Posted to the UI thread because loadPairing commits fragments synchronously with
            // showNow.
            ThreadUtil.runOnUiThread(BaseFibeActivity.this::loadPairing);
        }

        @Override
        public void presentRemoteKeypad()
        {
            loadSimpleRemote(SimpleRemotePurpose.BASIC_NAVIGATION);
        }

        @Override
        public void presentMetaDialog(MetaDialog metaDialog)
        {
            // The ViewModel is keyed by the dialog's id, which is the same id given to
            // MetaDialogFragment. The dialog is shown under TAG_DIALOG, so onStop dismisses it.
            MetaDialogViewModelFactory metaDialogViewModelFactory = new MetaDialogViewModelFactory(metaDialog);
            ViewModelProviders.of(BaseFibeActivity.this, metaDialogViewModelFactory)
                    .get(metaDialog.id(), AndroidMetaDialogViewModel.class);

            MetaDialogFragment.Companion
                    .newInstance(metaDialog.id())
                    .show(getSupportFragmentManager(), "TAG_DIALOG");
        }
    }
}
