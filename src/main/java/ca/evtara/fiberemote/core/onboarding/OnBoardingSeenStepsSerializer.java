/*
 * Contract to load, reset and save the seen onboarding steps.
 */
package ca.evtara.fiberemote.core.onboarding;

public interface OnBoardingSeenStepsSerializer
{

    OnBoardingSeenSteps loadOnBoardingState();

    void resetOnBoardingState();

    void saveOnBoardingState(OnBoardingSeenSteps onboardingState);
}
