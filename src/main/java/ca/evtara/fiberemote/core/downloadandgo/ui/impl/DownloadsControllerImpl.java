/*
 * Controller for the downloads screen. It hands its content root to the generic dynamic content
 * root controller, opts out of onboarding, takes its title from the downloads menu label, and
 * narrows the content root getter to DownloadsContentRoot.
 */
package ca.evtara.fiberemote.core.downloadandgo.ui.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.downloadandgo.ui.DownloadsContentRoot;
import ca.evtara.fiberemote.core.downloadandgo.ui.DownloadsController;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.onboarding.OnBoardingManager;
import ca.evtara.fiberemote.core.onboarding.OnBoardingSection;
import ca.evtara.fiberemote.core.ui.dynamic.impl.DynamicContentRootControllerImpl;

public class DownloadsControllerImpl extends DynamicContentRootControllerImpl implements DownloadsController {

    public DownloadsControllerImpl(DownloadsContentRoot downloadsContentRoot, ControllerFactory controllerFactory, OnBoardingManager onBoardingManager) {
        super(downloadsContentRoot, controllerFactory, onBoardingManager);
    }

    @Override
    protected OnBoardingSection getOnBoardingSection() {
        return OnBoardingSection.NONE;
    }

    @Override
    public String getTitle() {
        return CoreLocalizedStrings.MENU_DOWNLOADS_LABEL.get();
    }

    @Override
    public DownloadsContentRoot getDynamicContentRoot() {
        // The constructor only accepts a DownloadsContentRoot, and that root is what is handed to
        // the superclass.
        return (DownloadsContentRoot) super.getDynamicContentRoot();
    }
}
