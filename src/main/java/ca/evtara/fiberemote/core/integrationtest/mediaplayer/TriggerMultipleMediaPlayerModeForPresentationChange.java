/*
 * A playback test step that drives the inherited media player through quick close and expand
 * calls. It runs two bursts of three calls with a two-second pause after each. Each stage waits
 * for its combined observable or alarm to emit once before the next stage starts. The step
 * resolves with no content when the last pause ends. In all, it adds about four seconds of waiting
 * after the mode changes.
 */
package ca.evtara.fiberemote.core.integrationtest.mediaplayer;

import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.fixture.playback.PlaybackIntegrationTestPromise;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock.AlarmStatus;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.Arrays;
import java.util.List;

public class TriggerMultipleMediaPlayerModeForPresentationChange extends PlaybackIntegrationTestPromise {

    public TriggerMultipleMediaPlayerModeForPresentationChange() {
    }

    /**
     * Each call makes a new two-second alarm from the current environment's alarm clock, so the
     * two waits are timed separately.
     */
    private SCRATCHObservable<SCRATCHAlarmClock.AlarmStatus> waitTwoSeconds() {
        return EnvironmentFactory.currentEnvironment.provideAlarmClock().createAlarmWithDuration(SCRATCHDuration.ofSeconds(2)).onExpired();
    }

    /**
     * Java evaluates list arguments left to right, so the calls in each burst are made in the
     * order listed: close, expand, close, then expand, close, expand. fromFirst turns only the
     * first emission of each combined observable or alarm into a promise. That promise's success
     * starts the next stage.
     */
    @Override
    protected SCRATCHPromise<SCRATCHNoContent> createPromise(IntegrationTestInternalContext context) {
        return SCRATCHObservableCombineLatest.newFromList(Arrays.asList(
                mediaPlayer.close("TriggerMultipleMediaPlayerModeForPresentationChange"),  //close
                mediaPlayer.expand(), //then open again
                mediaPlayer.close("TriggerMultipleMediaPlayerModeForPresentationChange") //then close again
        ))
                .convert(SCRATCHPromise.<Object[]>fromFirst())
                .onSuccessReturn(os -> waitTwoSeconds()
                        .convert(SCRATCHPromise.<AlarmStatus>fromFirst())
                        .onSuccessReturn(status -> SCRATCHObservableCombineLatest.newFromList(Arrays.asList(
                            mediaPlayer.expand(),
                            mediaPlayer.close("TriggerMultipleMediaPlayerModeForPresentationChange"),
                            mediaPlayer.expand()
                ))
                         .convert(SCRATCHPromise.<Object[]>fromFirst())
                        .onSuccessReturn(os1 -> waitTwoSeconds()
                                .convert(SCRATCHPromise.<AlarmStatus>fromFirst())
                                .onSuccessReturn(status1 -> SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance()))
                        )
                )
        );
    }

}
