/*
 * Decides when the user should be prompted to authenticate and publishes each decision through a
 * behavior subject of AtomicBoolean. Once started, it combines the active TV account info with a
 * suppression flag and prompts when the account has just become a guest. Separately, it combines
 * the app lifecycle state with the account and the flag to prompt again when a guest returns from
 * background to foreground. The suppression flag is true when the first-boot launcher login has
 * been shown and launcher login is enabled. A false decision writes that preference, which feeds
 * back into the flag. The login mode is derived from the same launcher-login feature.
 */
package ca.evtara.fiberemote.core.authentication.impl;

import ca.evtara.fiberemote.core.authentication.AuthenticationPromptManager;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.LoginController;
import ca.evtara.fiberemote.core.authentication.MergedTvAccount;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.state.MobileApplicationState;
import ca.evtara.fiberemote.core.state.MobileApplicationStateService;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class AuthenticationPromptManagerImpl extends Daemon implements AuthenticationPromptManager {

    /**
     * Starts at false, so subscribers see no prompt until a decision is made; each decision is
     * wrapped in a new AtomicBoolean.
     */
    private final SCRATCHBehaviorSubject<AtomicBoolean> shouldPromptAuthentication = SCRATCHObservables.behaviorSubject(new AtomicBoolean(false));

    /**
     * Last lifecycle state seen by the combined subscription. It is null until the first emission,
     * so the first state can never count as a return from background.
     */
    private MobileApplicationState currentApplicationState;

    private final SCRATCHObservable<AuthenticationService.ActiveTvAccountInfo> activeTvAccountInfo;
    private final SCRATCHObservable<MobileApplicationState> mobileApplicationState;
    private final ApplicationPreferences applicationPreferences;
    /**
     * Repeated values are dropped, and one upstream subscription is shared by both subscriptions
     * made in doStart.
     */
    private final SCRATCHObservable<Boolean> disableFurtherPrompts;
    private final SCRATCHObservable<LoginController.Mode> loginControllerModeToPrompt;

    public AuthenticationPromptManagerImpl(final AuthenticationService authenticationService,
                                           final MobileApplicationStateService mobileApplicationStateService,
                                           final SCRATCHObservable<SessionConfiguration> sessionConfiguration,
                                           final ApplicationPreferences applicationPreferences) {
        this.activeTvAccountInfo = authenticationService.currentActiveTvAccountInfo();
        this.mobileApplicationState = mobileApplicationStateService.onApplicationStateChanged();
        this.applicationPreferences = applicationPreferences;

        SCRATCHObservable<Boolean> launcherFirstBootLoginShown = applicationPreferences.observableValue(FonseApplicationPreferenceKeys.LAUNCHER_FIRST_BOOT_LOGIN_SHOWN);
        SCRATCHObservable<Boolean> launcherLoginEnabled = sessionConfiguration.compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.LAUNCHER_LOGIN));
        // Example: preference true and feature on gives true, which suppresses prompts; with the
        // feature off it gives false even after the first-boot login was shown.
        this.disableFurtherPrompts = new SCRATCHObservableCombinePair<>(launcherFirstBootLoginShown, launcherLoginEnabled)
                .map(new SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<Boolean, Boolean>, Boolean>() {
                    @Override
                    public Boolean apply(SCRATCHObservableCombinePair.PairValue<Boolean, Boolean> element) {
                        return element.first() && element.second();
                    }
                })
                .distinctUntilChanged().share();

        // BUP_OR_SKIP when the launcher login feature is enabled, DEFAULT otherwise; the
        // first-boot preference has no effect on it.
        this.loginControllerModeToPrompt = launcherLoginEnabled.map(new SCRATCHFunction<Boolean, LoginController.Mode>() {
            @Override
            public LoginController.Mode apply(Boolean isLauncherLoginEnabled) {
                return isLauncherLoginEnabled ? LoginController.Mode.BUP_OR_SKIP : LoginController.Mode.DEFAULT;
            }
        });
    }

    @Override
    protected void doStart(SCRATCHSubscriptionManager scratchSubscriptionManager) {
        // Both subscriptions are tied to the given manager; the callbacks receive this instance as
        // their context.
        subscribeToActiveTvAccountInfoChangeWithSessionConfiguration(scratchSubscriptionManager);
        subscribeToMobileApplicationStateChangeWithSessionConfiguration(scratchSubscriptionManager);
    }

    private void subscribeToActiveTvAccountInfoChangeWithSessionConfiguration(SCRATCHSubscriptionManager subscriptionManager) {
        // Fires on every change of account info or suppression flag. The mapped Boolean, true or
        // false, always reaches notifyShouldPromptAuthentication, so a false result also marks the
        // first-boot login as shown.
        new SCRATCHObservableCombinePair<>(activeTvAccountInfo, disableFurtherPrompts)
                .map(new ActiveTvAccountInfoWithSessionConfigurationFunction())
                .subscribe(subscriptionManager, this, new NotifyPromptCallback());
    }

    private void subscribeToMobileApplicationStateChangeWithSessionConfiguration(SCRATCHSubscriptionManager subscriptionManager) {
        // Combine-latest of three sources in this order; the callback reads them by index 0, 1 and
        // 2, so any added or reordered source must match it.
        SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();
        builder.addObservable(mobileApplicationState);
        builder.addObservable(activeTvAccountInfo);
        builder.addObservable(disableFurtherPrompts);
        builder.build().subscribe(subscriptionManager, this, new ApplicationStateWithAccountAndSessionCallback());
    }

    /**
     * A null merged account counts as not a guest; otherwise the master account decides.
     */
    private static boolean isGuest(final MergedTvAccount mergedTvAccount) {
        return mergedTvAccount != null && mergedTvAccount.getMasterTvAccount().isGuest();
    }

    private boolean shouldPromptAuthenticationForMobileApplicationStateChange(MobileApplicationState mobileApplicationState) {
        // Reads the previous state before overwriting it, so the result describes the transition.
        // Example: BACKGROUND_INTERACTIVE then FOREGROUND gives true; FOREGROUND then FOREGROUND,
        // as when only the account changed, gives false.
        boolean previousWasBackground = this.currentApplicationState == MobileApplicationState.BACKGROUND
                || this.currentApplicationState == MobileApplicationState.BACKGROUND_INTERACTIVE;
        boolean isForeground = mobileApplicationState == MobileApplicationState.FOREGROUND;
        this.currentApplicationState = mobileApplicationState;
        return previousWasBackground && isForeground;
    }

    /**
     * Synchronized because both subscriptions and forceAuthenticationPrompt can call it, so the
     * preference write and the emission happen together.
     */
    private synchronized void notifyShouldPromptAuthentication(boolean promptAuthentication) {
        if (!promptAuthentication) {
            // Any negative decision records the first-boot login as shown, which turns
            // disableFurtherPrompts true when launcher login is enabled.
            applicationPreferences.putBoolean(FonseApplicationPreferenceKeys.LAUNCHER_FIRST_BOOT_LOGIN_SHOWN, true);
        }
        shouldPromptAuthentication.notifyEventIfChanged(new AtomicBoolean(promptAuthentication));
    }

    @Override
    public void forceAuthenticationPrompt() {
        // Prompts regardless of guest status or the suppression flag, and leaves the preference
        // untouched.
        notifyShouldPromptAuthentication(true);
    }

    @Override
    public SCRATCHObservable<LoginController.Mode> loginControllerModeToPrompt() {
        return loginControllerModeToPrompt;
    }

    @Override
    public SCRATCHObservable<AtomicBoolean> shouldPromptAuthentication() {
        return shouldPromptAuthentication;
    }

    /**
     * Static, so it holds no reference to a manager; subscribe supplies the manager as the context
     * argument.
     */
    private static class NotifyPromptCallback implements SCRATCHConsumer2<Boolean, AuthenticationPromptManagerImpl> {
        @Override
        public void accept(Boolean shouldPrompt, AuthenticationPromptManagerImpl context) {
            context.notifyShouldPromptAuthentication(shouldPrompt);
        }
    }

    private static class ActiveTvAccountInfoWithSessionConfigurationFunction
            implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<AuthenticationService.ActiveTvAccountInfo, Boolean>, Boolean> {

        @Override
        public Boolean apply(SCRATCHObservableCombinePair.PairValue<AuthenticationService.ActiveTvAccountInfo, Boolean> element) {
            // Example: an active guest account, a non-guest previous account and a false flag give
            // true. If the previous account was already a guest, or the flag is true, the result
            // is false, which then stores the first-boot preference.
            boolean isCurrentlyGuest = AuthenticationPromptManagerImpl.isGuest(element.first().getActiveTvAccount());
            boolean wasPreviouslyGuest = AuthenticationPromptManagerImpl.isGuest(element.first().getPreviousTvAccount());
            boolean launcherShouldNotPromptForAuthentication = element.second();
            return isCurrentlyGuest && !wasPreviouslyGuest && !launcherShouldNotPromptForAuthentication;
        }
    }

    private static class ApplicationStateWithAccountAndSessionCallback implements SCRATCHConsumer2<Object[], AuthenticationPromptManagerImpl> {
        @Override
        public void accept(Object[] data, AuthenticationPromptManagerImpl context) {
            MobileApplicationState mobileApplicationState = (MobileApplicationState) data[0];
            AuthenticationService.ActiveTvAccountInfo activeTvAccountInfo = (AuthenticationService.ActiveTvAccountInfo) data[1];
            // Called on every emission, even when only the account or flag changed, so the stored
            // lifecycle state stays current.
            boolean mobileApplicationStateShouldAuthenticate = context.shouldPromptAuthenticationForMobileApplicationStateChange(
                    mobileApplicationState);
            boolean isCurrentlyGuest = AuthenticationPromptManagerImpl.isGuest(activeTvAccountInfo.getActiveTvAccount());
            boolean launcherShouldNotPromptForAuthentication = (Boolean) data[2];
            // Only ever raises a prompt; unlike the account subscription it never sends false, so
            // it neither clears a prompt nor writes the preference.
            if (mobileApplicationStateShouldAuthenticate && isCurrentlyGuest && !launcherShouldNotPromptForAuthentication) {
                context.notifyShouldPromptAuthentication(true);
            }
        }
    }
}
