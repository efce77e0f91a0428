/*
 * Maps one JSON series object into a UnifiedVodSeriesDto by delegating the whole conversion to
 * UnifiedVodSeriesDtoMapper.
 */
package ca.evtara.fiberemote.core.vod.fetch.impl;

import ca.evtara.fiberemote.core.json.map.NScreenJsonMapperImpl;
import ca.evtara.fiberemote.core.universal.model.UnifiedVodSeriesDto;
import ca.evtara.fiberemote.core.universal.model.UnifiedVodSeriesDtoMapper;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;

public class CompanionV3UnifiedVodSeriesMapper extends NScreenJsonMapperImpl<UnifiedVodSeriesDto>
{
    @Override
    protected UnifiedVodSeriesDto doMapObject(SCRATCHJsonNode rootNode)
    {
        // No post-processing is applied, unlike the asset mapper's rating lookup and pre-order
        // override.
        return UnifiedVodSeriesDtoMapper.toObject(rootNode);
    }

}
