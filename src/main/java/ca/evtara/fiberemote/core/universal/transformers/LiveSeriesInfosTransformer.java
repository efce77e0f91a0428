/*
 * Converts a state-data stream of live series infos into a stream of universal asset infos,
 * mapping each list item through UniversalAssetInfoFactory.createFromLiveSeriesInfo.
 */
package ca.evtara.fiberemote.core.universal.transformers;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.epg.model.LiveSeriesInfo;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHListMapper;
import ca.evtara.fiberemote.core.universal.UniversalAssetInfo;
import ca.evtara.fiberemote.core.universal.UniversalAssetInfoFactory;

import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public final class LiveSeriesInfosTransformer {
    /**
     * A new mapper and transformer are built on every call; the list mapping is passed to
     * Transformers.stateDataWithListSuccessMapper.
     */
    public static SCRATCHObservableTransformer<SCRATCHStateData<List<LiveSeriesInfo>>, SCRATCHStateData<List<UniversalAssetInfo>>> asUniversalAssetInfo() {
        return Transformers.stateDataWithListSuccessMapper(new AsUniversalAssetInfo());
    }

    /**
     * SCRATCHListMapper calls mapItem for each element, so this class defines only the conversion
     * of a single element.
     */
    private static class AsUniversalAssetInfo extends SCRATCHListMapper<LiveSeriesInfo, UniversalAssetInfo> {
        @Override
        protected UniversalAssetInfo mapItem(LiveSeriesInfo liveSeriesInfo) {
            return UniversalAssetInfoFactory.createFromLiveSeriesInfo(liveSeriesInfo);
        }
    }
}
