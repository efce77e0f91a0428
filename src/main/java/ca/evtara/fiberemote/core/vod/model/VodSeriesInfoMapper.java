/*
 * Converts VodSeriesInfo to and from SCRATCH JSON nodes, for single objects and for lists. On the
 * reading side, mapObject calls toObject. toObject copies each JSON key into a fresh
 * VodSeriesInfoImpl through its setters, then calls applyDefaults followed by validateNonnull. As
 * a result, a parsed object without a seriesId raises SCRATCHModelNullFieldException. On the
 * writing side, objectToString calls fromObject, which writes all twelve fields into a new mutable
 * node under the same keys that toObject reads. ListMapper applies the same steps element by
 * element to a root JSON array.
 */
package ca.evtara.fiberemote.core.vod.model;

import ca.evtara.fiberemote.core.artwork.ArtworkMapper;
import ca.evtara.fiberemote.core.model.SeriesInfo;
import ca.evtara.fiberemote.core.vod.entity.ExternalAppIdMapper;
import ca.evtara.fiberemote.ticore.vod.ProductType;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.json.map.SCRATCHJsonMapperImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VodSeriesInfoMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<VodSeriesInfo> {
    @Override
    public VodSeriesInfo mapObject(SCRATCHJsonRootNode jsonRootNode) {
        // The root must hold a JSON object, which is parsed by toObject.
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(VodSeriesInfo object) {
        // The text is built by creating a node with fromObject and calling its toString.
        return fromObject(object).toString();
    }


    /**
     * A single static deserializer reads the title key for every node this mapper parses.
     */
    private static SeriesInfo.TitleDeserializer titleDeserializer = new SeriesInfo.TitleDeserializer();

    public static VodSeriesInfo toObject(SCRATCHJsonNode node) {
        // A null node gives a null result rather than an empty object.
        if (node == null) {
            return null;
        }

        final VodSeriesInfoImpl object = new VodSeriesInfoImpl();
        // Null values read here for genres, seasonNumbers, title, description, language or
        // artworks are filled in by applyDefaults at the end; a null seriesId is not.
        object.setSeriesId(node.getNullableString("seriesId"));
        object.setGenres(SCRATCHJsonMapperImpl.jsonArrayToStringList(node.getArray("genres")));
        object.setSeasonNumbers(SCRATCHJsonMapperImpl.jsonArrayToStringList(node.getArray("seasonNumbers")));
        object.setEpisodeCount(node.getInt("episodeCount"));
        object.setProviderId(node.getNullableString("providerId"));
        object.setSubProviderId(node.getNullableString("subProviderId"));
        // The key string is matched against ProductType.values(). fromObject writes getKey() back,
        // so both directions use the same key.
        object.setProductType(SCRATCHKeyTypeMapper.fromKey(node.getString("productType"), ProductType.values(), null));
        object.setExternalAppIds(ExternalAppIdMapper.toList(node.getArray("externalAppIds")));
        // Title goes through the shared titleDeserializer, which gets the whole node and the key,
        // instead of a plain string read.
        object.setTitle(titleDeserializer.deserialize(node, "title"));
        object.setDescription(node.getNullableString("description"));
        object.setLanguage(node.getNullableString("language"));
        object.setArtworks(ArtworkMapper.toList(node.getArray("artworks")));
        // Defaults must run before validation. Otherwise a JSON object that omits, for example,
        // genres would fail validateNonnull instead of receiving a default value.
        return object.applyDefaults().validateNonnull();
    }

    public static List<VodSeriesInfo> toList(SCRATCHJsonArray array) {
        if (array == null) {
            return null;
        }

        // Elements keep the array's order. The list is wrapped as unmodifiable, so callers cannot
        // add or remove entries. A null array returns null rather than an empty list.
        final List<VodSeriesInfo> list = new ArrayList<VodSeriesInfo>();
        for (int i = 0; i < array.size(); i++) {
            list.add(toObject(array.getNode(i)));
        }
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(VodSeriesInfo object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(VodSeriesInfo object, SCRATCHMutableJsonNode node) {
        // The node is checked before the object, so passing a null node fails even when the object
        // is null.
        Validate.notNull(node);

        if (object == null) {
            return null;
        }

        node.set("seriesId", object.getSeriesId());
        node.set("genres", SCRATCHJsonMapperImpl.stringListToJsonArray(object.getGenres()));
        node.set("seasonNumbers", SCRATCHJsonMapperImpl.stringListToJsonArray(object.getSeasonNumbers()));
        // Always written; the value is 0 for an instance whose episodeCount was never set.
        node.set("episodeCount", object.getEpisodeCount());
        node.set("providerId", object.getProviderId());
        node.set("subProviderId", object.getSubProviderId());
        // A null productType is written as a null value under the key, and the key is not omitted.
        node.set("productType", object.getProductType() != null ? object.getProductType().getKey() : null);
        node.set("externalAppIds", ExternalAppIdMapper.fromList(object.getExternalAppIds()));
        node.set("title", object.getTitle());
        node.set("description", object.getDescription());
        node.set("language", object.getLanguage());
        node.set("artworks", ArtworkMapper.fromList(object.getArtworks()));
        return node;
    }

    /**
     * A null list gives null. Each element is written into its own fresh node created by the
     * single-argument fromObject.
     */
    public static SCRATCHJsonArray fromList(List<VodSeriesInfo> list) {
        if (list == null) {
            return null;
        }

        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (VodSeriesInfo object : list) {
            array.add(fromObject(object));
        }
        return array;
    }

    /**
     * Same conversions for a JSON document whose root is an array of series objects, built on
     * toList and fromList.
     */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<VodSeriesInfo>> {

        @Override
        public List<VodSeriesInfo> mapObject(SCRATCHJsonRootNode rootNode) {
            return toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<VodSeriesInfo> list) {
            return fromList(list).toString();
        }
    }
}
