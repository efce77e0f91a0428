/*
 * Runs full-screen TV playback: it injects the playback services, places the video, overlay and
 * notification fragments once content is shown, and routes remote keys and back presses between
 * dialogs, the EPG overlay, the recording-settings guided step, picture-in-picture and closing the
 * player. A static owner field marks which instance may drive the shared media player, and that
 * check gates every suspend, pip, play and close issued by the owner helpers. Across a stop and
 * recreate, onStop captures the current playable's route id, onSaveInstanceState writes it to the
 * bundle, and onCreate replays it once initialization completes. Fragment closes that cannot run
 * while the fragment manager state is saved are deferred through two atomic flags, which onResume
 * consumes. Receivers for screen-off and HDMI audio unplug close the player, and observables
 * expose PIP state, adult-content state and whether the EPG is the top back-stack entry.
 */
package ca.evtara.fiberemote.tv.playback;

import android.annotation.SuppressLint;
import android.app.PictureInPictureParams;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.lifecycle.Lifecycle;

import javax.inject.Inject;

import ca.evtara.fiberemote.FibeRemoteApplication;
import ca.evtara.fiberemote.NavigationServiceProxy;
import ca.evtara.fiberemote.configuration.SCRATCHCancelableAsyncTask;
import ca.evtara.fiberemote.consumption.v2.PictureInPictureUtils;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.dialChannel.DialChannelViewModel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.epg.EpgFormat;
import ca.evtara.fiberemote.core.event.movetoscratch.SCRATCHSwitchObservable;
import ca.evtara.fiberemote.core.media.Media;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.PictureInPictureOnboarding;
import ca.evtara.fiberemote.core.media.player.PlayRequestUtils;
import ca.evtara.fiberemote.core.playback.service.AutoDismissPlayerService;
import ca.evtara.fiberemote.core.playback.service.PlayableService;
import ca.evtara.fiberemote.core.playback.service.PlaybackOngoingActionService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut;
import ca.evtara.fiberemote.core.state.MobileApplicationState;
import ca.evtara.fiberemote.core.state.MobileApplicationStateService;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholderUtil;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.NoPagePlaceHolder;
import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;
import ca.evtara.fiberemote.core.watchon.device.tv.TvMediaPlaybackDecorator;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.WatchOnDeviceOverlayDecorator;
import ca.evtara.fiberemote.core.watchon.device.v2.pip.MediaPlayerPictureInPictureProvider;
import ca.evtara.fiberemote.injection.component.ActivityTvComponent;
import ca.evtara.fiberemote.keyboard.KeyboardShortcutKeyEventExtensionsKt;
import ca.evtara.fiberemote.mediaplayer.PlaybackActivity;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.tv.BaseTvActivity;
import ca.evtara.fiberemote.tv.MainTvActivity;
import ca.evtara.fiberemote.tv.dynamic.AsyncLayoutInflater;
import ca.evtara.fiberemote.tv.dynamic.PreemptiveAsyncLayoutInflater;
import ca.evtara.fiberemote.tv.guide.EpgTvFragment;
import ca.evtara.fiberemote.tv.guide.EpgTvListFragment;
import ca.evtara.fiberemote.tv.playback.overlay.TvOverlayDecoratorFragment;
import ca.evtara.fiberemote.util.AndroidContextKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.gofragmentmanager.BackableFragment;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple;
import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.logging.SCRATCHLogLevel;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;
import com.squareup.otto.Bus;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class PlaybackTvActivity extends BaseTvActivity implements PlaybackActivity, FragmentManager.OnBackStackChangedListener {
    /**
     * Media transport keys that onKeyDown swallows by returning false, without reaching super,
     * while a notification, the EPG or a guided-step dialog is showing.
     */
    private static final List<KeyboardShortcut.Keycode> KEYS_BLOCKED_ON_DIALOGS = TiCollectionsUtils.listOf(
            KeyboardShortcut.Keycode.MEDIA_PREVIOUS,
            KeyboardShortcut.Keycode.MEDIA_NEXT,
            KeyboardShortcut.Keycode.MEDIA_SKIP_BACK,
            KeyboardShortcut.Keycode.MEDIA_SKIP_FORWARD,
            KeyboardShortcut.Keycode.MEDIA_REWIND,
            KeyboardShortcut.Keycode.MEDIA_FAST_FORWARD
    );
    /**
     * Channel keys that, while a dialog is showing, first close the recording settings and the
     * guided-step dialog and are then handled normally by super.
     */
    private static final List<KeyboardShortcut.Keycode> KEYS_CHANGING_CHANNEL = TiCollectionsUtils.listOf(
            KeyboardShortcut.Keycode.CHANNEL_UP,
            KeyboardShortcut.Keycode.CHANNEL_DOWN
    );

    /**
     * Keys that never trigger dismissal of the auto-dismiss player prompt while a dialog is shown;
     * every other key is first offered to dismissAutoDismissPlayer and is consumed if that returns
     * true.
     */
    private static final List<KeyboardShortcut.Keycode> KEYS_INACTIVITY_NOTIFICATION_INTERACTION = TiCollectionsUtils.listOf(
            KeyboardShortcut.Keycode.ENTER,
            KeyboardShortcut.Keycode.BACK
    );

    private Logger logger = LoggerFactory.withName(this.getClass()).withMinimumLoggingLevel(SCRATCHLogLevel.DEBUG).build();

    @Inject AutoDismissPlayerService autoDismissPlayerService;

    // The activity currently owning the media player.
    private static Object mediaPlayerOwner;

    // Route id of the playable saved on stop, used by `restartPlayback` in onCreate
    private SCRATCHOptional<String> savedPlayable = SCRATCHOptional.empty();
    /**
     * Set only by finish, so that onStop skips suspending the player when the activity is really
     * closing rather than going to the background.
     */
    private boolean isClosing = false;

    @Inject Bus bus;
    @Inject TvMediaPlaybackDecorator tvMediaPlaybackDecorator;
    @Inject MobileApplicationStateService mobileApplicationStateService;
    @Inject PlayableService playableService;
    @Inject NavigationServiceProxy navigationServiceProxy;
    @Inject ApplicationPreferences applicationPreferences;
    @Inject PictureInPictureOnboarding pictureInPictureOnboarding;
    @Inject SCRATCHObservable<SessionConfiguration> sessionConfiguration;
    @Inject PlaybackOngoingActionService playbackOngoingActionService;
    @Inject MediaPlayer mediaPlayer;

    private BroadcastReceiver hdmiBroadcastReceiver;

    /**
     * Prevents a second registration, since registerToBus is called from both onStart and
     * showContent.
     */
    private boolean isRegisteredToBus = false;
    /**
     * Latest overlay decorator emitted by tvMediaPlaybackDecorator, written on the UI thread by
     * the showContent subscription and read by replaceOverlay; it stays null until the first
     * emission, in which case nothing is hidden.
     */
    private final AtomicReference<WatchOnDeviceOverlayDecorator> currentOverlayDecorator = new AtomicReference<>(null);

    private PlaybackTvVideoFragment playbackFragment;
    private TvOverlayDecoratorFragment overlayFragment;
    private Fragment notificationFragment;
    private Fragment epgTvFragment;
    private GuidedStepSupportFragment recordingSettingsTvFragment;

    /**
     * Rebuilt on every registration and handed the EPG close-on-resume flag, so bus events can
     * defer an EPG close the same way onStop does.
     */
    private PlaybackBusHandler playbackBusHandler;

    /**
     * Starts as a constant false and is redirected to the playback fragment's PIP observable in
     * showContent, so callers can subscribe before that fragment exists.
     */
    private final SCRATCHSwitchObservable<Boolean> isInPictureInPictureSwitch = new SCRATCHSwitchObservable<>(SCRATCHObservables.justFalse());
    public SCRATCHObservable<Boolean> isInPictureInPicture() {
        return isInPictureInPictureSwitch.output();
    }
    /**
     * Same switch pattern; onCreate sets its delegate to whether the current media is an adult
     * persisted VOD asset.
     */
    private final SCRATCHSwitchObservable<Boolean> isAdultActivitySwitch = new SCRATCHSwitchObservable<>(SCRATCHObservables.justFalse());
    /**
     * Emits only on change; onBackStackChanged keeps it true exactly while the EPG entry is on top
     * of the back stack.
     */
    private final SCRATCHBehaviorSubject<Boolean> isEpgShownInOverlay = SCRATCHObservables.behaviorSubject(false);

    private BroadcastReceiver screenOffReceiver;

    /**
     * Set when a close was requested while the fragment manager state was saved, or when the app
     * left the foreground; onResume clears each with compareAndSet, so every request causes one
     * close.
     */
    private final AtomicBoolean shouldCloseEpgOnResume = new AtomicBoolean();
    private final AtomicBoolean shouldCloseRecordingSettingsOnResume = new AtomicBoolean();

    public static Intent newIntent(Context context) {
        return new Intent(context, PlaybackTvActivity.class);
    }

    @Override
    protected void setupComponent(@NonNull ActivityTvComponent activityTvComponent) {
        activityTvComponent.inject(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onCreate(savedInstanceState, subscriptionManager);

        // The receiver is registered here and unregistered in onDestroy, matching the activity
        // lifetime rather than the visible lifetime.
        screenOffReceiver = new ScreenOffReceiver(this);
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

        hdmiBroadcastReceiver = new HdmiAudioPlugBroadcastReceiver(this);
        registerReceiver(hdmiBroadcastReceiver, new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG));

        // A non-null bundle means recreation: a saved route id is replayed after initialization,
        // and with no saved id the user is sent back to the main activity and this one finishes.
        if (savedInstanceState != null) {
            String playableRouteId = savedInstanceState.getString("SAVED_PLAYABLE_ROUTE_ID");

            logger.d("onCreate playableRouteId %s", playableRouteId);

            if (playableRouteId != null) {
                restartPlayback(playableRouteId, subscriptionManager);
            } else {
                // no playable to restore: go back to the main activity
                startActivity(MainTvActivity.newIntent(this));
                finish();
            }
        }

        // Claims the shared player for this instance; when a later instance overwrites this static
        // field, every owner-gated call made here becomes a no-op.
        mediaPlayerOwner = this;

        // When the dial-channel view hides while the EPG fragment is attached, focus is handed
        // back to the EPG view so D-pad navigation continues there.
        dialChannelViewModelObservable()
            .switchMap(DialChannelViewModel::isVisible)
            .observeOn(UiThreadDispatchQueue.newInstance())
            .subscribe(subscriptionManager, newIsVisible -> {
                if (!newIsVisible && getSupportFragmentManager().getFragments().contains(epgTvFragment)) {
                    View epgTvFragmentView = epgTvFragment.getView();
                    if (epgTvFragmentView != null) {
                        epgTvFragmentView.requestFocus();
                    }
                }
            });

        // Waits for initialization to be true, then follows the current media, drops empty
        // optionals and maps each media to a flag; any playable that is not a persisted VOD asset
        // maps to false.
        isAdultActivitySwitch.setDelegate(
            initializationCompleted()
            .filter(SCRATCHFilters.isTrue())
            .switchMap(isInitCompleted -> mediaPlayer.media())
            .filter(SCRATCHFilters.isPresent())
            .map(Mappers.getOptional())
            .map(media -> {
                Playable playable = media.playable();
                return playable instanceof PersistedVodAsset && ((PersistedVodAsset) playable).isAdult();
            })
        );
        // Applied on the UI thread, so each media change marks or unmarks the activity
        // accordingly.
        isAdultActivitySwitch.output()
            .observeOn(UiThreadDispatchQueue.newInstance())
            .subscribe(subscriptionManager, isAdult -> {
                if (isAdult) {
                    markAsAdultActivity();
                } else {
                    unmarkAsAdultActivity();
                }
            });

        // Paired with the removal in onDestroy, so the back-stack listener lives as long as the
        // activity.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // The key is written only if onStop captured a playable while this instance owned the
        // player; without it, recreation goes to the main activity.
        if (savedPlayable.isPresent()) {
            outState.putString("SAVED_PLAYABLE_ROUTE_ID", savedPlayable.get());
        }
    }

    @Override
    public boolean enterPictureInPictureMode(@NonNull PictureInPictureParams params) {
        boolean result = super.enterPictureInPictureMode(params);
        // Only after a successful entry does it remove the recording settings, pop the EPG entry
        // and switch the overlay into PIP; on failure the screen is left as is.
        if (result) {
            // in PIP mode, close the recording settings and epg
            closeRecordingSettingsFragment();
            closeFragmentsWithBackStackStates(BACK_STACK_STATE_ADD_EPG);
            if (overlayFragment != null) {
                overlayFragment.enterPictureInPictureMode();
            }
        }
        return result;
    }

    private void closeRecordingSettingsFragment() {
        if (recordingSettingsTvFragment != null) {
            // Allowing state loss lets the removal go through even after the state is saved, which
            // the PIP path relies on; the field is cleared so a repeat call does nothing.
            getSupportFragmentManager().beginTransaction().remove(recordingSettingsTvFragment).commitAllowingStateLoss();
            recordingSettingsTvFragment = null;
        }
    }

    @Override
    protected void onStart(SCRATCHSubscriptionManager subscriptionManager) {
        super.onStart(subscriptionManager);

        // Registration follows the visible lifetime: onStop unregisters the handler.
        registerToBus();
    }

    @NonNull
    @Override
    protected AsyncLayoutInflater createAsyncLayoutInflater() {
        PreemptiveAsyncLayoutInflater preemptiveAsyncLayoutInflater = new PreemptiveAsyncLayoutInflater(this);

        // Asks the preemptive inflater to prepare 45 instances of the vertical content item layout
        // ahead of use, so lists of those items can take already-inflated views.
        preemptiveAsyncLayoutInflater.setPreemptiveInflationCountForResId(R.layout.view_tv_content_item_vertical, 45);

        return preemptiveAsyncLayoutInflater;
    }

    @Override
    protected void onStop() {
        // Order matters: fragments are closed or flagged first, the playable is captured while
        // ownership still holds, the bus is dropped, and only after super.onStop is the player
        // suspended.
        scheduleCloseEpgFragment(shouldCloseEpgOnResume);
        scheduleCloseRecordingsFragment(shouldCloseRecordingSettingsOnResume);

        saveCurrentPlayableIfOwner();

        unregisterFromBus();

        super.onStop();

        // After finish the player is not suspended, since finish already asked the playback
        // fragment to finish; otherwise suspension keeps playback resumable on return.
        if (!isClosing) {
            callOnMediaPlayerIfOwner(MediaPlayer::suspend);
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();

        // Each receiver is nulled after unregistering, so a second pass cannot unregister it
        // twice.
        if (hdmiBroadcastReceiver != null) {
            unregisterReceiver(hdmiBroadcastReceiver);
            hdmiBroadcastReceiver = null;
        }

        if (screenOffReceiver != null) {
            unregisterReceiver(screenOffReceiver);
            screenOffReceiver = null;
        }

        getSupportFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    public void finish() {
        // The playback fragment is finished before the flag and super.finish, and the flag is then
        // read by the following onStop.
        if (playbackFragment != null) {
            playbackFragment.finish();
        }
        isClosing = true;
        super.finish();
    }

    @Override
    protected SCRATCHObservable<Boolean> getIsAdultActivityObservable() {
        return isAdultActivitySwitch.output();
    }

    @Override
    public boolean isPictureInPictureActive() {
        // False until showContent has created the playback fragment.
        return playbackFragment != null && playbackFragment.isPictureInPictureActive();
    }

    @NonNull
    @Override
    protected SCRATCHObservable<Boolean> shouldDisplayOverlayInfoObservable() {
        // Overlay info is shown only while the activity is not in picture-in-picture.
        return isInPictureInPicture()
                .map(Mappers.isFalse());
    }

    void registerToBus() {
        // Guarded for a missing injected bus and for double registration; each registration gets a
        // fresh handler.
        if (bus != null && !isRegisteredToBus) {
            playbackBusHandler = new PlaybackBusHandler(getSupportFragmentManager(), shouldCloseEpgOnResume);
            bus.register(playbackBusHandler);
            isRegisteredToBus = true;
        }
    }

    void unregisterFromBus() {
        // The flag is cleared first, so a repeat call cannot unregister the same handler twice.
        if (isRegisteredToBus) {
            isRegisteredToBus = false;
            bus.unregister(playbackBusHandler);
        }
    }

    private void scheduleCloseEpgFragment(AtomicBoolean shouldCloseOnResume) {
        FragmentManager fm = getSupportFragmentManager();

        // With state not yet saved, pending transactions run first so a just-committed EPG add is
        // on the back stack when it is popped inclusively; otherwise the close is deferred to
        // onResume.
        if (!fm.isStateSaved()) {
            fm.executePendingTransactions();
            fm.popBackStack(BACK_STACK_STATE_ADD_EPG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            shouldCloseOnResume.set(true);
        }
    }

    private void scheduleCloseRecordingsFragment(AtomicBoolean shouldCloseOnResume) {
        // Same deferral as the EPG close, for the recording settings guided step.
        if (!getSupportFragmentManager().isStateSaved()) {
            closeRecordingSettingsFragment();
        } else {
            shouldCloseOnResume.set(true);
        }
    }

    private void closeFragmentsWithBackStackStates(String... backStates) {
        for(String backState : backStates) {
            // Each name pops its entry plus everything above it; a name that is not on the stack
            // pops nothing.
            getSupportFragmentManager().popBackStack(backState,  FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        KeyboardShortcut keyboardShortcut = KeyboardShortcutKeyEventExtensionsKt.asKeyboardShortcut(event);
        // Dialog branch trace: MEDIA_NEXT while the EPG is open is first offered to the
        // auto-dismiss prompt, is not a channel key, is in the blocked list, and so returns false;
        // CHANNEL_UP closes the settings and guided step, then goes to super.
        if (isAnyDialogShown()) {
            if (!KEYS_INACTIVITY_NOTIFICATION_INTERACTION.contains(keyboardShortcut.getKeyCode())
                && autoDismissPlayerService.dismissAutoDismissPlayer()) { return true; }
            if (KEYS_CHANGING_CHANNEL.contains(keyboardShortcut.getKeyCode())) {
                closeRecordingSettingsFragment();
                closeDialog("leanBackGuidedStepSupportFragment");
            }
            if (KEYS_BLOCKED_ON_DIALOGS.contains(keyboardShortcut.getKeyCode())) {
                return false;
            }

            return super.onKeyDown(keyCode, event);
        } else {
            // No dialog: BACK interrupts any ongoing playback action and lets the overlay consume
            // it; any key then goes to the global shortcut handler before super.
            if (keyboardShortcut.getKeyCode() == KeyboardShortcut.Keycode.BACK) {
                if (playbackOngoingActionService != null) {
                    playbackOngoingActionService.interruptAction();
                }
                if (overlayFragment != null && overlayFragment.onBackPressed()) {
                    return true;
                }
            }

            //check for global keyboard shortcuts.
            if (tvMediaPlaybackDecorator != null && tvMediaPlaybackDecorator.handleGlobalKeyboardShortcut(keyboardShortcut)) {
                return true;
            }

            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean tryBackBackableFragment() {
        // The short-circuit or means that once one BackableFragment returns true, the later ones
        // are not asked at all.
        boolean hasBackBackableBeenExecuted = false;
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BackableFragment) {
                // once a fragment handled the back press, the following ones are not asked
                if (hasBackBackableBeenExecuted || ((BackableFragment) fragment).onBackPressed()) {
                    hasBackBackableBeenExecuted = true;
                }
            }
        }
        return hasBackBackableBeenExecuted;
    }

    @Override
    public void onBackPressed() {
        logger.d("onBackPressed");
        // Back presses before initialization completes are ignored entirely.
        if (!isInitializationCompleted()) {
            return;
        }

        if (tryBackBackableFragment()) {
            return;
        }

        // An attached EPG is closed, or its close deferred, and the press ends there.
        if (containsFragment(epgTvFragment)) {
            scheduleCloseEpgFragment(shouldCloseEpgOnResume);
            return;
        }

        // first() takes a single snapshot of the session configuration: true only when both
        // picture-in-picture features are enabled.
        SCRATCHObservable<Boolean> shouldExitOnBackPressObservable = sessionConfiguration
                .compose(FeaturesConfigurationTransformers.allFeaturesEnabled(Feature.PICTURE_IN_PICTURE, Feature.PICTURE_IN_PICTURE_ON_BACK_KEY_PRESS))
                .first();

        SCRATCHObservable<Boolean> isPipBlocked = tvMediaPlaybackDecorator.playbackDecorator()
                .switchMap(MediaPlayerPictureInPictureProvider::isPictureInPictureBlocked);

        // True only when a placeholder is visible and it is the playback error one.
        SCRATCHObservable<Boolean> isShown = tvMediaPlaybackDecorator.pagePlaceholder()
                .map(pagePlaceholder -> PagePlaceholderUtil.isPagePlaceholderVisible(pagePlaceholder) && PagePlaceholderUtil.isPlaybackErrorPagePlaceholder(pagePlaceholder));

        // Exit into PIP handling only with both features on, PIP not blocked and no error page;
        // for example, features on, not blocked, error page visible gives false, so the player is
        // closed.
        SCRATCHObservable<Boolean> shouldExitPlayback = new SCRATCHObservableCombineTriple<>(shouldExitOnBackPressObservable, isPipBlocked, isShown)
                .map(combine -> combine.first() && !combine.second() && !combine.third());

        // The exit decision is paired with the PIP default and the first pair becomes a promise;
        // the activity is passed to subscribe so the callbacks use that reference.
        SCRATCHPromise<SCRATCHObservableCombinePair.PairValue<Boolean, Boolean>> promise = new SCRATCHObservableCombinePair<>(shouldExitPlayback, shouldStartPip())
                .convert(SCRATCHPromise.fromFirst());
        promise.subscribe(new SCRATCHSubscriptionManager(), this, (values, activity) -> {
            boolean shouldExit = values.first();
            boolean shouldStartPip = values.second();

            // With shouldExit true and the onboarding check passing, the onboarding dialog
            // decides; otherwise exit plus PIP default enters PIP, and any other combination, such
            // as exit true with PIP default false, closes the player.
            if (isPictureInPictureOnboardingEnabled(shouldExit, activity)) {
                pictureInPictureOnboarding.handleDialog(
                    new PictureInPictureOnboardingStartAction(activity),
                    new PictureInPictureStopPlaybackCallback(activity),
                    new PictureInPictureOnboardingByPassAction(shouldStartPip, activity)
                );
            } else if (shouldExit && shouldStartPip) {
                activity.callOnMediaPlayerIfOwner(MediaPlayer::pip);
            } else {
                activity.closeMediaPlayerIfOwner("PlaybackTvActivity.onBackPressed");
            }
        });
    }

    private boolean isAnyDialogShown() {
        // A dialog counts as shown if the notification view is visible, the EPG fragment is
        // attached, or a fragment with the guided-step tag exists.
        return isFragmentVisible(notificationFragment) || containsFragment(epgTvFragment) || containsFragmentWithTag("leanBackGuidedStepSupportFragment");
    }

    private boolean containsFragment(Fragment fragment) {
        return getSupportFragmentManager().getFragments().contains(fragment);
    }

    private boolean containsFragmentWithTag(String name) {
        return getSupportFragmentManager().findFragmentByTag(name) != null;
    }

    private boolean isFragmentVisible(Fragment fragment) {
        View fragmentView;
        // A null fragment or one without a view counts as not visible.
        return (fragment != null
                && ((fragmentView = fragment.getView()) != null)
                && (fragmentView.getVisibility() == View.VISIBLE));
    }

    private void saveCurrentPlayableIfOwner() {
        // Only the owner saves, reading the player's current media synchronously; a null or empty
        // value keeps the previous savedPlayable, and a null route id from the service makes it
        // empty.
        if (this == mediaPlayerOwner) {
            if (mediaPlayer != null) {
                SCRATCHOptional<Media> media = SCRATCHObservableUtil.captureInnerValueOrNull(mediaPlayer.media());
                if (media != null && media.isPresent()) {
                    Playable playable = media.get().playable();
                    savedPlayable = SCRATCHOptional.ofNullable(playableService.createPlayableRouteIdFromPlayable(playable));
                }
            }
        }
    }

    private void restartPlayback(String playableRouteId, SCRATCHSubscriptionManager subscriptionManager) {
        // Waits for initialization, resolves the route id, ignores failed lookups, takes the first
        // success and plays it through the owner gate.
        initializationCompleted()
                .filter(SCRATCHFilters.isTrue())
                .switchMap(initializationCompleted -> playableService.findPlayableFromPlayableRouteId(playableRouteId))
                .filter(SCRATCHFilters.isSuccess())
                .first()
                .subscribe(subscriptionManager, playableResult ->  callOnMediaPlayerIfOwner(m -> m.play(PlayRequestUtils.playRequest(playableResult.getNonNullData()))));
    }

    private boolean isPictureInPictureOnboardingEnabled(boolean shouldExit, PlaybackTvActivity activity) {
        // Requires the device check from AndroidContextKt as well as picture-in-picture
        // availability.
        return AndroidContextKt.isBellAtv(this) && isPictureInPictureAvailable(shouldExit, activity);
    }

    private boolean isPictureInPictureAvailable(boolean shouldExit, PlaybackTvActivity activity) {
        // Availability is queried only when exiting into PIP is allowed.
        return shouldExit && PictureInPictureUtils.getPictureInPictureAvailability(activity);
    }

    private SCRATCHObservable<Boolean> shouldStartPip() {
        // The feature flag from the session configuration is turned into the on-back PIP default
        // by ShouldStartPipMapper, reading preferences at mapping time.
        return sessionConfiguration
                .compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.PICTURE_IN_PICTURE_SHOULD_SET_DEFAULT_ON_BACK_KEY_PRESS))
                .map(new ShouldStartPipMapper(applicationPreferences));
    }

    @Override
    public void onBackStackChanged() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Only the top entry matters: the EPG entry on top with the fragment present moves focus
        // to its view and emits true; an empty stack or any other top entry emits false.
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        if (backStackEntryCount != 0) {
            FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(backStackEntryCount - 1);
            String name = entry.getName();
            if (BACK_STACK_STATE_ADD_EPG.equals(name) && epgTvFragment != null) {
                View view = epgTvFragment.getView();
                if (view != null) {
                    view.requestFocus();
                }
                isEpgShownInOverlay.notifyEventIfChanged(true);
                return;
            }
        }
        isEpgShownInOverlay.notifyEventIfChanged(false);
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    protected void showContent(@NonNull SCRATCHSubscriptionManager subscriptionManager) {
        // The secure flag keeps the window out of screenshots and non-secure displays when the
        // protection detector is on and screenshots are not allowed.
        if (isSecureWindowEnabled()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Registers again in case content is shown after onStart already ran; the flag makes this
        // a no-op when already registered.
        registerToBus();
        // Attaching the decorator and three subscriptions run inside a cancelable async task
        // started here; the task handle and each subscription go to subscriptionManager.
        subscriptionManager.add(new SCRATCHCancelableAsyncTask(){
            @Override
            protected void run() {
                subscriptionManager.add(tvMediaPlaybackDecorator.attach());
                tvMediaPlaybackDecorator.pagePlaceholder().observeOn(UiThreadDispatchQueue.newInstance()).subscribe(subscriptionManager, pagePlaceHolder -> {
                    // Any real placeholder that is the playback error one expands the player, so
                    // the error is shown full size.
                    if (pagePlaceHolder != null && pagePlaceHolder != NoPagePlaceHolder.sharedInstance()) {
                        if (PagePlaceholderUtil.isPlaybackErrorPagePlaceholder(pagePlaceHolder)) {
                            mediaPlayer.expand();
                        }
                    }
                });
                tvMediaPlaybackDecorator.overlayDecorator().observeOn(UiThreadDispatchQueue.newInstance())
                        .subscribe(subscriptionManager, currentOverlayDecorator::set);
                mobileApplicationStateService.onApplicationStateChanged().observeOn(UiThreadDispatchQueue.newInstance())
                        .subscribe(subscriptionManager, mobileApplicationState -> {
                            // Any state other than FOREGROUND flags both the EPG and recording
                            // settings to close on the next resume.
                            if(mobileApplicationState != MobileApplicationState.FOREGROUND){
                                shouldCloseEpgOnResume.set(true);
                                shouldCloseRecordingSettingsOnResume.set(true);
                            }
                        });
            }
        }.start());

        // The PIP switch is redirected before the transaction, so the observable follows this
        // fragment from the start.
        playbackFragment = PlaybackTvVideoFragment.newInstance();
        isInPictureInPictureSwitch.setDelegate(playbackFragment.isInPictureInPicture());
        overlayFragment = TvOverlayDecoratorFragment.newInstance();
        notificationFragment = PlaybackTvVideoNotificationFragment.newInstance();

        // One transaction places all three fragments, allowing state loss so it also applies after
        // the state was saved.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.playback, playbackFragment)
                .replace(R.id.overlay, overlayFragment)
                .replace(R.id.notification, notificationFragment)
                .commitAllowingStateLoss();

        showContent();
    }

    private boolean isSecureWindowEnabled() {
        // Both preferences must agree: detector enabled and screenshots not allowed.
        return this.applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INSUFFICIENT_EXTERNAL_PROTECTION_DETECTOR_ENABLED) &&
                !this.applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.PLAYBACK_ALLOW_SCREENSHOTS);
    }

    public SCRATCHPromise<Boolean> collapseMediaPlayerBeforeNavigate() {
        // Delegates to the application's media player presenter and returns its close promise.
        return ((FibeRemoteApplication) getApplication()).getMediaPlayerPresenter().close();
    }

    public void showEpg(EpgFormat epgFormat) {
        // No-op if an EPG is already attached; otherwise LIST or GRID picks the fragment, and any
        // other format throws UnexpectedEnumValueException.
        if (containsFragment(epgTvFragment)) {
            return;
        }
        switch (epgFormat) {
            case LIST:
                epgTvFragment = EpgTvListFragment.newInstance(true);
                break;
            case GRID:
                epgTvFragment = EpgTvFragment.newInstance(true);
                break;
            default:
                throw new UnexpectedEnumValueException(epgFormat);
        }
        replaceOverlay(epgTvFragment);
    }

    public void showRecordingSettings(GuidedStepSupportFragment fragment) {
        recordingSettingsTvFragment = fragment;
        // The field is kept so closeRecordingSettingsFragment can remove this exact fragment
        // later.
        GuidedStepSupportFragment.add(getSupportFragmentManager(), recordingSettingsTvFragment, R.id.guided_step_fragment_container);
    }

    private void replaceOverlay(Fragment fragment) {
        // Recorded under the EPG back-stack name, so back presses, PIP entry and onStop can pop
        // it; the overlay decorator, when present, is hidden afterwards.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.overlay, fragment)
                .addToBackStack(BACK_STACK_STATE_ADD_EPG)
                .commit();

        WatchOnDeviceOverlayDecorator overlayDecorator = currentOverlayDecorator.get();
        if (overlayDecorator != null) {
            overlayDecorator.hideOverlay();
        }
    }

    @Override
    protected void onResume(@NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onResume(subscriptionManager);

        // compareAndSet clears each flag as it is read, so a deferred close runs once per request.
        if (shouldCloseEpgOnResume.compareAndSet(true, false)) {
            closeFragmentsWithBackStackStates(BACK_STACK_STATE_ADD_EPG);
        }
        if (shouldCloseRecordingSettingsOnResume.compareAndSet(true, false)) {
            closeRecordingSettingsFragment();
        }
    }

    @Override
    protected void handleLauncherSafeModeChange(boolean isInLauncherSafeMode) {
        logger.d("handleLauncherSafeModeChange");
        // Only a change to true closes the player; a change to false does nothing.
        if (isInLauncherSafeMode) {
            closeMediaPlayerIfOwner("PlaybackTvActivity handleLauncherSafeModeChange");
        }
    }

    /**
     * call the consumer with the current media player if this activity is the owner.
     * See field mediaPlayerOwner for details
     *
     * @param consumer the operation the run on the media player
     */
    private void callOnMediaPlayerIfOwner(SCRATCHConsumer<MediaPlayer> consumer) {
        // Callers not owning the player, or with no injected player, do nothing.
        if (this == mediaPlayerOwner && mediaPlayer != null) {
            consumer.accept(mediaPlayer);
        }
    }

    private void closeMediaPlayerIfOwner(String closeReason) {
        if (this == mediaPlayerOwner && mediaPlayer != null) {
            mediaPlayer.close(closeReason);
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_tv_playback;
    }

    public SCRATCHObservable<Boolean> isEpgShownInOverlay() {
        return isEpgShownInOverlay;
    }

    @NonNull
    public TvMediaPlaybackDecorator tvMediaPlaybackDecorator() {
        return tvMediaPlaybackDecorator;
    }

    private static class ShouldStartPipMapper implements SCRATCHFunction<Boolean, Boolean> {
        private final ApplicationPreferences applicationPreferences;

        public ShouldStartPipMapper(ApplicationPreferences applicationPreferences) {
            this.applicationPreferences = applicationPreferences;
        }

        @Override
        public Boolean apply(Boolean isPictureInPictureReDefaultToTrueFeatureEnabled) {
            boolean hasUserConfiguredPipPreference = applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PICTURE_IN_PICTURE_WAS_CONFIGURED_BY_USER);
            boolean shouldDefaultToTrueOnBackPress = applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PICTURE_IN_PICTURE_ON_BACK_KEY_DEFAULT);
            boolean isPictureInPictureEnabledAfterOnBackPress = applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PICTURE_IN_PICTURE_ON_BACK_KEY);

            return !isPictureInPictureReDefaultToTrueFeatureEnabled || hasUserConfiguredPipPreference
                    ? isPictureInPictureEnabledAfterOnBackPress
                    : shouldDefaultToTrueOnBackPress;
        }
    }

    private static class ScreenOffReceiver extends BroadcastReceiver {
        private final PlaybackTvActivity playbackTvActivity;

        public ScreenOffReceiver(PlaybackTvActivity playbackTvActivity) {
            this.playbackTvActivity = playbackTvActivity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes the player on screen off without the ownership check the other close paths
            // use.
            if (playbackTvActivity.mediaPlayer != null) {
                playbackTvActivity.mediaPlayer.close("PlaybackTvActivity ScreenOffReceiver");
            }
        }
    }

    private class HdmiAudioPlugBroadcastReceiver extends BroadcastReceiver {
        private static final int UNKNOWN_BUILTIN_STATE_AUDIO = 1;
        private final PlaybackTvActivity playbackTvActivity;

        public HdmiAudioPlugBroadcastReceiver(PlaybackTvActivity playbackTvActivity) {
            this.playbackTvActivity = playbackTvActivity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to 1, so only an explicit 0 counts as unplugged, and only
            // while the activity is at least resumed.
            int state = intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, UNKNOWN_BUILTIN_STATE_AUDIO);
            boolean isHdmiDisconnected = state == 0 && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
            if (isHdmiDisconnected) {
                playbackTvActivity.logger.d("HdmiAudioPlugBroadcastReceiver isHdmiDisconnected intent: %s", intent.toString());
                if (playbackTvActivity.mediaPlayer != null) {
                    playbackTvActivity.mediaPlayer.close("HdmiAudioPlugBroadcastReceiver (unplugged HDMI)");
                }
            }
        }
    }

    private static class PictureInPictureStopPlaybackCallback implements MetaAction<Boolean> {
        private final PlaybackTvActivity playbackActivity;

        PictureInPictureStopPlaybackCallback(PlaybackTvActivity playbackActivity) {
            this.playbackActivity = playbackActivity;
        }

        @NonNull
        @Override
        public SCRATCHPromise<Boolean> execute() {
            // Onboarding stop choice: closes the owned player and resolves true at once.
            playbackActivity.closeMediaPlayerIfOwner("PlaybackTvActivity.PictureInPictureStopPlaybackCallback");
            return SCRATCHPromise.resolved(true);
        }
    }

    private static class PictureInPictureOnboardingStartAction implements MetaAction<Boolean> {
        private final PlaybackTvActivity playbackTvActivity;

        PictureInPictureOnboardingStartAction(PlaybackTvActivity playbackTvActivity) {
            this.playbackTvActivity = playbackTvActivity;
        }

        @NonNull
        @Override
        public SCRATCHPromise<Boolean> execute() {
            // Onboarding start choice: enters picture-in-picture through the owner gate and
            // resolves true at once.
            playbackTvActivity.callOnMediaPlayerIfOwner(MediaPlayer::pip);
            return SCRATCHPromise.resolved(true);
        }
    }

    private static class PictureInPictureOnboardingByPassAction implements MetaAction<Boolean> {
        private final boolean shouldStartPip;
        private final PlaybackTvActivity playbackTvActivity;

        PictureInPictureOnboardingByPassAction(boolean shouldStartPip, PlaybackTvActivity playbackTvActivity) {
            this.shouldStartPip = shouldStartPip;
            this.playbackTvActivity = playbackTvActivity;
        }

        @NonNull
        @Override
        public SCRATCHPromise<Boolean> execute() {
            // Uses the PIP default captured when the back-press promise resolved, not a value read
            // again at execution time.
            if (shouldStartPip) {
                playbackTvActivity.callOnMediaPlayerIfOwner(MediaPlayer::pip);
            } else {
                playbackTvActivity.closeMediaPlayerIfOwner("PlaybackTvActivity.onBackPressed(bypass onboarding)");
            }
            return SCRATCHPromise.resolved(true);
        }
    }
}
