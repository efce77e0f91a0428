/*
 * Hosts the TV main screen. It injects its services, places a MainTvFragment in the content
 * container once content is shown, and turns incoming intents into section navigation. Each
 * intent, whether from onCreate or onNewIntent, waits for initialization to complete and then runs
 * on the UI queue. When launcher navigation is on, launcher handling (home button, remote buttons,
 * autotune, TV provider URIs) runs first; otherwise, or if nothing matched, a section-name extra
 * is used. Before any navigation, the media player must reach picture-in-picture or hidden state,
 * depending on the PiP feature, and an open tagged dialog is dismissed afterwards. The
 * launcher-navigation flag also decides what Back does, and while content is shown a default
 * uncaught exception handler may schedule a relaunch.
 */
package ca.evtara.fiberemote.tv;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.leanback.app.BackgroundManager;

import ca.evtara.fiberemote.FibeRemoteApplication;
import ca.evtara.fiberemote.consumption.v2.PictureInPictureUtils;
import ca.evtara.fiberemote.core.CollectionsUtils;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.core.authentication.LoginController;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.inactivity.InactivityService;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.playback.service.PlaybackOngoingActionService;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.state.MobileApplicationState;
import ca.evtara.fiberemote.core.state.MobileApplicationStateService;
import ca.evtara.fiberemote.core.toast.impl.CoreLocalizedStringToastImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholderUtil;
import ca.evtara.fiberemote.core.watchon.device.tv.TvMediaPlaybackDecorator;
import ca.evtara.fiberemote.mediaplayer.PlaybackActivity;
import ca.evtara.fiberemote.core.watchon.device.v2.pip.MediaPlayerPictureInPictureProvider;
import ca.evtara.fiberemote.injection.component.ActivityTvComponent;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.tv.dynamic.AsyncLayoutInflater;
import ca.evtara.fiberemote.tv.dynamic.PreemptiveAsyncLayoutInflater;
import ca.evtara.fiberemote.tv.search.SearchTvActivity;
import ca.virginmobile.tv.android.R;

import com.dralanor.gofragmentmanager.BackableFragment;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.logging.SCRATCHLogLevel;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHNormalQueueTask;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;

/**
 * Uses members that are not declared here, such as mediaPlayer, applicationPreferences, toaster,
 * parentalControlService and onCreateOnDestroySubscriptionManager, so they come from the
 * BaseTvActivity hierarchy.
 */
public class MainTvActivity extends BaseTvActivity
{
    /**
     * The extra holds the section's toString() value, and attemptNavigationForNavigationSection
     * reads it back with NavigationSection.valueOf.
     */
    private static final String EXTRA_NAVIGATION_SECTION = "EXTRA_NAVIGATION_SECTION";

    /**
     * The minimum level is DEBUG, so the logger.d calls in this class are not filtered out by
     * level.
     */
    private final Logger logger = LoggerFactory.withName(getClass()).withMinimumLoggingLevel(SCRATCHLogLevel.DEBUG).build();

    @Inject
    InactivityService inactivityService;
    @Inject
    PlaybackOngoingActionService playbackOngoingActionService;
    @Inject
    SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable;
    @Inject
    TvMediaPlaybackDecorator tvMediaPlaybackDecorator;
    @Inject
    MobileApplicationStateService mobileApplicationStateService;
    private BackgroundManager backgroundManager;
    /**
     * Starts as true until showContent reads the LAUNCHER_NAVIGATION feature and keeps it in sync.
     * It gates launcher intent handling and decides whether Back opens the drawer or falls through
     * to the default behaviour.
     */
    private boolean useLauncherNavigation = true;
    /**
     * Holds the subscription manager of the latest menu navigation. Each navigation swaps in a new
     * manager with getAndSet and cancels the old one, so only the newest navigation or drawer
     * request stays live.
     */
    private final AtomicReference<SCRATCHSubscriptionManager> menuAnimationSubscriptionManager = new AtomicReference<>();
    /** Canceled and replaced on every navigation attempt, so that a pending resolution of a previous intent
     * does not run once a newer intent arrives. */
    private SCRATCHSubscriptionManager attemptNavigationSubscriptionManager = new SCRATCHSubscriptionManager();

