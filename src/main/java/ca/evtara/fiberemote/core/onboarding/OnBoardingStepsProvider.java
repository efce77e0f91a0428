package ca.evtara.fiberemote.core.onboarding;

import com.dralanor.scratch.core.event.SCRATCHObservable;

/**
 * Something that has on-boarding steps to show: the next step not seen yet, and the way to record
 * that a step was shown.
 */
public interface OnBoardingStepsProvider
{
    SCRATCHObservable<OnBoardingStep> getNextOnBoardingStep();

    void onBoardingStepSeen(OnBoardingStep onBoardingStep);
}
