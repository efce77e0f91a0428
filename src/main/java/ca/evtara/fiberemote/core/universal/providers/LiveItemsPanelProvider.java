package ca.evtara.fiberemote.core.universal.providers;

import ca.evtara.fiberemote.core.card.universal.LiveItem2;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

/**
 * This class is responsible for building the panel for the live items.
 */
public interface LiveItemsPanelProvider
{
    /**
     * @param liveItems observable that provides the live items
     * @return panel with the live items, or empty if the live items list is empty.
     */
    SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<Panel>>> buildLiveItemsPanel(SCRATCHObservable<SCRATCHStateData<List<LiveItem2>>> liveItems);
}
