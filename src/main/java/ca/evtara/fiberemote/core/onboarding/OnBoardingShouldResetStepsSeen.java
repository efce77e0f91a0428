/*
 * Three constants, NO, ON_NEXT_START and ON_ALL_START, with no attached behavior.
 */
package ca.evtara.fiberemote.core.onboarding;

public enum OnBoardingShouldResetStepsSeen
{
    NO,
    ON_NEXT_START,
    ON_ALL_START
}
