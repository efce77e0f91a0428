/*
 * Converts between JSON and LiveSeriesInfo, both for single objects and for arrays. toObject reads
 * the title through the shared SeriesInfo.TitleDeserializer, description and language as nullable
 * strings, and artworks through ArtworkMapper, then fills defaults before validating; fromObject
 * writes the same four keys back. toList and fromList apply these per element, and ListMapper
 * exposes them for a top-level JSON array.
 */
package ca.evtara.fiberemote.core.epg.model;

import ca.evtara.fiberemote.core.artwork.ArtworkMapper;
import ca.evtara.fiberemote.core.model.SeriesInfo;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LiveSeriesInfoMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<LiveSeriesInfo>
{
    @Override
    public LiveSeriesInfo mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(LiveSeriesInfo object)
    {
        return fromObject(object).toString();
    }

    /**
     * Static and shared by every toObject call.
     */
    private static SeriesInfo.TitleDeserializer titleDeserializer = new SeriesInfo.TitleDeserializer();

    public static LiveSeriesInfo toObject(final SCRATCHJsonNode jsonNode)
    {
        if (jsonNode == null) return null;

        final LiveSeriesInfoImpl result = new LiveSeriesInfoImpl();
        result.setTitle(titleDeserializer.deserialize(jsonNode, "title"));
        result.setDescription(jsonNode.getNullableString("description"));
        result.setLanguage(jsonNode.getNullableString("language"));
        result.setArtworks(ArtworkMapper.toList(jsonNode.getArray("artworks")));
        // Defaults go first so that absent strings or artworks become provider values instead of
        // failing validation.
        return result.applyDefaults().validateNonnull();
    }

    public static List<LiveSeriesInfo> toList(final SCRATCHJsonArray jsonArray)
    {
        // A null array maps to null, not to an empty list; an empty array gives an empty list.
        if (jsonArray == null) return null;

        final List<LiveSeriesInfo> result = new ArrayList<LiveSeriesInfo>();

        for (int i = 0; i < jsonArray.size(); i++)
        {
            // Elements keep array order; a null node at an index becomes a null entry because
            // toObject returns null for it.
            result.add(toObject(jsonArray.getNode(i)));
        }

        // The returned list is unmodifiable, so callers must copy it before adding or removing.
        return Collections.unmodifiableList(result);
    }

    public static SCRATCHJsonNode fromObject(final LiveSeriesInfo object)
    {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(final LiveSeriesInfo object, final SCRATCHMutableJsonNode jsonNode)
    {
        // The target node is checked before the null-object test, so a null node throws even when
        // object is null.
        Validate.notNull(jsonNode);

        if (object == null) return null;

        jsonNode.set("title", object.getTitle());
        jsonNode.set("description", object.getDescription());
        jsonNode.set("language", object.getLanguage());
        jsonNode.set("artworks", ArtworkMapper.fromList(object.getArtworks()));
        return jsonNode;
    }

    public static SCRATCHJsonArray fromList(final List<LiveSeriesInfo> list)
    {
        // Each item gets its own new node; a null item yields null from fromObject, which is
        // passed to add as is.
        if (list == null) return null;
        final SCRATCHMutableJsonArray result = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (final LiveSeriesInfo item : list)
        {
            result.add(fromObject(item));
        }
        return result;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<LiveSeriesInfo>>
    {
        @Override
        public List<LiveSeriesInfo> mapObject(final SCRATCHJsonRootNode jsonRootNode)
        {
            return LiveSeriesInfoMapper.toList(jsonRootNode.getArray());
        }

        @Override
        public String objectToString(final List<LiveSeriesInfo> object)
        {
            return LiveSeriesInfoMapper.fromList(object).toString();
        }
    }

}
