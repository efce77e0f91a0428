/*
 * Derives the launcher safe-mode state from the latest values of three sources: the session
 * configuration, a debounced connectivity flag and a kill-switch flag. The offline debounce delay
 * comes from a preference value in milliseconds. The kill-switch flag is fed only after doStart
 * subscribes to the kill switch service. Each combination maps to KILL_SWITCH, OFFLINE or
 * DISABLED, and repeated states are dropped.
 */
package ca.evtara.fiberemote.core.authentication;

import ca.evtara.fiberemote.core.killswitch.BootstrapAlertDismissAction;
import ca.evtara.fiberemote.core.killswitch.BootstrapAlertInfo;
import ca.evtara.fiberemote.core.killswitch.KillSwitchService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

public class LauncherSafeModeServiceImpl extends Daemon implements LauncherSafeModeService {
    private final SCRATCHObservable<State> safeModeState;
    /**
     * Starts false, so KILL_SWITCH cannot be chosen until doStart's subscription reports an alert
     * whose dismiss action is QUIT.
     */
    private final SCRATCHBehaviorSubject<Boolean> killSwitchOverride = SCRATCHObservables.behaviorSubject(false);
    private final KillSwitchService killSwitchService;


    public LauncherSafeModeServiceImpl(final NetworkStateService networkStateService,
                                       ApplicationPreferences applicationPreferences,
                                       SCRATCHObservable<SessionConfiguration> sessionConfigurationObs,
                                       final KillSwitchService killSwitchService) {
        this.killSwitchService = killSwitchService;

        // switchMap replaces the connectivity observable with a newly debounced one each time the
        // delay preference changes.
        SCRATCHObservable<Boolean> isOnline = applicationPreferences.observableValue(FonseApplicationPreferenceKeys.LAUNCHER_SAFE_MODE_ACTIVATION_DELAY_MS)
                .switchMap(new SafeModeNetworkActivation(networkStateService));
        SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();
        SCRATCHObservableCombineLatest.TypedValue<SessionConfiguration> sessionConfigurationKey = builder.addObservable(sessionConfigurationObs);
        SCRATCHObservableCombineLatest.TypedValue<Boolean> typedIsOnline = builder.addObservable(isOnline);
        SCRATCHObservableCombineLatest.TypedValue<Boolean> typedKillSwitch = builder.addObservable(killSwitchOverride);

        // distinctUntilChanged makes subscribers see a state only when it differs from the
        // previous one.
        this.safeModeState = builder.build().map(new NetworkAndKillSwitchFunction(sessionConfigurationKey, typedIsOnline, typedKillSwitch)).distinctUntilChanged();
    }

    @Override
    public SCRATCHObservable<Boolean> isLauncherSafeModeActivated() {
        // True for OFFLINE and KILL_SWITCH, false for DISABLED.
        return safeModeState.map(SCRATCHMappers.isNotEqualTo(State.DISABLED));
    }

    @Override
    protected void doStart(SCRATCHSubscriptionManager subscriptionManager) {
        killSwitchService.shouldDisplayKillSwitch()
                .subscribe(subscriptionManager, this, new SCRATCHConsumer2<SCRATCHOptional<BootstrapAlertInfo>, LauncherSafeModeServiceImpl>() {
                    @Override
                    public void accept(SCRATCHOptional<BootstrapAlertInfo> bootstrapAlertInfoSCRATCHOptional, LauncherSafeModeServiceImpl launcherSafeModeService) {
                        // An absent alert, or an alert with any dismiss action other than QUIT,
                        // sets the override to false. notifyEventIfChanged emits only when the
                        // value actually flips.
                        boolean isQuit = bootstrapAlertInfoSCRATCHOptional.isPresent() && bootstrapAlertInfoSCRATCHOptional.get().getDismissAction() == BootstrapAlertDismissAction.QUIT;
                        launcherSafeModeService.killSwitchOverride.notifyEventIfChanged(isQuit);
                    }
                });
    }

    private static class SafeModeNetworkActivation implements SCRATCHFunction<Integer, SCRATCHObservable<Boolean>> {
        private final NetworkStateService networkStateService;

        SafeModeNetworkActivation(NetworkStateService networkStateService) {
            this.networkStateService = networkStateService;
        }

        @Override
        public SCRATCHObservable<Boolean> apply(Integer delayMs) {
            // Until the first debounced connectivity value arrives, the stream reports false. With
            // the safe-mode feature enabled, the combined state therefore starts as OFFLINE.
            return networkStateService.hasConnectivity()
                                  .debounce(new ActivationDelay(delayMs))
                                  .defaultValueOnSubscription(false);
        }

        private static class ActivationDelay implements SCRATCHFunction<Boolean, Long> {
            private final long debounceTime;

            ActivationDelay(Integer delayMs) {
                // A missing preference value gives a zero delay, so connectivity changes pass
                // without waiting.
                this.debounceTime = delayMs == null? 0 : delayMs;
            }

            @Override
            public Long apply(Boolean isOnline) {
                // Gaining connectivity is passed on immediately, while losing it waits the
                // configured delay. With a delay of 5000 ms, a disconnect that recovers within 5 s
                // is replaced by the online value before it is emitted.
                return isOnline != null && isOnline? 0 : debounceTime;
            }
        }
    }

    private static class NetworkAndKillSwitchFunction implements SCRATCHFunction<Object[], State> {
        private final SCRATCHObservableCombineLatest.TypedValue<SessionConfiguration> sessionConfigurationKey;
        private final SCRATCHObservableCombineLatest.TypedValue<Boolean> isOnlineKey;
        private final SCRATCHObservableCombineLatest.TypedValue<Boolean> killSwitchOverrideKey;

        public NetworkAndKillSwitchFunction(SCRATCHObservableCombineLatest.TypedValue<SessionConfiguration> sessionConfigurationKey,
                                            SCRATCHObservableCombineLatest.TypedValue<Boolean> isOnlineKey,
                                            SCRATCHObservableCombineLatest.TypedValue<Boolean> killSwitchOverrideKey) {
            this.sessionConfigurationKey = sessionConfigurationKey;
            this.isOnlineKey = isOnlineKey;
            this.killSwitchOverrideKey = killSwitchOverrideKey;
        }

        @Override
        public State apply(Object[] objects) {
            SessionConfiguration sessionConfiguration = sessionConfigurationKey.getFromArray(objects);
            boolean launcherSafeModeEnabled = sessionConfiguration.isFeatureEnabled(Feature.LAUNCHER_SAFE_MODE);
            boolean launcherKillSwitchEnabled = sessionConfiguration.isFeatureEnabled(Feature.LAUNCHER_KILL_SWITCH);

            // This is true only when the safe-mode feature is enabled and the connectivity value
            // is false or null; a true value here leads to OFFLINE.
            boolean isOnline = launcherSafeModeEnabled && !(isOnlineKey.getFromArray(objects) != null && isOnlineKey.getFromArray(objects));

            // The kill switch is checked first, so with both features enabled, the override true
            // and no connectivity, the result is KILL_SWITCH rather than OFFLINE.
            if (launcherKillSwitchEnabled && killSwitchOverrideKey.getFromArray(objects)) {
                return State.KILL_SWITCH;
            } else if (isOnline) {
                return State.OFFLINE;
            } else {
                return State.DISABLED;
            }
        }
    }

    @Override
    public SCRATCHObservable<State> safeModeState() {
        return this.safeModeState;
    }
}
