/*
 * Observable-driven panel page that adds header buttons on top of SimplePage. It uses the
 * SimplePage constructor that takes a selection service and a refresher, so it starts waiting for
 * data with no placeholder and an empty feature set.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.impl;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.helper.MetaButtonExHelper;
import ca.evtara.fiberemote.core.header.HeaderButtonFactory;
import ca.evtara.fiberemote.core.ui.dynamic.page.SelectionService;
import ca.evtara.fiberemote.core.ui.dynamic.page.refresh.PageRefresher;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.Arrays;
import java.util.List;

public class VerticalFlowPanelDetailPage extends SimplePage {

    private final HeaderButtonFactory headerButtonFactory;

    public VerticalFlowPanelDetailPage(final String title, final FonseAnalyticsEventPageName analyticsEventPageName,
                                       final SCRATCHObservable<SCRATCHStateData<List<Panel>>> panelsObservable, 
                                       final HeaderButtonFactory headerButtonFactory, final SelectionService selectionService, 
                                       final PageRefresher refresher) {
        super(title, analyticsEventPageName, panelsObservable, selectionService, refresher);
        this.headerButtonFactory = headerButtonFactory;
    }

    @Override
    public SCRATCHObservable<List<MetaButtonEx>> headerButtons() {
        // Asks the factory for the settings, search and play-on buttons in that order on each call
        // and passes them to the helper, whose visibility filtering yields the observable list.
        return MetaButtonExHelper.filterInvisibleButtons(
                Arrays.asList(headerButtonFactory.settingsButton(), headerButtonFactory.searchButton(), headerButtonFactory.playOnButton()));
    }
}
