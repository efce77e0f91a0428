/*
 * Controller for the watch list screen, built on the dynamic content root controller; it adds only
 * a localized title and opts out of onboarding.
 */
package ca.evtara.fiberemote.core.watchlist.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.onboarding.OnBoardingManager;
import ca.evtara.fiberemote.core.onboarding.OnBoardingSection;
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRoot;
import ca.evtara.fiberemote.core.ui.dynamic.impl.DynamicContentRootControllerImpl;
import ca.evtara.fiberemote.core.watchlist.WatchlistController;

public class WatchlistControllerImpl extends DynamicContentRootControllerImpl implements WatchlistController {

    public WatchlistControllerImpl(final DynamicContentRoot dynamicContentRoot,
                                   final ControllerFactory controllerFactory,
                                   final OnBoardingManager onBoardingManager) {
        super(dynamicContentRoot, controllerFactory, onBoardingManager);
    }

    /**
     * Reads the localized menu label on each call rather than caching it.
     */
    @Override
    public String getTitle() {
        return CoreLocalizedStrings.MENU_WATCHLIST_LABEL.get();
    }

    /**
     * NONE means this screen has no onboarding section of its own.
     */
    @Override
    protected OnBoardingSection getOnBoardingSection() {
        return OnBoardingSection.NONE;
    }
}
