/*
 * Debug menu root controller. It keeps all of its base class's dynamic content behaviour and only
 * supplies a localized title and an onboarding section.
 */
package ca.evtara.fiberemote.core.debug.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.debug.DebugController;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.onboarding.OnBoardingManager;
import ca.evtara.fiberemote.core.onboarding.OnBoardingSection;
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRoot;
import ca.evtara.fiberemote.core.ui.dynamic.impl.DynamicContentRootControllerImpl;

public class DebugControllerImpl extends DynamicContentRootControllerImpl implements DebugController
{
    public DebugControllerImpl(DynamicContentRoot menuContentRoot, ControllerFactory controllerFactory, OnBoardingManager onBoardingManager)
    {
        super(menuContentRoot, controllerFactory, onBoardingManager);
    }

    /**
     * The title is read from the localized debug menu label on every call.
     */
    @Override
    public String getTitle()
    {
        return CoreLocalizedStrings.MENU_DEBUG_LABEL.get();
    }

    /**
     * Returns the NONE section instead of a real onboarding section for this screen.
     */
    @Override
    protected OnBoardingSection getOnBoardingSection()
    {
        return OnBoardingSection.NONE;
    }
}
