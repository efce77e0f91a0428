/*
 * Keeps the seen onboarding steps as one JSON string under a single string preference key. Loading
 * goes through the base class parser, and saving writes the mapper's JSON form back to the same
 * key. The constructor reads a reset choice preference once and may clear the stored steps before
 * any load can happen. For ON_NEXT_START it also sets that choice back to NO, so the clear happens
 * on only one construction.
 */
package ca.evtara.fiberemote.core.onboarding.impl;

import ca.evtara.fiberemote.core.onboarding.OnBoardingSeenSteps;
import ca.evtara.fiberemote.core.onboarding.OnBoardingSeenStepsMapper;
import ca.evtara.fiberemote.core.onboarding.OnBoardingShouldResetStepsSeen;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.impl.StringApplicationPreferenceKeyImpl;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

public class InPreferencesOnBoardingSeenStepsSerializer extends BaseOnBoardingSeenStepsSerializer
{
    private final ApplicationPreferences applicationPreferences;
    /**
     * Reset writes this default back, so a reset state parses to an object with no seen steps.
     */
    private final StringApplicationPreferenceKey serializationKey = new StringApplicationPreferenceKeyImpl("internal.onboardingManager.seenSteps", "{}");

    public InPreferencesOnBoardingSeenStepsSerializer(final ApplicationPreferences applicationPreferences)
    {
        this.applicationPreferences = applicationPreferences;
        // Called from the constructor so that any reset chosen in preferences is applied before
        // the first load.
        this.checkIfShouldResetOnBoardingStepsSeen();
    }

    @Override
    public OnBoardingSeenSteps loadOnBoardingState()
    {
        final String serializedSteps = applicationPreferences.getString(serializationKey);
        return createOnBoardingSeenStepsFromSerializedString(serializedSteps);
    }

    @Override
    public void saveOnBoardingState(final OnBoardingSeenSteps steps)
    {
        final String serializedSteps = OnBoardingSeenStepsMapper.fromObject(steps).toString();
        applicationPreferences.putString(serializationKey, serializedSteps);
    }

    @Override
    public void resetOnBoardingState()
    {
        applicationPreferences.putString(serializationKey, serializationKey.getDefaultValue());
    }

    private void checkIfShouldResetOnBoardingStepsSeen()
    {
        // This assumes the choice key holds an OnBoardingShouldResetStepsSeen value. A null
        // value would make the switch throw NullPointerException.
        final OnBoardingShouldResetStepsSeen shouldResetStepsSeen = applicationPreferences.getChoice(FonseApplicationPreferenceKeys.ONBOARDING_SHOULD_RESET_STEPS_SEEN);

        switch (shouldResetStepsSeen)
        {
            case NO:
                break;

            // The choice is left unchanged here, so every construction clears the seen steps again
            // while it stays ON_ALL_START.
            case ON_ALL_START:
                resetOnBoardingState();
                break;

            case ON_NEXT_START:
                // The choice goes back to NO before the reset, so the next construction leaves the
                // stored steps alone.
                applicationPreferences.putChoice(FonseApplicationPreferenceKeys.ONBOARDING_SHOULD_RESET_STEPS_SEEN, OnBoardingShouldResetStepsSeen.NO);
                resetOnBoardingState();
                break;

            default:
                throw new UnexpectedEnumValueException(shouldResetStepsSeen);
        }
    }

}
