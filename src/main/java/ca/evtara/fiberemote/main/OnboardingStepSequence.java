/*
 * Immutable holder for one onboarding step: the id of the view it points to, plus a title and
 * message. Instances are made only within this package.
 */
package ca.evtara.fiberemote.main;

/**
 * Encloses a [OnBoardingStep] step.
 */
public class OnboardingStepSequence {

    public final int viewId;
    public final String title;
    public final String message;

    OnboardingStepSequence(int viewId, String title, String message) {
        this.viewId = viewId;
        this.title = title;
        this.message = message;
    }
}
