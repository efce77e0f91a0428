/*
 * Turns a VOD series excerpt into the text lines of a content cell: exactly one title-styled line
 * holding the series name. The adaptor is stateless, so a single private instance is shared
 * through sharedInstance().
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod;

import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.CellTextImpl;
import ca.evtara.fiberemote.core.vod.entity.VodSeriesExcerpt;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;

import java.util.List;

public final class VodSeriesToCellTextListAdaptor implements SCRATCHFunction<VodSeriesExcerpt, List<CellText>>
{
    private static final VodSeriesToCellTextListAdaptor sharedInstance = new VodSeriesToCellTextListAdaptor();

    private VodSeriesToCellTextListAdaptor()
    {
    }

    @Override
    public List<CellText> apply(VodSeriesExcerpt vodSeriesExcerpt)
    {
        // The name passes through SCRATCHStringUtils.defaultString before it reaches the cell, and
        // the returned list always has exactly one element.
        return TiCollectionsUtils.listOf((CellText) new CellTextImpl(SCRATCHStringUtils.defaultString(vodSeriesExcerpt.getName()),
                                                                     CellText.Style.TITLE, 2));
    }

    public static SCRATCHFunction<VodSeriesExcerpt, List<CellText>> sharedInstance()
    {
        return sharedInstance;
    }
}
