/*
 * A panels page for recordings that exposes the series content item as an observable, with a
 * strategy type that turns recorded recordings into panels.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page;

import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.PanelsPage;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;

public interface RecordingsPage extends PanelsPage
{
    public interface PanelCreationStrategy 
    {
        List<Panel> createPanels(List<PvrRecordedRecording> recordings);
    }

    SCRATCHObservable<ContentItem> seriesContentItem();
}
