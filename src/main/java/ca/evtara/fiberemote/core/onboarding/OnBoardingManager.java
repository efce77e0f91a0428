/*
 * Contract that exposes an observable onboarding step for a section and records that a step was
 * displayed, both taking extra steps.
 */
package ca.evtara.fiberemote.core.onboarding;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface OnBoardingManager
{
    SCRATCHObservable<OnBoardingStep> onBoardingStepForSection(OnBoardingSection onBoardingSection, OnBoardingStep... params);

    void stepHasBeenDisplayed(OnBoardingStep onboardingStep, OnBoardingSection onBoardingSection, OnBoardingStep... params);
}
