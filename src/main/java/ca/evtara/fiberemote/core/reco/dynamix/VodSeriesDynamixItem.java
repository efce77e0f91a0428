/*
 * Recommendation item that carries a VOD series. Its nested deserializer builds a fresh series
 * mapper without asset mapping on each call and applies it to the "series" child of the given
 * JSON.
 */
package ca.evtara.fiberemote.core.reco.dynamix;

import ca.evtara.fiberemote.core.vod.entity.VodSeries;
import ca.evtara.fiberemote.core.vod.fetch.impl.CompanionV3VodSeriesMapper;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;

public interface VodSeriesDynamixItem extends DynamixItem
{
    VodSeries getVodSeries();

    class Deserializer
    {
        public VodSeries deserialize(SCRATCHJsonNode json, String prefix)
        {
            return CompanionV3VodSeriesMapper.newMapperWithoutAssetMapping().doMapObject(json.getNode("series"));
        }
    }
}
