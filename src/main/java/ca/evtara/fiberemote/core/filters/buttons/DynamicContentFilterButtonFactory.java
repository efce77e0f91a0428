/*
 * Declares one filter button builder per screen. Only the home variant takes the panel data
 * observable, because the home button's filtered state depends on the panels loaded for home.
 */
package ca.evtara.fiberemote.core.filters.buttons;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public interface DynamicContentFilterButtonFactory
{
    MetaButtonEx createGuideContentFilterButton();

    MetaButtonEx createHomeContentFilterButton(SCRATCHObservable<SCRATCHStateData<List<Panel>>> homeNetworkDataObservable);

    MetaButtonEx createMoviesContentFilterButton();

    MetaButtonEx createSeriesContentFilterButton();
}
