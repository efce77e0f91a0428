/*
 * Controller for the list form of the guide. It passes its content root, controller factory and
 * onboarding manager to DynamicContentRootControllerImpl, and itself supplies only the guide
 * title, the GUIDE_LIST onboarding section and a getter typed to ListEpgContentRoot.
 */
package ca.evtara.fiberemote.core.epg.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.epg.ListEpgContentRoot;
import ca.evtara.fiberemote.core.epg.ListEpgController;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.onboarding.OnBoardingManager;
import ca.evtara.fiberemote.core.onboarding.OnBoardingSection;
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRoot;
import ca.evtara.fiberemote.core.ui.dynamic.impl.DynamicContentRootControllerImpl;

public class ListEpgControllerImpl extends DynamicContentRootControllerImpl implements ListEpgController
{
    public ListEpgControllerImpl(DynamicContentRoot dynamicContentRoot, ControllerFactory controllerFactory, OnBoardingManager onBoardingManager)
    {
        super(dynamicContentRoot, controllerFactory, onBoardingManager);
    }

    @Override
    public ListEpgContentRoot getDynamicContentRoot()
    {
        // The cast requires that the root given to the constructor implements ListEpgContentRoot.
        // Any other root makes this getter throw ClassCastException.
        return (ListEpgContentRoot) super.getDynamicContentRoot();
    }

    @Override
    public String getTitle()
    {
        return CoreLocalizedStrings.MENU_GUIDE_LABEL.get();
    }

    @Override
    protected OnBoardingSection getOnBoardingSection()
    {
        return OnBoardingSection.GUIDE_LIST;
    }
}
