/*
 * Converts single mixed content items, and lists of them, between JSON nodes and UnifiedMixedItem
 * models in both directions. Reading goes through toObject. It fills a UnifiedMixedItemImpl field
 * by field and hands nested ids, providers, artworks and the episode to their own mappers. It then
 * applies defaults and checks non-null fields. Writing goes through fromObject, which sets the
 * same keys on a mutable node. The instance methods and ListMapper only feed a root object or root
 * array into these static methods, so the keys in toObject and fromObject must stay in step.
 */
package ca.evtara.fiberemote.core.universal.model;

import ca.evtara.fiberemote.core.artwork.ArtworkMapper;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.SCRATCHEnumUtils;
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

public class UnifiedMixedItemMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<UnifiedMixedItem> {

    @Override
    public UnifiedMixedItem mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(UnifiedMixedItem object) {
        return fromObject(object).toString();
    }

    /**
     * Returns null for a null node; otherwise the result has already passed validateNonnull, so
     * callers get either null or a checked item.
     */
    public static UnifiedMixedItem toObject(SCRATCHJsonNode rootNode) {
        if (rootNode == null) {
            return null;
        }
        UnifiedMixedItemImpl obj = new UnifiedMixedItemImpl();
        obj.setContentId(UniversalAssetIdMapper.toObject(rootNode.getNode("contentId")));
        obj.setContentRootId(UniversalAssetIdMapper.toObject(rootNode.getNode("contentRootId")));
        obj.setTitle(rootNode.getNullableString("title"));
        // contentType is read with getString rather than getNullableString and matched against the
        // enum's values. fromObject writes it back with name(), so the JSON carries the constant's
        // name.
        obj.setContentType(SCRATCHEnumUtils.<UnifiedMixedItem.ContentType>getEnum(UnifiedMixedItem.ContentType.values(), rootNode.getString("contentType")));
        obj.setProviders(UnifiedProviderMapper.toList(rootNode.getArray("providers")));
        obj.setArtworks(ArtworkMapper.toList(rootNode.getArray("artworks")));
        obj.setEpisode(EpisodeMapper.toObject(rootNode.getNode("episode")));
        // Defaults run before validateNonnull, so any field they fill counts as present when the
        // check runs.
        obj.applyDefaults();
        return obj.validateNonnull();
    }

    /**
     * A null array gives null and an empty array gives an empty list; the list is unmodifiable, so
     * callers cannot add or remove items.
     */
    public static List<UnifiedMixedItem> toList(SCRATCHJsonArray array) {
        if (array == null) {
            return null;
        }
        List<UnifiedMixedItem> result = new ArrayList<UnifiedMixedItem>();
        for (int i = 0; i < array.size(); i++) {
            result.add(toObject(array.getNode(i)));
        }
        return Collections.unmodifiableList(result);
    }

    public static SCRATCHJsonNode fromObject(UnifiedMixedItem model) {
        SCRATCHMutableJsonNode rootNode = SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
        return fromObject(model, rootNode);
    }

    public static SCRATCHJsonNode fromObject(UnifiedMixedItem model, SCRATCHMutableJsonNode rootNode) {
        // The target node is validated before the null-model check, so the node requirement holds
        // even when model is null.
        Validate.notNull(rootNode);
        if (model == null) {
            return null;
        }
        rootNode.set("contentId", UniversalAssetIdMapper.fromObject(model.contentId()));
        rootNode.set("contentRootId", UniversalAssetIdMapper.fromObject(model.contentRootId()));
        rootNode.set("title", model.title());
        rootNode.set("contentType", model.contentType().name());
        rootNode.set("providers", UnifiedProviderMapper.fromList(model.providers()));
        rootNode.set("artworks", ArtworkMapper.fromList(model.artworks()));
        rootNode.set("episode", EpisodeMapper.fromObject(model.episode()));
        return rootNode;
    }

    public static SCRATCHJsonArray fromList(List<UnifiedMixedItem> list) {
        if (list == null) {
            return null;
        }
        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (UnifiedMixedItem model : list) {
            array.add(fromObject(model));
        }
        return array;
    }

    /**
     * Maps a whole root JSON array to a list of items and back by reusing toList and fromList.
     */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<UnifiedMixedItem>> {
        @Override
        public List<UnifiedMixedItem> mapObject(SCRATCHJsonRootNode rootNode) {
            return toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<UnifiedMixedItem> unifiedMixedItems) {
            return fromList(unifiedMixedItems).toString();
        }   
    }
}
