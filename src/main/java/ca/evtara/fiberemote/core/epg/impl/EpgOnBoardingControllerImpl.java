/*
 * Links the guide screen to the shared onboarding manager, always passing the GUIDE section. One
 * method asks the manager for the next guide step as an observable, and the other reports that a
 * step has been displayed so the manager can record it against the guide. The manager is required
 * at construction and is the only state.
 */
package ca.evtara.fiberemote.core.epg.impl;

import ca.evtara.fiberemote.core.epg.EpgOnBoardingController;
import ca.evtara.fiberemote.core.onboarding.OnBoardingManager;
import ca.evtara.fiberemote.core.onboarding.OnBoardingSection;
import ca.evtara.fiberemote.core.onboarding.OnBoardingStep;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public class EpgOnBoardingControllerImpl implements EpgOnBoardingController
{
    private final OnBoardingManager onBoardingManager;

    public EpgOnBoardingControllerImpl(OnBoardingManager onBoardingManager)
    {
        Validate.notNull(onBoardingManager);
        this.onBoardingManager = onBoardingManager;
    }

    @Override
    public SCRATCHObservable<OnBoardingStep> getNextOnBoardingStep()
    {
        return onBoardingManager.onBoardingStepForSection(OnBoardingSection.GUIDE);
    }

    @Override
    public void onBoardingStepSeen(OnBoardingStep step)
    {
        onBoardingManager.stepHasBeenDisplayed(step, OnBoardingSection.GUIDE);
    }
}
