package ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg;

import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.io.Serializable;
import java.util.List;

/**
 * This component converts an {@link EpgScheduleItem} and its {@link ProgramDetail}
 * into an ordered List of {@link CellText} containing 2
 * {@link CellText} objects for the program title and description.
 */
public interface EpgChannelTimeshiftToCellTextListConverter extends Serializable {
    /**
     * The schedule item supplies the title and start date. The program detail supplies season,
     * episode number and episode title, and is optional.
     */
    SCRATCHObservable<List<CellText>> from(SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> scheduleItemObservable,
                                           SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetailObservable);
}
