/*
 * Brings up each TV screen in two stages: onCreate binds the layout, shows the loading view and
 * listens for application initialization events, and the first successful event injects the
 * activity through setupComponent, then onInjected wires the app-wide subscriptions and calls the
 * subclass's showContent. Four subscription managers follow the create/destroy, start/stop,
 * resume/pause and initialized-resume/pause pairs, and each is cancelled at the end of its pair.
 * The final lifecycle methods call overloads that receive the matching manager, so subclasses hook
 * in without overriding the platform callbacks. doInitializedResume runs when the activity is both
 * resumed and injected, from onResume or from onInjected, whichever comes second, and it is where
 * the activity registers itself with the navigation and meta user interface proxies.
 */
package ca.evtara.fiberemote.tv;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import ca.evtara.fiberemote.FibeRemoteApplication;
import ca.evtara.fiberemote.FibeRemoteApplicationInitializationResult;
import ca.evtara.fiberemote.MetaUserInterfaceServiceProxy;
import ca.evtara.fiberemote.NavigationServiceProxy;
import ca.evtara.fiberemote.card.options.OptionsCardAndroidViewModel;
import ca.evtara.fiberemote.core.CollectionsUtils;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.authentication.AuthenticationPromptManager;
import ca.evtara.fiberemote.core.authentication.LauncherSafeModeService;
import ca.evtara.fiberemote.core.authentication.LoginController;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardViewModelController;
import ca.evtara.fiberemote.core.clean.viewmodels.factories.ViewModelControllerFactory;
import ca.evtara.fiberemote.core.dialChannel.DialChannelViewModel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaDescriptiveAlert;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialog;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.eas.EASMonitoringManager;
import ca.evtara.fiberemote.core.inactivity.InactivityService;
import ca.evtara.fiberemote.core.initialization.ApplicationInitializationService;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.platformapps.AppUpdateInstallationProvider;
import ca.evtara.fiberemote.core.playback.service.PlaybackOngoingActionService;
import ca.evtara.fiberemote.core.playback.shortcuts.PlaybackShortcutService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.dynamic.dialog.AndroidMetaDialogViewModel;
import ca.evtara.fiberemote.dynamic.dialog.MetaDialogFragment;
import ca.evtara.fiberemote.dynamic.dialog.MetaDialogViewModelFactory;
import ca.evtara.fiberemote.injection.component.ActivityTvComponent;
import ca.evtara.fiberemote.killswitch.BootstrapInfoController;
import ca.evtara.fiberemote.softwareinput.AndroidSoftwareInputService;
import ca.evtara.fiberemote.ticore.playback.widevine.WidevineSecurityLevelSelector;
import ca.evtara.fiberemote.tv.card.options.OptionsCardTvFragment;
import ca.evtara.fiberemote.tv.card.options.OptionsCardViewModelControllerViewModelFactory;
import ca.evtara.fiberemote.tv.deeplink.handlers.AndroidTvDeepLinksHandler;
import ca.evtara.fiberemote.tv.dynamic.AsyncLayoutInflater;
import ca.evtara.fiberemote.tv.eas.EASDisplayTvActivity;
import ca.evtara.fiberemote.tv.killswitch.KillSwitchTvActivity;
import ca.evtara.fiberemote.tv.login.LoginTvActivity;
import ca.evtara.fiberemote.tv.toast.ToastTvPresenter;
import ca.evtara.fiberemote.tv.view.DialChannelView;
import ca.virginmobile.tv.android.R;

import com.dralanor.gofragmentmanager.BackableFragment;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of every TV screen. The screen shows its loading view until the application is initialized,
 * then injects itself and shows its content; an initialization failure shows the bootstrap retry
 * button instead. While initialized it also prompts the login screen when asked, opens the kill
 * switch and emergency alert screens, takes in the deep link of its launch intent, drives the
 * channel dial overlay and serves the meta user interface and navigation proxies while resumed.
 */
