/*
 * Series screen controller: passes a SeriesStore as the content root to the shared root controller
 * and supplies the localized series title and the SERIES onboarding section.
 */
package ca.evtara.fiberemote.core.ui.dynamic.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.onboarding.OnBoardingManager;
import ca.evtara.fiberemote.core.onboarding.OnBoardingSection;
import ca.evtara.fiberemote.core.ui.dynamic.SeriesController;
import ca.evtara.fiberemote.core.vod.series.SeriesStore;

public class SeriesControllerImpl extends DynamicContentRootControllerImpl implements SeriesController {

    public SeriesControllerImpl(SeriesStore seriesStore, ControllerFactory controllerFactory, OnBoardingManager onBoardingManager) {
        super(seriesStore, controllerFactory, onBoardingManager);
    }

    @Override
    public SeriesStore getDynamicContentRoot() {
        // The cast holds because the only constructor passes a SeriesStore to the base class.
        return (SeriesStore) super.getDynamicContentRoot();
    }

    @Override
    public String getTitle() {
        // The title is read from localized strings on each call.
        return CoreLocalizedStrings.MENU_SERIES_LABEL.get();
    }

    @Override
    protected OnBoardingSection getOnBoardingSection() {
        return OnBoardingSection.SERIES;
    }

}
