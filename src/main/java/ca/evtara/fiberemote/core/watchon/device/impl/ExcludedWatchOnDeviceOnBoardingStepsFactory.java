/*
 * Produces, for the current platform, the observable set of onboarding steps to leave out of
 * watch-on-device onboarding. On mobile, the result follows the playable stream: for each playable
 * it asks the availability service whether the playable is mobility exclusive. Pending answers are
 * skipped, each settled answer is mapped to a step collection, and consecutive repeats are
 * dropped. The web platform gets a single empty collection. TV gets every section step except
 * NO_STEP, so all real section steps are excluded there. Any other platform value makes create
 * throw.
 */
package ca.evtara.fiberemote.core.watchon.device.impl;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.onboarding.OnBoardingSectionStep;
import ca.evtara.fiberemote.core.onboarding.OnBoardingStep;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public final class ExcludedWatchOnDeviceOnBoardingStepsFactory {

    /**
     * Both constants are immutable empty lists, so callers cannot add to the collections they
     * receive.
     */
    private static final Collection<OnBoardingStep> MOBILE_MOBILITY_EXCLUSIVE_EXCLUDED_STEPS = Collections.emptyList();
    private static final Collection<OnBoardingStep> WEB_EXCLUDED_STEPS = Collections.emptyList();

    public static SCRATCHObservable<Collection<OnBoardingStep>> create(final PlaybackAvailabilityService playbackAvailabilityService,
                                                                       final SCRATCHObservable<Playable> playableObservable) {
        SCRATCHObservable<Collection<OnBoardingStep>> excludedOnboardingStepsObservable;
        // The platform is read on each create call, and the branch is fixed for the returned
        // observable.
        CorePlatform corePlatform = CorePlatform.getCurrentPlatform();
        switch (corePlatform) {
            case MOBILE:
                excludedOnboardingStepsObservable = getMobileExcludedSteps(playbackAvailabilityService, playableObservable);
                break;
            case WEB:
                excludedOnboardingStepsObservable = getWebExcludedSteps();
                break;
            case TV:
                excludedOnboardingStepsObservable = getTvExcludedSteps();
                break;
            default:
                // Reached only for a platform value not handled above; the switch has no silent
                // fallback.
                throw new UnexpectedEnumValueException(corePlatform);
        }
        return excludedOnboardingStepsObservable;
    }

    private static SCRATCHObservable<Collection<OnBoardingStep>> getMobileExcludedSteps(final PlaybackAvailabilityService playbackAvailabilityService,
                                                                                        SCRATCHObservable<Playable> playableObservable) {
        // switchMap drops the availability subscription for the previous playable as soon as a new
        // playable arrives, so a late answer for an old playable is not forwarded.
        return playableObservable
                .switchMap(new SCRATCHFunction<Playable, SCRATCHObservable<Collection<OnBoardingStep>>>() {
                    @Override
                    public SCRATCHObservable<Collection<OnBoardingStep>> apply(Playable playable) {
                        // Pending states are filtered out, so nothing is emitted for a playable
                        // until its availability is known.
                        return playbackAvailabilityService.isMobilityExclusive(playable)
                                .filter(SCRATCHFilters.<Boolean>isNotPending())
                                .map(new SCRATCHFunction<SCRATCHStateData<Boolean>, Collection<OnBoardingStep>>() {
                                    @Override
                                    public Collection<OnBoardingStep> apply(SCRATCHStateData<Boolean> isMobilityExclusiveStateData) {
                                        Collection<OnBoardingStep> filteredSteps;
                                        // A missing value is treated the same as false, which
                                        // yields an empty collection.
                                        if (isMobilityExclusiveStateData.getData() == null || !isMobilityExclusiveStateData.getData().booleanValue()) {
                                            filteredSteps = Collections.emptyList();
                                        } else {
                                            filteredSteps = MOBILE_MOBILITY_EXCLUSIVE_EXCLUDED_STEPS;
                                        }
                                        return filteredSteps;
                                    }
                                });
                    }
                })
                .distinctUntilChanged();
    }

    private static SCRATCHObservable<Collection<OnBoardingStep>> getWebExcludedSteps() {
        return SCRATCHObservables.just(WEB_EXCLUDED_STEPS);
    }

    private static SCRATCHObservable<Collection<OnBoardingStep>> getTvExcludedSteps() {
        // Arrays.asList returns a fixed-size list whose remove throws, so the values are copied
        // into an ArrayList first; each call builds a fresh list.
        Collection<OnBoardingStep> allSectionSteps = new ArrayList<OnBoardingStep>(Arrays.asList(OnBoardingSectionStep.values()));
        // NO_STEP is removed so the returned collection contains only real section steps.
        allSectionSteps.remove(OnBoardingSectionStep.NO_STEP);
        return SCRATCHObservables.<Collection<OnBoardingStep>>just(allSectionSteps);
    }

}