public abstract class BaseTvActivity extends FragmentActivity implements AsyncLayoutInflater.Holder
{
    protected static final String BACK_STACK_STATE_ADD_EPG = "BACK_STACK_STATE_ADD_EPG";
    /**
     * Back stack entry name of each options card transaction, so a back press pops the card.
     */
    private static final String BACK_STACK_STATE_OPTIONS_CARD = "BACK_STACK_STATE_OPTIONS_CARD";
    /**
     * Confirmation and meta dialogs are both shown under this tag, and onStop closes whichever one
     * holds it.
     */
    private static final String TAG_DIALOG = "dialog";

    /**
     * The descriptive alert outlives the activity that received it, so the alert screen, itself a
     * BaseTvActivity, reads the same value.
     */
    private static final SCRATCHBehaviorSubject<SCRATCHOptional<MetaDescriptiveAlert>> descriptiveAlert = SCRATCHObservables.behaviorSubject(SCRATCHOptional.<MetaDescriptiveAlert>empty());

    /**
     * Read only once setupComponent has run, from onInjected, doInitializedResume and the methods
     * they lead to; onUserInteraction can run earlier and is the one reader that checks for null.
     */
    AuthenticationPromptManager authenticationPromptManager;
    ApplicationInitializationService applicationInitializationService;
    NavigationServiceProxy navigationServiceProxy;
    MetaUserInterfaceServiceProxy metaUserInterfaceServiceProxy;
    BootstrapInfoController bootstrapInfoController;
    LocaleService localeService;
    LauncherSafeModeService launcherSafeModeService;
    MediaPlayer mediaPlayer;
    AndroidTvDeepLinksHandler androidTvDeepLinksHandler;
    SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable;
    WidevineSecurityLevelSelector widevineSecurityLevelSelector;
    ApplicationPreferences applicationPreferences;
    ViewModelControllerFactory viewModelControllerFactory;
    PlaybackShortcutService playbackShortcutService;
    ParentalControlService parentalControlService;
    AppUpdateInstallationProvider appUpdateInstallationProvider;
    InactivityService inactivityService;
    AndroidSoftwareInputService androidSoftwareInputService;
    Toaster toaster;
    EASMonitoringManager easMonitoringManager;
    PlaybackOngoingActionService playbackOngoingActionService;

    /**
     * Bound by ButterKnife in onCreate; each stays null when the content view lacks it, so every
     * use checks first.
     */
    @Nullable
    ViewAnimator viewAnimator;
    @Nullable
    Button bootstrapRetryButton;
    @Nullable
    View activityIndicator;
    @Nullable
    TextView loadingTextView;
    @Nullable
    DialChannelView dialChannelOverlay;
    @Nullable
    FrameLayout systemToastFrameLayout;

    /**
     * Handed to the onCreate overload, to onInjected's subscriptions and to showContent, and
     * cancelled in onDestroy.
     */
    protected SCRATCHSubscriptionManager onCreateOnDestroySubscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * Replaced in each onStart, since the previous instance was cancelled in onStop.
     */
    private SCRATCHSubscriptionManager onStartOnStopSubscriptionManager = new SCRATCHSubscriptionManager();
    private SCRATCHSubscriptionManager onResumeOnPauseSubscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * Created anew by each doInitializedResume and cancelled in onPause, so its subscriptions live
     * only while resumed and injected.
     */
    private SCRATCHSubscriptionManager onInitializedResumeOnPauseSubscriptionManager = new SCRATCHSubscriptionManager();

    /**
     * Starts false and becomes true once, in onInjected.
     */
    private final SCRATCHBehaviorSubject<Boolean> initializationCompleted = SCRATCHObservables.behaviorSubject(false);
    /**
     * Starts false; subclasses switch it with markAsAdultActivity and unmarkAsAdultActivity.
     */
    private final SCRATCHBehaviorSubject<Boolean> isAdultActivity = SCRATCHObservables.behaviorSubject(false);
    /**
     * Has no value until onInjected pushes the view model built by the controller factory.
     */
    private final SCRATCHBehaviorSubject<DialChannelViewModel> dialChannelViewModel = SCRATCHObservables.behaviorSubject();

