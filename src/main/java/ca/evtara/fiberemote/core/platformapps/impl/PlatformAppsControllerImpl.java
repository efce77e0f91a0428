/*
 * Controller for the platform apps screen. It reuses the generic dynamic content root controller,
 * opts out of onboarding by returning no section, and takes its title from the localized platform
 * apps menu label.
 */
package ca.evtara.fiberemote.core.platformapps.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.onboarding.OnBoardingManager;
import ca.evtara.fiberemote.core.onboarding.OnBoardingSection;
import ca.evtara.fiberemote.core.platformapps.PlatformAppsController;
import ca.evtara.fiberemote.core.platformapps.PlatformAppsRoot;
import ca.evtara.fiberemote.core.ui.dynamic.impl.DynamicContentRootControllerImpl;

public class PlatformAppsControllerImpl extends DynamicContentRootControllerImpl implements PlatformAppsController {

    public PlatformAppsControllerImpl(PlatformAppsRoot dynamicContentRoot,
                                      ControllerFactory controllerFactory,
                                      OnBoardingManager onBoardingManager) {
        super(dynamicContentRoot, controllerFactory, onBoardingManager);
    }

    @Override
    protected OnBoardingSection getOnBoardingSection() {
        return OnBoardingSection.NONE;
    }

    /**
     * The cast relies on the parent returning the root given to the constructor, which this class
     * only accepts as a PlatformAppsRoot.
     */
    @Override
    public PlatformAppsRoot getDynamicContentRoot() {
        return (PlatformAppsRoot) super.getDynamicContentRoot();
    }

    @Override
    public String getTitle() {
        return CoreLocalizedStrings.MENU_PLATFORM_APPS_LABEL.get();
    }
}
