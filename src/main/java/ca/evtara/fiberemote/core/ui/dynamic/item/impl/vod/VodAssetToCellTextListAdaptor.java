/*
 * Stateless function that turns a VodAsset into cell text lines by passing its show type, series
 * name, episode title, season number and episode number, with a fixed 2 as the last argument, to
 * GenericAssetToCellTextListAdaptor.transform.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod;

import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.GenericAssetToCellTextListAdaptor;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import com.dralanor.scratch.core.event.SCRATCHFunction;

import java.util.List;

public final class VodAssetToCellTextListAdaptor implements SCRATCHFunction<VodAsset, List<CellText>> {

    /**
     * Holds no state, so one instance serves all callers; the private constructor keeps it the
     * only instance.
     */
    private static final VodAssetToCellTextListAdaptor sharedInstance = new VodAssetToCellTextListAdaptor();

    private VodAssetToCellTextListAdaptor() {

    }

    @Override
    public List<CellText> apply(VodAsset vodAsset) {
        return GenericAssetToCellTextListAdaptor.transform(vodAsset.getShowType(), vodAsset.getSeriesName(),
                vodAsset.getEpisodeTitle(), vodAsset.getSeasonNumber(), vodAsset.getEpisodeNumber(),
                2);
    }

    public static SCRATCHFunction<VodAsset, List<CellText>> sharedInstance() {
        return sharedInstance;
    }
}