    @Nullable
    private AsyncLayoutInflater asyncLayoutInflater;
    @Nullable
    private Unbinder unbinder;
    @Nullable
    private ToastTvPresenter toastPresenter;
    @Nullable
    private MetaUserInterfaceService metaUserInterfaceServiceDelegate;
    /**
     * Set on the first successful initialization event and never reset, so later events neither
     * inject again nor show the error view.
     */
    private boolean isComponentSetUp = false;
    /**
     * True between onResume and onPause; onInjected reads it to decide whether to start the
     * initialized resume itself.
     */
    private boolean isResumedState = false;
    /**
     * Makes registration idempotent, since unregistering is called from both onPause and onStop.
     */
    private boolean isRegisteredAsCurrentActivity = false;
    /**
     * True only when the platform gave no saved state, so the launch intent's deep link is handled
     * once and not again on recreation.
     */
    private boolean isFreshStart = true;

    /**
     * Receives the per-activity component built from the application component; it runs once,
     * before onInjected.
     */
    protected abstract void setupComponent(@NonNull ActivityTvComponent component);

    /**
     * Called once the activity is injected. The given manager lives until the activity is
     * destroyed.
     */
    protected abstract void showContent(@NonNull SCRATCHSubscriptionManager subscriptionManager);

    /**
     * Final so every screen goes through the same binding, loading and initialization listening
     * steps in this order.
     */
    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState)
    {
        // Fragments restored by the platform inject themselves at once, which needs the
        // application component. Before the application is initialized they are not restored;
        // showContent builds them again.
        boolean isApplicationInitialized = FibeRemoteApplication.getInstance().getComponent() != null;
        // For example, a screen recreated after the process was killed gets a non-null bundle, but
        // with no application component yet super gets null and no fragment is restored.
        super.onCreate(isApplicationInitialized ? savedInstanceState : null);
        // Uses the bundle as received, not what super got, so a recreated screen counts as not
        // fresh even when its fragments were dropped.
        isFreshStart = savedInstanceState == null;

        // The content view must be set before binding, or ButterKnife finds none of the optional
        // views.
        setContentView(getContentView());
        unbinder = ButterKnife.bind(this);
        // Loading stays displayed until showContent or the bootstrap error replaces it.
        showLoading();

        if (bootstrapRetryButton != null)
        {
            bootstrapRetryButton.setText(CoreLocalizedStrings.BOOTSTRAP_RETRY_BUTTON.get());
            // The retry button only exists on layouts that include it.
            bootstrapRetryButton.setOnClickListener(button -> retryInitialization());
        }

        // Runs before the initialization subscription below, so a subclass's own setup is in place
        // before it can be injected.
        onCreate(savedInstanceState, onCreateOnDestroySubscriptionManager);

        // Results are handled on the UI thread, and the subscription ends with the create/destroy
        // manager.
        FibeRemoteApplication.getInstance()
                .onInitializationEvent()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribeWithChildSubscriptionManager(onCreateOnDestroySubscriptionManager, this::onApplicationInitializationEvent);
    }

    /**
     * Runs before the activity is injected: injected fields are still null here.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager onCreateOnDestroySubscriptionManager)
    {
    }

    @Override
    protected final void onStart()
    {
        super.onStart();
        // A fresh manager each start, since the previous one was cancelled in onStop.
        onStartOnStopSubscriptionManager = new SCRATCHSubscriptionManager();
        onStart(onStartOnStopSubscriptionManager);
    }

    protected void onStart(SCRATCHSubscriptionManager onStartOnStopSubscriptionManager)
    {
    }

    @Override
    protected final void onResume()
    {
        super.onResume();
        // Set before the hook and the initialized resume, so both see the activity as resumed.
        isResumedState = true;
        onResumeOnPauseSubscriptionManager = new SCRATCHSubscriptionManager();
        // Creates the inflater on first call through getInflater.
        getInflater().resume();
        onResume(onResumeOnPauseSubscriptionManager);
        // When not yet injected, onInjected starts the initialized resume later because
        // isResumedState is then true.
        if (isInitializationCompleted())
        {
            doInitializedResume();
        }
    }

    protected void onResume(@NonNull SCRATCHSubscriptionManager onResumeOnPauseSubscriptionManager)
    {
    }

    /**
     * Called when the activity is both resumed and initialized, whichever comes last. The manager
     * is cancelled on pause.
     */
    protected void onInitializedResume(@NonNull SCRATCHSubscriptionManager onInitializedResumeOnPauseSubscriptionManager)
    {
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        isResumedState = false;
        // The initialized-resume manager goes first, so those subscriptions stop before the plain
        // resume ones.
        SCRATCHCancelableUtil.safeCancel(onInitializedResumeOnPauseSubscriptionManager);
        SCRATCHCancelableUtil.safeCancel(onResumeOnPauseSubscriptionManager);
        getInflater().pause();
        // In picture in picture the activity stays visible, so it keeps serving the proxies until
        // it stops.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !isInPictureInPictureMode())
        {
            // Below Android O there is no picture in picture, so the screen always unregisters
            // here.
            unregisterAsCurrentActivity();
        }
    }

    @Override
    protected void onStop()
    {
        // Covers the picture-in-picture case that onPause skipped; the flag makes a second call do
        // nothing.
        unregisterAsCurrentActivity();
        closeDialog(TAG_DIALOG);
        // Cancelled before super.onStop, so start/stop subscriptions end while the activity is
        // still stopping.
        SCRATCHCancelableUtil.safeCancel(onStartOnStopSubscriptionManager);
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        // Ends onInjected's subscriptions and the initialization listener before the views are
        // unbound.
        SCRATCHCancelableUtil.safeCancel(onCreateOnDestroySubscriptionManager);
        if (unbinder != null)
        {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
    }

    @Override
    public void onUserInteraction()
    {
        super.onUserInteraction();
        if (inactivityService != null)
        {
            // Each user interaction is reported to the inactivity service once the activity is
            // injected.
            inactivityService.onUserActivity();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The channel dial overlay gets the digits first, whatever view has the focus.
        if (dialChannelOverlay != null && dialChannelOverlay.handleGlobalKeyEvent(event))
        {
            return true;
        }
        // Digits the overlay does not take go through normal key handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed()
    {
        if (!tryBackBackableFragment())
        {
            super.onBackPressed();
        }
    }

    /**
     * Offers the back press to the backable fragments, the most recently added first.
     *
     * @return true when a fragment consumed it
     */
    public boolean tryBackBackableFragment()
    {
        // Stops at the first fragment that consumes the press; fragments that are not backable are
        // skipped.
        for (Fragment fragment : CollectionsUtils.reverse(getSupportFragmentManager().getFragments()))
        {
            if (fragment instanceof BackableFragment && ((BackableFragment) fragment).onBackPressed())
            {
                return true;
            }
        }
        // False makes onBackPressed fall back to the platform's back handling.
        return false;
    }

    @LayoutRes
    protected int getContentLayout()
    {
        return R.layout.activity_base_tv;
    }

    /**
     * The view set as content. The base views (view animator, retry button, dial channel overlay,
     * system toast) are optional in it.
     */
    protected View getContentView()
    {
        // Inflated with no parent, so the root's XML layout parameters are not applied;
        // setContentView gives it its own.
        return getLayoutInflater().inflate(getContentLayout(), null, false);
    }

    @NonNull
    protected AsyncLayoutInflater createAsyncLayoutInflater()
    {
        // Subclasses may override this to supply their own inflater.
        return new AsyncLayoutInflater(this);
    }

    @NonNull
    @Override
    public AsyncLayoutInflater getInflater()
    {
        // Created lazily on first use; onResume's call is the latest point at which it exists.
        if (asyncLayoutInflater == null)
        {
            asyncLayoutInflater = createAsyncLayoutInflater();
        }
        return asyncLayoutInflater;
    }

    /**
     * Shows the content child of the view animator in place of the loading or error views.
     */
    protected void showContent()
    {
        if (viewAnimator != null)
        {
            // For example, when the container sits two levels under the animator's third child,
            // index 2 is displayed; when no child holds it, the last child is shown.
            View contentView = viewAnimator.findViewById(R.id.content_fragment_container);
            int contentIndex = indexOfChildContaining(contentView);
            viewAnimator.setDisplayedChild(contentIndex >= 0 ? contentIndex : viewAnimator.getChildCount() - 1);
        }
    }

    protected void showLoading()
    {
        // When the layout has no activity indicator the index is -1 and nothing changes.
        displayChildContaining(activityIndicator);
    }

    /**
     * Focus moves to the retry button so a D-pad select restarts initialization at once.
     */
    private void showBootstrapError(FibeRemoteApplicationInitializationResult result)
    {
        if (loadingTextView != null)
        {
            loadingTextView.setText(CoreLocalizedStrings.BOOTSTRAP_ERROR_TV_DISPLAY.get());
        }
        displayChildContaining(bootstrapRetryButton);
        if (bootstrapRetryButton != null)
        {
            bootstrapRetryButton.requestFocus();
        }
    }

    private void displayChildContaining(@Nullable View view)
    {
        int index = indexOfChildContaining(view);
        // A -1 index or a missing animator leaves the displayed child unchanged.
        if (viewAnimator != null && index >= 0)
        {
            viewAnimator.setDisplayedChild(index);
        }
    }

    /**
     * @return the index of the view animator child that holds the view, or -1
     */
    private int indexOfChildContaining(@Nullable View view)
    {
        View current = view;
        // Walks up the parent chain until the parent is the animator, giving that direct child, or
        // until the parent is no longer a View, which ends at the window root with -1.
        while (viewAnimator != null && current != null && current.getParent() instanceof View)
        {
            if (current.getParent() == viewAnimator)
            {
                return viewAnimator.indexOfChild(current);
            }
            current = (View) current.getParent();
        }
        return -1;
    }

    /**
     * The outcome arrives through the initialization subscription set up in onCreate.
     */
    private void retryInitialization()
    {
        showLoading();
        FibeRemoteApplication.getInstance().initializeCore();
    }

    private void onApplicationInitializationEvent(FibeRemoteApplicationInitializationResult result, SCRATCHSubscriptionManager subscriptionManager)
    {
        // Errors after injection are ignored, so a screen already showing content keeps it.
        if (result.hasErrors())
        {
            if (!isComponentSetUp)
            {
                showBootstrapError(result);
            }
            return;
        }
        // A second success does nothing; injection happens once per activity.
        if (isComponentSetUp)
        {
            return;
        }
        isComponentSetUp = true;
        // Builds a component for this activity alone from the component carried in the result.
        setupComponent(result.getComponent().activityTvBuilder().build());
        onInjected();
    }

    private void onInjected()
    {
        // All of these subscriptions last until onDestroy.
        final SCRATCHSubscriptionManager subscriptionManager = onCreateOnDestroySubscriptionManager;

        // The language code comes from the configuration's primary locale.
        localeService.setLanguageCode(getResources().getConfiguration().locale.getLanguage());
        ViewCompat.setWindowInsetsAnimationCallback(getWindow().getDecorView(), new SoftwareInputWindowInsetsAnimationCallback(androidSoftwareInputService));
        toastPresenter = new ToastTvPresenter(this, toaster);

        // Each activity pushes its own view model; the overlay and subclasses read it through
        // dialChannelViewModelObservable.
        dialChannelViewModel.notifyEvent(viewModelControllerFactory.createDialChannelViewModel());
        if (dialChannelOverlay != null)
        {
            dialChannelOverlay.setViewModel(dialChannelViewModelObservable(), shouldDisplayOverlayInfoObservable(), subscriptionManager);
        }

        // The cancelable from attach is added to the manager, so it is cancelled in onDestroy.
        subscriptionManager.add(bootstrapInfoController.attach());
        // The kill switch screen is excluded so it does not start itself again on each alert info.
        if (!(this instanceof KillSwitchTvActivity))
        {
            bootstrapInfoController.getBootstrapAlertInfo()
                    .filter(SCRATCHFilters.isPresent())
                    .observeOn(UiThreadDispatchQueue.newInstance())
                    .subscribe(subscriptionManager, alertInfo -> startActivity(KillSwitchTvActivity.newIntent(this)));
        }
        // Likewise the alert screen does not open another alert screen.
        if (!(this instanceof EASDisplayTvActivity))
        {
            easMonitoringManager.easAlertToDisplay()
                    .observeOn(UiThreadDispatchQueue.newInstance())
                    .subscribe(subscriptionManager, easAlertInfo -> startActivity(EASDisplayTvActivity.newIntent(this, easAlertInfo)));
        }

        // The safe mode state is delivered to handleLauncherSafeModeChange on the UI thread.
        launcherSafeModeService.isLauncherSafeModeActivated()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, this::handleLauncherSafeModeChange);

        // An application about to be replaced by its update stops its playback first.
        appUpdateInstallationProvider.appWillUpdate()
                .filter(SCRATCHFilters.isTrue())
                .subscribe(subscriptionManager, willUpdate -> mediaPlayer.close("Application update"));

        // Only the launch intent is taken in here; later intents reach the handler through the
        // screens that expect them.
        if (isFreshStart)
        {
            // getIntent() here is still the intent the activity was created with.
            androidTvDeepLinksHandler.deepLinkReceived(getIntent());
        }

        // Only the first screen to be injected reports completion, with the time elapsed since
        // application start.
        if (!applicationInitializationService.isApplicationInitialized())
        {
            applicationInitializationService.applicationInitializationComplete(navigationServiceProxy, FibeRemoteApplication.getInstance().timeSinceAppStartInMillis());
        }

        // Set before showContent, so subclass code reading isInitializationCompleted there gets
        // true.
        initializationCompleted.notifyEvent(true);
        showContent(subscriptionManager);

        // If onResume already ran, it skipped the initialized resume, so it starts here.
        if (isResumedState)
        {
            doInitializedResume();
        }
    }

    private void doInitializedResume()
    {
        // Cancels any earlier manager first, so at most one set of initialized-resume
        // subscriptions is alive.
        SCRATCHCancelableUtil.safeCancel(onInitializedResumeOnPauseSubscriptionManager);
        final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
        onInitializedResumeOnPauseSubscriptionManager = subscriptionManager;

        // Registers before the subscriptions below, so a prompt or dialog triggered right away
        // goes through this activity.
        registerAsCurrentActivity();
        if (toastPresenter != null)
        {
            toastPresenter.attach(subscriptionManager);
        }

        // Emits each time either the prompt flag or the login mode changes, and the callback is
        // run on the UI thread.
        new SCRATCHObservableCombinePair<>(authenticationPromptManager.shouldPromptAuthentication(), authenticationPromptManager.loginControllerModeToPrompt())
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, shouldPromptLoginScreenCallBack());

        // An adult screen left open while the adult session got locked closes when it comes back.
        getIsAdultActivityObservable()
                .first()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, isAdult -> {
                    if (isAdult && parentalControlService.isAdultSessionLocked())
                    {
                        finish();
                    }
                });

        // The subclass hook runs last, after registration and the shared subscriptions.
        onInitializedResume(subscriptionManager);
    }

    private void registerAsCurrentActivity()
    {
        if (!isRegisteredAsCurrentActivity)
        {
            isRegisteredAsCurrentActivity = true;
            // The navigation proxy and the meta user interface proxy are both pointed at this
            // activity while it is registered.
            navigationServiceProxy.setCurrentActivity(this);
            metaUserInterfaceServiceDelegate = new MetaUserInterfaceServiceDelegate();
            metaUserInterfaceServiceProxy.setDelegate(metaUserInterfaceServiceDelegate);
        }
    }

    private void unregisterAsCurrentActivity()
    {
        if (isRegisteredAsCurrentActivity)
        {
            isRegisteredAsCurrentActivity = false;
            // The same delegate instance given to setDelegate is removed, then dropped.
            navigationServiceProxy.removeCurrentActivity(this);
            metaUserInterfaceServiceProxy.removeDelegate(metaUserInterfaceServiceDelegate);
            metaUserInterfaceServiceDelegate = null;
        }
    }

    /**
     * @return emits true once the activity is injected and its content shown
     */
    protected SCRATCHObservable<Boolean> initializationCompleted()
    {
        return initializationCompleted;
    }

    protected boolean isInitializationCompleted()
    {
        // Reads the subject's current value, which is true only after onInjected.
        return Boolean.TRUE.equals(SCRATCHObservableUtil.captureInnerValueOrNull(initializationCompleted));
    }

    /**
     * Receives whether the login screen should be prompted, with the mode to prompt it in.
     */
    @NonNull
    protected SCRATCHConsumer<SCRATCHObservableCombinePair.PairValue<AtomicBoolean, LoginController.Mode>> shouldPromptLoginScreenCallBack()
    {
        return shouldShowLoginScreen -> {
            // getAndSet(false) consumes the request, so it prompts at most once.
            if (shouldShowLoginScreen.first().getAndSet(false))
            {
                promptLoginScreen(shouldShowLoginScreen.second());
            }
        };
    }

    protected void promptLoginScreen(LoginController.Mode mode)
    {
        Intent loginIntent = new Intent(this, LoginTvActivity.class);
        // The mode travels as the enum constant's name under this key.
        loginIntent.putExtra("INTENT_LOGIN_CONTROLLER_MODE", mode.name());
        startActivity(loginIntent);
    }

    /**
     * Called on the UI thread each time the launcher safe mode is entered or left.
     */
    protected void handleLauncherSafeModeChange(boolean isInLauncherSafeMode)
    {
    }

    protected void hideCurrentToast()
    {
        if (toastPresenter != null)
        {
            toastPresenter.hideCurrentToast();
        }
    }

    protected void closeDialog(String tag)
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // A dialog fragment is dismissed even after the state is saved, since
        // dismissAllowingStateLoss permits it.
        if (fragment instanceof androidx.fragment.app.DialogFragment)
        {
            ((androidx.fragment.app.DialogFragment) fragment).dismissAllowingStateLoss();
        }
        else if (fragment != null && !fragmentManager.isStateSaved())
        {
            // Other fragments are removed only while the state is not yet saved.
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    protected SCRATCHObservable<DialChannelViewModel> dialChannelViewModelObservable()
    {
        return dialChannelViewModel;
    }

    /**
     * Whether overlays such as the channel dial may show over this screen.
     */
    @NonNull
    protected SCRATCHObservable<Boolean> shouldDisplayOverlayInfoObservable()
    {
        // Subclasses override this to hide overlays on screens that should not show them.
        return SCRATCHObservables.justTrue();
    }

    protected SCRATCHObservable<Boolean> getIsAdultActivityObservable()
    {
        // Emits the current adult flag first, which doInitializedResume relies on through first().
        return isAdultActivity;
    }

    protected void markAsAdultActivity()
    {
        // notifyEventIfChanged emits nothing when the flag already has that value.
        isAdultActivity.notifyEventIfChanged(true);
    }

    protected void unmarkAsAdultActivity()
    {
        isAdultActivity.notifyEventIfChanged(false);
    }

    public boolean isAdultActivity()
    {
        // Reads the current value, so it returns false when no value is held.
        return Boolean.TRUE.equals(SCRATCHObservableUtil.captureInnerValueOrNull(getIsAdultActivityObservable()));
    }

    /**
     * Serves the meta user interface on behalf of this activity while it is the current one.
     */
    private class MetaUserInterfaceServiceDelegate implements MetaUserInterfaceService
    {
        @Override
        public boolean supportAskConfirmation()
        {
            // Confirmations are shown as a TV dialog fragment by askConfirmation.
            return true;
        }

        @Override
        public void askConfirmation(MetaConfirmationDialogEx metaConfirmationDialog)
        {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // show() would throw once the state is saved; the confirmation is then dropped.
            if (!fragmentManager.isDestroyed() && !fragmentManager.isStateSaved())
            {
                TvMetaConfirmationDialogFragment.newInstance(metaConfirmationDialog).show(fragmentManager, TAG_DIALOG);
            }
        }

        @Override
        public boolean supportsOptionsCard()
        {
            return true;
        }

        @Override
        public SCRATCHObservable<Boolean> presentOptionsCard(OptionsCardViewModelController optionsViewModelController, NavigationService.Transition transition)
        {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager.isDestroyed() || fragmentManager.isStateSaved())
            {
                // False tells the caller the card was not shown.
                return SCRATCHObservables.justFalse();
            }
            // The controller's toString() is the key the fragment uses to find its view model.
            String id = optionsViewModelController.toString();
            // The view model is created through the factory and stored in the activity's view
            // model store before the fragment exists, so the fragment finds it under this key.
            new ViewModelProvider(BaseTvActivity.this, new OptionsCardViewModelControllerViewModelFactory(optionsViewModelController))
                    .get(id, OptionsCardAndroidViewModel.class);
            // Added over the window's content root, above every other view, and put on the back
            // stack so back closes it.
            fragmentManager.beginTransaction()
                    .add(android.R.id.content, OptionsCardTvFragment.newInstance(id))
                    .addToBackStack(BACK_STACK_STATE_OPTIONS_CARD)
                    .commit();
            return SCRATCHObservables.justTrue();
        }

        @Override
        public void showAppModalActivityIndicator(String message)
        {
            if (loadingTextView != null)
            {
                loadingTextView.setText(message);
            }
            // Reuses the loading child of the view animator as the modal indicator.
            showLoading();
        }

        @Override
        public void hideAppModalActivityIndicator()
        {
            if (loadingTextView != null)
            {
                // Clears the message, then returns to the content child.
                loadingTextView.setText(null);
            }
            showContent();
        }

        @Override
        public void presentMetaDialog(MetaDialog metaDialog)
        {
            // The view model is keyed by the dialog id, which the fragment uses to fetch it.
            new ViewModelProvider(BaseTvActivity.this, new MetaDialogViewModelFactory(metaDialog))
                    .get(metaDialog.id(), AndroidMetaDialogViewModel.class);
            // Shown under the shared dialog tag, so closeDialog on stop dismisses it.
            MetaDialogFragment.Companion.newInstance(metaDialog.id()).show(getSupportFragmentManager(), TAG_DIALOG);
        }

        @Override
        public boolean supportRateApplicationInResponseToUserAction()
        {
            // Rating is not supported, so the caller should not call
            // rateApplicationOnApplicationStore.
            return false;
        }

        @Override
        public void rateApplicationOnApplicationStore()
        {
            // There is no application store page to open from a TV screen.
        }

        @Override
        public boolean supportDisplayDescriptiveAlert()
        {
            return true;
        }

        @Override
        public void displayDescriptiveAlert(MetaDescriptiveAlert metaDescriptiveAlert)
        {
            // Stored in the shared static subject before the alert screen starts, so it reads the
            // alert when it comes up.
            descriptiveAlert.notifyEvent(SCRATCHOptional.ofNullable(metaDescriptiveAlert));
            startActivity(DescriptiveAlertActivity.newIntent(BaseTvActivity.this));
        }

        @Override
        public void clearDescriptiveAlert()
        {
            // Clearing empties the shared value every screen reads.
            descriptiveAlert.notifyEvent(SCRATCHOptional.<MetaDescriptiveAlert>empty());
        }

        @Override
        public SCRATCHObservable<SCRATCHOptional<MetaDescriptiveAlert>> getDescriptiveAlert()
        {
            return descriptiveAlert;
        }

        @Override
        public void presentPairingFlow()
        {
            // Pairing with a receiver is not offered on a TV.
        }

        @Override
        public void presentRemoteKeypad()
        {
            // The TV has its own remote.
        }
    }
}
