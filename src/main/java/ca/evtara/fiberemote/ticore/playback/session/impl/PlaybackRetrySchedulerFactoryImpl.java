/*
 * Assembles a retry scheduler from four restart signals, each built from the session's inputs: end
 * of policy, location service enabled, parental control unlocked and network change. Each signal
 * object is used only to obtain its retrySignal observable, and the scheduler restarts playback
 * once any of them reports true.
 */
package ca.evtara.fiberemote.ticore.playback.session.impl;

import ca.evtara.fiberemote.ticore.parentalcontrol.TiParentalControlService;
import ca.evtara.fiberemote.ticore.playback.error.AuthorizationStatus;
import ca.evtara.fiberemote.ticore.playback.error.CreateUpdatePlaybackSessionError;
import ca.evtara.fiberemote.ticore.playback.model.Policy;
import ca.evtara.fiberemote.ticore.playback.session.DateRandomDelayGenerator;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackRetryScheduler;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackRetrySchedulerFactory;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionParameters;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.Arrays;

public class PlaybackRetrySchedulerFactoryImpl implements PlaybackRetrySchedulerFactory {

    /**
     * Both dependencies are shared by every scheduler created; the random delay generator goes
     * only to the end-of-policy signal, and the parental control service only supplies its lock
     * observable.
     */
    private final DateRandomDelayGenerator playbackRetrySessionRandomGenerator;
    private final TiParentalControlService parentalControlService;

    public PlaybackRetrySchedulerFactoryImpl(DateRandomDelayGenerator playbackRetrySessionRandomGenerator,
                                             TiParentalControlService parentalControlService) {
        this.playbackRetrySessionRandomGenerator = playbackRetrySessionRandomGenerator;
        this.parentalControlService = parentalControlService;
    }

    @Override
    public PlaybackRetryScheduler create(PlaybackSessionParameters params,
                                         SCRATCHObservable<Boolean> isPlaybackInErrorObservable,
                                         SCRATCHObservable<SCRATCHStateData<Policy>> policyObservable,
                                         SCRATCHObservable<CreateUpdatePlaybackSessionError> playbackSessionError,
                                         SCRATCHObservable<AuthorizationStatus> authorizationStatusObservable,
                                         SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProviderStateObservable
    ) {
        RestartPlaybackSignal endOfPolicySignal = new RestartPlaybackInErrorAtTheEndOfPolicy(playbackRetrySessionRandomGenerator,
                params.playable().getPlaybackSessionType(),
                isPlaybackInErrorObservable,
                policyObservable,
                playbackInfoProviderStateObservable);
        // The location and network signals take their inputs from params once, at creation, so a
        // scheduler stays bound to the params it was created with.
        RestartPlaybackSignal locationServiceHasBeenEnabledSignal = new RestartPlaybackInErrorAfterLocationServiceHasBeenEnabled(params.isLocationServiceEnabled(),
                playbackSessionError);
        RestartPlaybackSignal parentalControlHasBeenUnlockedSignal = new RestartPlaybackInErrorAfterParentalControlHasBeenUnlocked(parentalControlService.isParentalControlSessionLockedObservable(),
                authorizationStatusObservable);
        RestartPlaybackSignal networkChangeSignal = new RestartPlaybackAfterNetworkChange(params.networkState());

        // Arrays.asList keeps the order end of policy, location, parental control, network, which
        // is the order of the Boolean values the scheduler logs; the list itself is fixed-size.
        return new PlaybackRetrySchedulerImpl(Arrays.asList(
                endOfPolicySignal.retrySignal(),
                locationServiceHasBeenEnabledSignal.retrySignal(),
                parentalControlHasBeenUnlockedSignal.retrySignal(),
                networkChangeSignal.retrySignal()
        ));
    }
}
