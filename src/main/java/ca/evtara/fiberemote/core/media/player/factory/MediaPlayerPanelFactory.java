/*
 * Declares one factory method that builds a flow panel cell data source from a boolean stream, an
 * analytics page name, an accessibility tooltip title and a panel height.
 */
package ca.evtara.fiberemote.core.media.player.factory;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.ui.dynamic.cell.FlowPanelCellsDataSource;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface MediaPlayerPanelFactory {

    FlowPanelCellsDataSource create(SCRATCHObservable<Boolean> page,
                                    FonseAnalyticsEventPageName fonseAnalyticsEventPageName,
                                    String accessibilityTooltipTitle,
                                    int flowPanelHeight);
}
