/*
 * Movies screen controller: passes a MoviesStore as the content root to the shared root controller
 * and supplies the localized movies title and the MOVIES onboarding section.
 */
package ca.evtara.fiberemote.core.ui.dynamic.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.onboarding.OnBoardingManager;
import ca.evtara.fiberemote.core.onboarding.OnBoardingSection;
import ca.evtara.fiberemote.core.ui.dynamic.MoviesController;
import ca.evtara.fiberemote.core.vod.movies.MoviesStore;

public class MoviesControllerImpl extends DynamicContentRootControllerImpl implements MoviesController {

    public MoviesControllerImpl(MoviesStore moviesStore, ControllerFactory controllerFactory, OnBoardingManager onBoardingManager) {
        super(moviesStore, controllerFactory, onBoardingManager);
    }

    @Override
    public MoviesStore getDynamicContentRoot() {
        // The cast holds because the only constructor passes a MoviesStore to the base class.
        return (MoviesStore) super.getDynamicContentRoot();
    }

    @Override
    public String getTitle() {
        // The title is read from localized strings on each call.
        return CoreLocalizedStrings.MENU_MOVIES_LABEL.get();
    }

    @Override
    protected OnBoardingSection getOnBoardingSection() {
        return OnBoardingSection.MOVIES;
    }

}
