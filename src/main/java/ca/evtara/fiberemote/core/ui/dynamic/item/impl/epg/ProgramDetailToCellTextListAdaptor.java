/*
 * Turns a program detail into the text lines a cell shows by passing its show type, title, episode
 * title, season number and episode number, plus a fixed last argument of 2, to the generic asset
 * transform.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg;

import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.GenericAssetToCellTextListAdaptor;

import com.dralanor.scratch.core.event.SCRATCHFunction;

import java.util.List;

/**
 * Converts a {@link ProgramDetail} to a List of {@link CellText}s.
 */
public final class ProgramDetailToCellTextListAdaptor implements SCRATCHFunction<ProgramDetail, List<CellText>> {

    /**
     * A single stateless instance is shared, and the private constructor keeps callers on
     * sharedInstance().
     */
    private static final ProgramDetailToCellTextListAdaptor sharedInstance = new ProgramDetailToCellTextListAdaptor();

    private ProgramDetailToCellTextListAdaptor() {
    }

    @Override
    public List<CellText> apply(ProgramDetail programDetail) {
        // The program detail must be non-null, since each field is read from it before the
        // transform runs.
        return GenericAssetToCellTextListAdaptor.transform(programDetail.getShowType(), programDetail.getTitle(),
                programDetail.getEpisodeTitle(), programDetail.getSeasonNumber(), programDetail.getEpisodeNumber(),
                2);
    }

    public static SCRATCHFunction<ProgramDetail, List<CellText>> sharedInstance() {
        return sharedInstance;
    }

}
