/*
 * Maps each series entry of a series search response to a SeriesSearchResultItem with its title,
 * ids, channel, rating and artworks. The series root id is built as a universal asset id from a
 * nested seriesRootId object, falling back to a sentinel when that object is absent or incomplete.
 */
package ca.evtara.fiberemote.core.json.map;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.artwork.ArtworkMapper;
import ca.evtara.fiberemote.core.search.entity.SeriesSearchResultItemImpl;
import ca.evtara.fiberemote.core.search.resultitem.SeriesSearchResultItem;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetIdImpl;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;

/**
 * Maps a list of series within a JSON body such as:
 * <pre>{@code
 * {
 *  "series": [
 *      {
 *          "subProviderId": "comedy",
 *          "providerId": "rtview",
 *          "seriesId": "1",
 *          "title": "Failure to Launch",
 *          "artworks": []
 *      }
 *  ]
 * }
 * }</pre>
 */
public class SearchSeriesJsonMapperV2 extends NScreenJsonMapperImpl<SeriesSearchResultItem>
{

    @Override
    public SeriesSearchResultItem doMapObject(SCRATCHJsonNode jsonNode)
    {
        SeriesSearchResultItemImpl seriesSearchResultItem = new SeriesSearchResultItemImpl();

        seriesSearchResultItem.setTitle(jsonNode.getString("title"));
        seriesSearchResultItem.setSeriesId(jsonNode.getString("seriesId"));
        seriesSearchResultItem.setPvrSeriesId(jsonNode.getString("pvrSeriesId"));
        seriesSearchResultItem.setChannelId(jsonNode.getString("channelId"));
        seriesSearchResultItem.setRatingIdentifier(jsonNode.getString("rating"));
        // Never left unset: the helper returns either a built id or NO_UNIVERSAL_ID.
        seriesSearchResultItem.setSeriesRootId(getSeriesRootIdFromJson(jsonNode));

        seriesSearchResultItem.setArtworkList(ArtworkMapper.toList(jsonNode.getArray("artworks")));
        return seriesSearchResultItem;
    }

    /**
     * Follows the same rule as the id helper in SearchAssetsJsonMapperV3: both supplier and
     * supplierId must be non-empty. For example, {"supplier":"a"} with no supplierId yields
     * NO_UNIVERSAL_ID.
     */
    private UniversalAssetId getSeriesRootIdFromJson(final SCRATCHJsonNode item)
    {
        final SCRATCHJsonNode seriesRootIdNode = item.getNode("seriesRootId");

        if (seriesRootIdNode != null)
        {
            final String supplier = seriesRootIdNode.getString("supplier");
            final String id = seriesRootIdNode.getString("supplierId");

            if (StringUtils.isNotEmpty(supplier) && StringUtils.isNotEmpty(id))
            {
                return UniversalAssetIdImpl.builder()
                        .supplier(supplier)
                        .supplierId(id)
                        .build();
            }
        }
        return UniversalAssetId.NO_UNIVERSAL_ID;
    }
}