    /**
     * Creates the {@link Intent} to launch the {@link MainTvActivity}.
     *
     * @param context the context to create the Intent with
     * @return the Intent
     */
    public static Intent newIntent( Context context )
    {
        // Passing null adds no extra, so the launched activity does no section navigation unless
        // launcher handling consumes the intent.
        return newIntent(context, null);
    }

    /**
     * Creates the {@link Intent} to launch the {@link MainTvActivity}. After the MainTvActivity has started, the
     * provided section will be automatically navigated to.
     *
     * @param context the context to create the Intent with
     * @param navigationSection optional navigation section to navigate to upon the MainTvActivity started
     * @return the Intent
     */
    public static Intent newIntent( Context context, @Nullable NavigationSection navigationSection )
    {
        Intent intent = new Intent( context, MainTvActivity.class );
        // Without a section no extra is written, and intent.hasExtra later returns false.
        if (navigationSection != null)
        {
            intent.putExtra( EXTRA_NAVIGATION_SECTION, navigationSection.toString() );
        }
        return intent;
    }

    @Override
    protected void setupComponent(@NonNull ActivityTvComponent component)
    {
        // Fills the @Inject fields above, which must happen before onCreate or showContent touches
        // them.
        component.inject(this);
    }

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager onCreateOnDestroySubscriptionManager )
    {
        super.onCreate( savedInstanceState, onCreateOnDestroySubscriptionManager );

        logger.d( "onCreate savedInstanceState: %s", savedInstanceState );

        // Navigation for the launch intent does not run here; it is deferred until initialization
        // reports true (see attemptNavigationForIntent).
        attemptNavigationForIntent(getIntent());

        // The BackgroundManager is attached to the window once per creation, and onStart then sets
        // its colour on every start.
        backgroundManager = BackgroundManager.getInstance( this );
        backgroundManager.attach( getWindow() );
    }

    @Override
    protected void onStart( SCRATCHSubscriptionManager onStartOnResumeSubscriptionManager )
    {
        super.onStart( onStartOnResumeSubscriptionManager );

        backgroundManager.setColor( ContextCompat.getColor( this, R.color.application_background ) );
    }

    @Override
    protected void onInitializedResume(@NonNull SCRATCHSubscriptionManager onInitializedResumeOnPauseSubscriptionManager)
    {
        super.onInitializedResume(onInitializedResumeOnPauseSubscriptionManager);
        // Adult content is re-locked on each initialized resume, so an unlock does not survive
        // leaving and returning to this screen.
        parentalControlService.lockAdultContent();
    }

    @NonNull
    @Override
    protected AsyncLayoutInflater createAsyncLayoutInflater()
    {
        // Sets how many views of each layout are inflated ahead of need. For example, 200 vertical
        // content items and 40 banners are prepared before the lists ask for them.
        final PreemptiveAsyncLayoutInflater asyncLayoutInflater = new PreemptiveAsyncLayoutInflater(this);
        asyncLayoutInflater.setPreemptiveInflationCountForResId(R.layout.view_holder_tv_button_item, 4);
        asyncLayoutInflater.setPreemptiveInflationCountForResId(R.layout.view_tv_content_item_vertical, 200);
        asyncLayoutInflater.setPreemptiveInflationCountForResId(R.layout.view_tv_content_item_horizontal, 40);
        asyncLayoutInflater.setPreemptiveInflationCountForResId(R.layout.view_tv_banner_item, 40);
        asyncLayoutInflater.setPreemptiveInflationCountForResId(R.layout.view_holder_tv_action_item, 8);
        return asyncLayoutInflater;
    }

    @Override
    protected void showContent(@NonNull SCRATCHSubscriptionManager onContentShownOnHideContentSubscriptionManager)
    {
        // A stream of whether LAUNCHER_NAVIGATION is enabled in the current session configuration.
        // It is shared by the crash handler and by the subscription that keeps
        // useLauncherNavigation current.
        SCRATCHObservable<Boolean> useFirstBootLauncherNavigationNow = sessionConfigurationObservable.compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.LAUNCHER_NAVIGATION));
        // A new handler is built each time content is shown. Its constructor cancels any earlier
        // instance, and adding it to the manager restores the previous default handler when
        // content is hidden.
        final ActivityUncaughtExceptionHandler uncaughtExceptionHandler = new ActivityUncaughtExceptionHandler(mobileApplicationStateService.onApplicationStateChanged(), useFirstBootLauncherNavigationNow);
        Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
        onContentShownOnHideContentSubscriptionManager.add(uncaughtExceptionHandler);

        // commitAllowingStateLoss lets the replace go through even after the activity's state has
        // been saved, at the cost of the transaction possibly not being restored.
        getSupportFragmentManager().beginTransaction().replace( R.id.content_fragment_container, MainTvFragment.newInstance() ).commitAllowingStateLoss();
        showContent();

        // This synchronous snapshot sets the flag immediately. A missing configuration (null)
        // yields false, and the subscription below updates the flag on later emissions.
        FeaturesConfiguration sessionConfiguration = SCRATCHObservableUtil.captureInnerValueOrNull(sessionConfigurationObservable);
        useLauncherNavigation = sessionConfiguration != null && sessionConfiguration.isFeatureEnabled(Feature.LAUNCHER_NAVIGATION);

        useFirstBootLauncherNavigationNow.subscribe(onContentShownOnHideContentSubscriptionManager, (SCRATCHConsumer<Boolean>) toUse -> useLauncherNavigation = toUse);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // The activity's stored intent is not replaced here; the new intent is handed directly to
        // navigation.
        super.onNewIntent(intent);
        logger.d("onNewIntent");
        attemptNavigationForIntent(intent);
    }

    private void attemptNavigationForIntent(final Intent intent)
    {
        // Cancels the pending wait for the previous intent, so its navigation never runs after a
        // newer intent arrives.
        attemptNavigationSubscriptionManager.cancel();
        attemptNavigationSubscriptionManager = new SCRATCHSubscriptionManager();
        // Waits for the first true from initializationCompleted, then switches to the UI queue.
        // Launcher handling gets the first chance, and the section extra is used only when
        // launcher handling returns false. For example, a home-button intent in launcher mode
        // ignores any section extra it carries.
        initializationCompleted().filter(SCRATCHFilters.<Boolean>isTrue()).first().observeOn(UiThreadDispatchQueue.newInstance()).subscribe(attemptNavigationSubscriptionManager, value ->
        {
            if (!attemptNavigationAsLauncher(intent))
            {
                attemptNavigationForNavigationSection(intent);
            }
        });
    }

    /**
     * Returns true when launcher handling consumed the intent; in non-launcher mode it always
     * returns false. The checks run in order (home button, remote button actions, autotune, guide
     * URI, recordings URI), and the first match wins.
     */
    private boolean attemptNavigationAsLauncher(final Intent intent)
    {
        logger.d("attemptNavigationAsLauncher");

        if (useLauncherNavigation)
        {
            // The first-boot login flag is set whenever launcher mode is active, even if this
            // intent is not consumed below.
            applicationPreferences.putBoolean(FonseApplicationPreferenceKeys.LAUNCHER_FIRST_BOOT_LOGIN_SHOWN, true);

            if (isIntentFromRemoteControlHomeButton(intent))
            {
                logger.d("attemptNavigationAsLauncher HomeButton");
                // A home press counts as user activity for the inactivity service.
                inactivityService.onUserActivity();
                // Decision chain: if PiP applies, interrupt the ongoing action, enter PiP, then
                // navigate. Otherwise, if stopping applies, close the player and then navigate.
                // Otherwise, just navigate. Every branch ends in navigateToFirstNavigationSection
                // on the environment's dispatch queue.
                shouldSwitchToPipOnHomeButtonPress().onSuccess(shouldSwitchToPip ->
                {
                    final SCRATCHDispatchQueue queue = EnvironmentFactory.currentEnvironment.provideDispatchQueue();

                    if (shouldSwitchToPip)
                    {
                        queue.add(new SCRATCHNormalQueueTask()
                        {
                            @Override
                            public void run()
                            {
                                playbackOngoingActionService.interruptAction();
                                // onSettled runs on either success or failure of entering PiP, so
                                // navigation happens even if PiP fails.
                                mediaPlayer.pip().onSettled(() -> queue.add(new SCRATCHNormalQueueTask()
                                {
                                    @Override
                                    public void run()
                                    {
                                        navigateToFirstNavigationSection();
                                    }
                                }));
                            }
                        });
                    }
                    else
                    {
                        shouldStopPlaybackOnHomeButtonPress().onSuccess(shouldStopPlayback ->
                        {
                            if (shouldStopPlayback)
                            {
                                // Navigation waits until closing the player settles, whatever its
                                // outcome.
                                mediaPlayer.close().onSettled(() -> queue.add(new SCRATCHNormalQueueTask()
                                {
                                    @Override
                                    public void run()
                                    {
                                        navigateToFirstNavigationSection();
                                    }
                                }));
                            }
                            else
                            {
                                queue.add(new SCRATCHNormalQueueTask()
                                {
                                    @Override
                                    public void run()
                                    {
                                        navigateToFirstNavigationSection();
                                    }
                                });
                            }
                        });

                    }
                });
                // Reports the home intent as consumed right away, even though the PiP or close
                // work and the navigation finish asynchronously.
                return true;
            }
            else if (processIntentFromRemoteControlButton(intent))
            {
                // Handled remote-button intents count as user activity; autotune and URI intents
                // do not.
                inactivityService.onUserActivity();
                return true;
            }
            else if (processIntentFromDaydream(intent))
            {
                // The autotune intent is consumed without any navigation.
                return true;
            }
            else if (isUriIntent(intent, "content://android.media.tv/program"))
            {
                // Launch Main Activity on Guide section
                navigateToSectionScreenState(NavigationSection.GUIDE);
                return true;
            }
            else if (isUriIntent(intent, "content://android.media.tv/recorded_program"))
            {
                // Launch Main Activity on Recordings section
                navigateToSectionScreenState(NavigationSection.RECORDINGS);
                return true;
            }
        }
        return false;
    }

    /**
     * Process a intent from remote control button
     *
     * @param intent the intent to process
     * @return true if the intent was processed, false otherwise
     */
    private boolean processIntentFromRemoteControlButton(Intent intent)
    {
        final String intentAction = intent.getAction();
        // An intent with no action is never treated as a remote-button press.
        if( intentAction == null)
        {
            return false;
        }
        switch (intentAction)
        {
            // The guest internet button and the on-demand button both lead to SHOWS. The
            // standard-users button goes to the first section, and the PVR button first checks the
            // recordings feature.
            case "android.intent.action.GUIDE_BUTTON_ACTION":
                navigateToSectionScreenState(NavigationSection.GUIDE);
                return true;
            case "android.intent.action.FIBE_BUTTON_ACTION_FOR_INTERNET_GUESTS":
            case "android.intent.action.ON_DEMAND_BUTTON_ACTION":
                navigateToSectionScreenState(NavigationSection.SHOWS);
                return true;
            case "android.intent.action.FIBE_BUTTON_ACTION_FOR_STANDARD_USERS":
                navigateToFirstNavigationSection();
                return true;
            case "android.intent.action.ALL_APPS":
                navigateToSectionScreenState(NavigationSection.PLATFORM_APPS);
                return true;
            case "android.intent.action.PVR_BUTTON_ACTION":
                navigateToRecordingsSection();
                return true;
            default:
                return false;
        }
    }

    /**
     * Process an intent fired from daydream
     *
     * @param intent the intent to process
     * @return true if the intent was processed, false otherwise
     */
    private boolean processIntentFromDaydream(Intent intent)
    {
        // Instead of navigating, this intent forces the inactivity service into its inactive
        // state.
        if ("android.intent.action.START_AUTOTUNE".equals(intent.getAction()))
        {
            inactivityService.forceSetInactive();
            return true;
        }
        return false;
    }

    /**
     *
     * @param intent intent that may come from home key
     * @return true if the intent has the MAIN action and the HOME category
     */
    private boolean isIntentFromRemoteControlHomeButton(Intent intent)
    {
        // Both conditions must hold. A launcher-icon intent carries ACTION_MAIN but
        // CATEGORY_LAUNCHER rather than CATEGORY_HOME, so it returns false.
        boolean isCreatedFromHomeButton1 = intent.getAction() != null && intent.getAction().equals(Intent.ACTION_MAIN);
        boolean isCreatedFromHomeButton2 = intent.getCategories() != null && intent.getCategories().contains(Intent.CATEGORY_HOME);
        return isCreatedFromHomeButton1 && isCreatedFromHomeButton2;
    }

    private void navigateToFirstNavigationSection()
    {
        // Waits for the player to settle and is tied to the activity's lifetime through
        // onCreateOnDestroySubscriptionManager. The activity passed to subscribe comes back as the
        // lambda's activity argument.
        waitForMediaPlayer().first().subscribe(onCreateOnDestroySubscriptionManager, this, (content, activity) ->
        {
            activity.navigateToFirstSectionScreenState();
            activity.dismissDialogs();
        });
    }

    private void navigateToFirstSectionScreenState()
    {
        logger.d("navigateToFirstSectionScreenState");
        MainTvFragment fragment = getMainTvFragment();
        if (null != fragment)
        {
            final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
            // Cancels the previous menu navigation before starting this one.
            SCRATCHCancelableUtil.safeCancel(menuAnimationSubscriptionManager.getAndSet(subscriptionManager));
            fragment.navigateToFirstSection(subscriptionManager);
            // Also registered with the onCreate/onDestroy manager, so an unfinished navigation is
            // cancelled when the activity is destroyed.
            onCreateOnDestroySubscriptionManager.add(subscriptionManager);
        }
    }

    private boolean isUriIntent(Intent intent, String uri)
    {
        // Compares the full data string exactly, with the action required to be ACTION_VIEW. A URI
        // with an id appended, such as one ending in "/program/42", does not match.
        return intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW) && intent.getData() != null && intent.getData().toString().equals(uri) ;
    }

    private void navigateToSectionScreenState( final NavigationSection section )
    {
        // Same wait as navigateToFirstNavigationSection, but it navigates to the given section.
        waitForMediaPlayer().first().subscribe(new SCRATCHSubscriptionManager(), this, (content, activity) ->
        {
            activity.navigateToSection(section);
            activity.dismissDialogs();
        });
    }

    private void navigateToRecordingsSection()
    {
        // Reads only the first value of the RECORDINGS feature. When it is disabled, a warning
        // toast is shown instead of navigating.
        sessionConfigurationObservable.compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.RECORDINGS)).first().subscribe(new SCRATCHSubscriptionManager(), value ->
        {
            if (value)
            {
                navigateToSectionScreenState(NavigationSection.RECORDINGS);
            }
            else
            {
                toaster.make(CoreLocalizedStringToastImpl.warning(CoreLocalizedStrings.TOAST_PVR_REQUIRED, ApplicationResource.TOAST_ICON_ERROR));
            }
        });
    }

    private void navigateToSection(NavigationSection section)
    {
        MainTvFragment fragment = getMainTvFragment();
        if (null != fragment)
        {
            final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
            SCRATCHCancelableUtil.safeCancel(menuAnimationSubscriptionManager.getAndSet(subscriptionManager));
            fragment.navigateNavigationToSection(subscriptionManager, section);
            onCreateOnDestroySubscriptionManager.add(subscriptionManager);
        }
    }

    /**
     * @return an observable that emits once the media player is in picture in picture mode or hidden, depending on
     * whether the picture in picture feature is enabled
     */
    private SCRATCHObservable<SCRATCHNoContent> waitForMediaPlayer()
    {
        // switchMap replaces the inner wait whenever the PiP feature flag changes before the
        // player settles, so only the latest rule applies.
        return this.sessionConfigurationObservable
                .compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.PICTURE_IN_PICTURE))
                .switchMap(isPipFeatureEnabled ->
                {
                    if (isPipFeatureEnabled)
                    {
                        return waitForMediaPlayerToPip();
                    }
                    else
                    {
                        return waitForMediaPlayerToClose();
                    }
                });
    }

    private SCRATCHObservable<SCRATCHNoContent> waitForMediaPlayerToClose()
    {

        // When mode has no value, the snapshot is null, which is not HIDDEN, so a close is still
        // requested.
        MediaPlayer.Mode currentMode = SCRATCHObservableUtil.captureInnerValueOrNull(mediaPlayer.mode());
        if (currentMode != MediaPlayer.Mode.HIDDEN)
        {
            // Closing goes through the application's media player presenter, and the wait below
            // completes once mode reports HIDDEN.
            FibeRemoteApplication.getInstance().getMediaPlayerPresenter().close();
        }
        return waitForMediaPlayerMode(MediaPlayer.Mode.HIDDEN);
    }

    private SCRATCHObservable<SCRATCHNoContent> waitForMediaPlayerToPip()
    {
        MediaPlayer.Mode currentMode = SCRATCHObservableUtil.captureInnerValueOrNull(mediaPlayer.mode());
        // Already in PiP: the player is left alone. Expanded: it is closed and the wait is for
        // HIDDEN. Any other mode, including null: nothing is closed, and the wait is for HIDDEN.
        if (currentMode == MediaPlayer.Mode.PIP)
        {
            return waitForMediaPlayerMode(MediaPlayer.Mode.PIP);
        }
        else
        {
            if (currentMode == MediaPlayer.Mode.EXPANDED)
            {
                FibeRemoteApplication.getInstance().getMediaPlayerPresenter().close();
            }
            return waitForMediaPlayerMode(MediaPlayer.Mode.HIDDEN);
        }
    }

    private SCRATCHPromise<Boolean> shouldSwitchToPipOnHomeButtonPress()
    {
        // Both home-button decisions resolve to false when no playback activity is present.
        final FibeRemoteApplication application = (FibeRemoteApplication) getApplication();
        SCRATCHOptional<PlaybackActivity> activity = application.mediaPlayerActivityLifecycle.playbackActivity();
        if (activity.isPresent())
        {
            // PiP requires the user's "PiP on home key" preference and the platform's PiP
            // availability for that playback activity.
            boolean pipAvailable = applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PICTURE_IN_PICTURE_ON_HOME_KEY) && PictureInPictureUtils.getPictureInPictureAvailability((Activity) activity.get());

            if (pipAvailable)
            {
                // first() freezes the feature pair at its first value, while the blocked state,
                // mode and error page stay live until the promise resolves.
                SCRATCHObservable<Boolean> isPipFeatureEnabled = sessionConfigurationObservable.compose(FeaturesConfigurationTransformers.allFeaturesEnabled(Feature.PICTURE_IN_PICTURE, Feature.PICTURE_IN_PICTURE_ON_HOME_KEY_PRESS)).first();
                SCRATCHObservable<Boolean> pipIsBlockedState = tvMediaPlaybackDecorator.playbackDecorator().switchMap(MediaPlayerPictureInPictureProvider::isPictureInPictureBlocked);
                SCRATCHObservable<MediaPlayer.Mode> mediaPlayerMode = mediaPlayer.mode();
                SCRATCHObservable<Boolean> errorPage = tvMediaPlaybackDecorator.pagePlaceholder().map(value -> PagePlaceholderUtil.isPagePlaceholderVisible(value) && PagePlaceholderUtil.isPlaybackErrorPagePlaceholder(value));
                // CombineLatest emits only once all four streams have values, and the promise
                // takes the first combined result. Example: features on, not blocked and EXPANDED
                // but a playback error page visible gives false, so the home press falls to the
                // stop-playback path.
                return new SCRATCHObservableCombineLatest.Builder()
                        .append(isPipFeatureEnabled)
                        .append(pipIsBlockedState)
                        .append(mediaPlayerMode)
                        .append(errorPage)
                        .buildEx()
                        .map(values -> values.from(isPipFeatureEnabled) && !values.from(pipIsBlockedState) && values.from(mediaPlayerMode) == MediaPlayer.Mode.EXPANDED && !values.from(errorPage))
                        .convert(SCRATCHPromise.<Boolean>fromFirst());
            }
            else
            {
                return SCRATCHPromise.resolved(false);
            }
        }
        else
        {
            return SCRATCHPromise.resolved(false);
        }
    }

    private SCRATCHPromise<Boolean> shouldStopPlaybackOnHomeButtonPress()
    {
        final FibeRemoteApplication application = (FibeRemoteApplication) getApplication();
        SCRATCHOptional<PlaybackActivity> activity = application.mediaPlayerActivityLifecycle.playbackActivity();
        if (activity.isPresent())
        {
            // True unless the player is in PiP. For example, EXPANDED means the player is closed
            // before navigating, while PIP leaves the picture running.
            return mediaPlayer.mode().map(value -> value != MediaPlayer.Mode.PIP).convert(SCRATCHPromise.<Boolean>fromFirst());
        }
        else
        {
            return SCRATCHPromise.resolved(false);
        }
    }

    private SCRATCHObservable<SCRATCHNoContent> waitForMediaPlayerMode(MediaPlayer.Mode expectedPlayerMode)
    {
        // Completes once, on the UI queue, with the first mode equal to the expected one, mapped
        // to no content.
        return mediaPlayer.mode().filter(SCRATCHFilters.<MediaPlayer.Mode>isEqualTo(expectedPlayerMode)).first().map(SCRATCHMappers.<MediaPlayer.Mode>toNoContent()).observeOn(UiThreadDispatchQueue.newInstance());
    }

    private void dismissDialogs()
    {
        // Only the fragment added under the tag "dialog" is considered; other dialogs stay open.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("dialog");

        // A TvMetaConfirmationDialogFragment is cancelled first. If that same fragment is also a
        // DialogFragment, it is then dismissed as well.
        if (fragment instanceof TvMetaConfirmationDialogFragment)
        {
            ((TvMetaConfirmationDialogFragment) fragment).cancel();
        }
        if (fragment instanceof DialogFragment)
        {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    private void attemptNavigationForNavigationSection(Intent intent)
    {
        // In launcher mode this runs only when launcher handling did not consume the intent.
        if (intent.hasExtra( EXTRA_NAVIGATION_SECTION ))
        {
            String sectionIdentifier = intent.getStringExtra( EXTRA_NAVIGATION_SECTION );
            // valueOf expects an exact constant name and throws IllegalArgumentException for any
            // other string.
            NavigationSection section = NavigationSection.valueOf(sectionIdentifier);
            navigateToSectionScreenState(section);
        }
    }

    @Nullable
    private MainTvFragment getMainTvFragment()
    {
        // Returns null when the container is empty or holds another fragment, and callers then
        // skip navigation.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_fragment_container);
        MainTvFragment mainTvFragment = null;
        if(fragment instanceof MainTvFragment)
        {
            mainTvFragment = (MainTvFragment)fragment;
        }
        return mainTvFragment;
    }

    @Override
    public void onBackPressed()
    {
        // A backable fragment gets the back press first; otherwise the activity handles it
        boolean tryBackBackableFragmentResult = tryBackBackableFragment();
        // The activity handles Back only when no backable fragment consumed it.
        if(!tryBackBackableFragmentResult)
        {
            doActivityBack();
        }


    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Hides the visible toast so it does not linger while the activity is paused.
        hideCurrentToast();
    }

    @Override
    public boolean tryBackBackableFragment()
    {
        // The fragment list is reversed so the most recently added fragment gets the back press
        // first.
        for (Fragment fragment : CollectionsUtils.reverse(getSupportFragmentManager().getFragments()))
        {
            if (fragment instanceof BackableFragment && ((BackableFragment) fragment).onBackPressed())
            {
                // Fragment consumed the event so we stop here.
                return true;
            }
        }

        return false;
    }

    private void doActivityBack()
    {
        // In launcher mode Back never finishes the activity; it only tries to open the drawer.
        if(useLauncherNavigation)
        {
            tryOpeningDrawer();
        }
        else
        {
            super.onBackPressed();
        }


    }

    private void tryOpeningDrawer()
    {
        MainTvFragment fragment = getMainTvFragment();
        if(null != fragment)
        {
            final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
            // Cancels any pending menu navigation before the drawer opens.
            SCRATCHCancelableUtil.safeCancel(menuAnimationSubscriptionManager.getAndSet(subscriptionManager));
            fragment.safelyOpenDrawer();
        }

    }

    @Override
    public boolean onSearchRequested()
    {
        // Override the global search so we can launch our own search activity
        Intent intent = new Intent(this, SearchTvActivity.class);
        startActivity(intent);

        return true;
    }

    @Override
    protected void handleLauncherSafeModeChange(boolean safeMode)
    {
        // Only entering safe mode triggers navigation to the first section; leaving it does
        // nothing.
        if (safeMode)
        {
            navigateToFirstNavigationSection();
        }
    }

    @NonNull
    @Override
    protected SCRATCHConsumer<SCRATCHObservableCombinePair.PairValue<AtomicBoolean, LoginController.Mode>> shouldPromptLoginScreenCallBack()
    {
        return shouldShowLoginScreen ->
        {
            // getAndSet(false) makes the prompt one-shot. The first callback with true shows the
            // login screen and clears the flag, so later callbacks with the same AtomicBoolean
            // skip it.
            if(shouldShowLoginScreen.first().getAndSet(false))
            {
                promptLoginScreen(shouldShowLoginScreen.second());
            }
        };
    }

    /**
     * Default uncaught exception handler that, while launcher navigation is used and the application is in the
     * foreground, schedules a restart of the {@link MainTvActivity} before delegating to the previous default handler.
     */
    private static class ActivityUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler, SCRATCHCancelable
    {
        /**
         * These defaults hold until the streams emit: BACKGROUND and false mean no relaunch is
         * scheduled.
         */
        private MobileApplicationState applicationState = MobileApplicationState.BACKGROUND;
        private boolean useLauncherNavigation = false;
        private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
        @Nullable
        private final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler;

        private ActivityUncaughtExceptionHandler(SCRATCHObservable<MobileApplicationState> applicationStateStream, SCRATCHObservable<Boolean> useLauncherNavigationForFirstBoot)
        {
            // Cancelling an earlier instance restores its saved handler as the default. Re-reading
            // afterwards makes this handler wrap that restored handler rather than the stale
            // instance.
            Thread.UncaughtExceptionHandler currentDefaultHandlerHolder = Thread.getDefaultUncaughtExceptionHandler();
            if (currentDefaultHandlerHolder instanceof ActivityUncaughtExceptionHandler)
            {
                ((ActivityUncaughtExceptionHandler) currentDefaultHandlerHolder).cancel();
                currentDefaultHandlerHolder = Thread.getDefaultUncaughtExceptionHandler();
            }
            defaultUncaughtExceptionHandler = currentDefaultHandlerHolder;
            // Tracks the latest application state so the crash decision uses the current
            // foreground or background value.
            applicationStateStream.subscribe(subscriptionManager, state -> applicationState = state);

            useLauncherNavigationForFirstBoot.subscribe(subscriptionManager, value -> useLauncherNavigation = value);
        }

        @Override
        public void uncaughtException(Thread t, Throwable e)
        {
            // Stops listening, so the decision below uses the last values received.
            subscriptionManager.cancel();
            // Example: launcher navigation true and FOREGROUND schedules a relaunch, then
            // delegates. BACKGROUND only delegates.
            boolean shouldRestartApplication = useLauncherNavigation && applicationState == MobileApplicationState.FOREGROUND;
            if (shouldRestartApplication)
            {
                scheduleMainTvActivityIntent();
            }
            // Delegating lets the previous default handler, such as the platform's, finish crash
            // handling.
            if (defaultUncaughtExceptionHandler != null)
            {
                defaultUncaughtExceptionHandler.uncaughtException(t, e);
            }
        }

        private void scheduleMainTvActivityIntent()
        {
            // If the application instance is null, no relaunch is scheduled.
            ContextWrapper instance = FibeRemoteApplication.getInstance();
            if (null != instance)
            {
                final Context context = instance.getBaseContext();
                final Intent intent = new Intent(context, MainTvActivity.class);
                // NEW_TASK with CLEAR_TASK starts the activity in a fresh task, with existing
                // activities removed.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Request code 0 with FLAG_ONE_SHOT. FLAG_IMMUTABLE is added only on API 23 and
                // above, where that flag exists.
                final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE :
                                PendingIntent.FLAG_ONE_SHOT);
                final AlarmManager alarmManager = (AlarmManager) context.getSystemService( Context.ALARM_SERVICE );
                if (alarmManager != null)
                {
                    // An RTC alarm fires 100 ms after now; RTC, unlike RTC_WAKEUP, does not wake a
                    // sleeping device.
                    alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100L, pendingIntent);
                }
            }
        }

        @Override
        public void cancel()
        {
            // The default is restored only while this handler is still installed, so a handler set
            // later is not overwritten.
            if (Thread.getDefaultUncaughtExceptionHandler() == this)
            {
                Thread.setDefaultUncaughtExceptionHandler(defaultUncaughtExceptionHandler);
            }
            // Stops the state and launcher-flag subscriptions, whether or not the default handler
            // was restored.
            subscriptionManager.cancel();
        }
    }
}
