/*
 * Root controller for the recordings section. It hands a PvrStore to the generic dynamic-content
 * root controller and supplies only the section's localized menu title and its on-boarding
 * section.
 */
package ca.evtara.fiberemote.core.pvr.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.onboarding.OnBoardingManager;
import ca.evtara.fiberemote.core.onboarding.OnBoardingSection;
import ca.evtara.fiberemote.core.pvr.PvrStore;
import ca.evtara.fiberemote.core.pvr.RecordingsController;
import ca.evtara.fiberemote.core.ui.dynamic.impl.DynamicContentRootControllerImpl;

public class RecordingsControllerImpl extends DynamicContentRootControllerImpl implements RecordingsController
{

    public RecordingsControllerImpl(PvrStore store, ControllerFactory controllerFactory, OnBoardingManager onBoardingManager)
    {
        super(store, controllerFactory, onBoardingManager);
    }

    @Override
    public PvrStore getDynamicContentRoot()
    {
        // The narrowing cast relies on the root being the PvrStore that the constructor passed up.
        return (PvrStore) super.getDynamicContentRoot();
    }

    @Override
    public String getTitle()
    {
        return CoreLocalizedStrings.MENU_RECORDINGS_LABEL.get();
    }

    @Override
    protected OnBoardingSection getOnBoardingSection()
    {
        return OnBoardingSection.RECORDINGS;
    }
}
