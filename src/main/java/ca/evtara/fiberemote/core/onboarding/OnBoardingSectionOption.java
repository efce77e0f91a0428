/*
 * Flags a section can carry; OnBoardingSection.includeGlobalSteps checks INCLUDE_GLOBAL_STEPS.
 */
package ca.evtara.fiberemote.core.onboarding;

public enum OnBoardingSectionOption
{
    INCLUDE_GLOBAL_STEPS
}
