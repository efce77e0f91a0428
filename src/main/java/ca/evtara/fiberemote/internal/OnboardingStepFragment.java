package ca.evtara.fiberemote.internal;

/**
 * A screen that may be showing an onboarding step over its content.
 */
public interface OnboardingStepFragment
{
    void hideCurrentOnboardingStep();
}
