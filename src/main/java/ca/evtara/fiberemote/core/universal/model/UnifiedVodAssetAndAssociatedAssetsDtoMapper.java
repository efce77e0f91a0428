/*
 * Converts a unified VOD asset and its associated provider-specific assets between JSON nodes and
 * UnifiedVodAssetAndAssociatedAssetsDto objects, in both directions. Reading goes from mapObject
 * to toObject, which pulls each scalar field directly and hands nested nodes and arrays to sibling
 * mappers for asset ids, people, reviews and provider assets. Writing goes from objectToString to
 * fromObject, which sets the same keys on a mutable node. The two static serializers are shared by
 * every call, and toList and fromList apply the single-object methods to each element. Each static
 * method returns null when given a null node, DTO or list.
 */
package ca.evtara.fiberemote.core.universal.model;

import ca.evtara.fiberemote.core.artwork.ArtworkMapper;
import ca.evtara.fiberemote.core.artwork.ArtworksDeserializer;
import ca.evtara.fiberemote.core.vod.entity.ReviewMapper;
import ca.evtara.fiberemote.core.vod.entity.ReviewSummaryMapper;
import ca.evtara.fiberemote.core.vod.serialization.ShowTypeSerializer;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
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

public class UnifiedVodAssetAndAssociatedAssetsDtoMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<UnifiedVodAssetAndAssociatedAssetsDto> {

    /**
     * Base-class hook for parsing: unwraps the root to its object node and delegates to toObject,
     * so all field handling stays in one place.
     */
    @Override
    public UnifiedVodAssetAndAssociatedAssetsDto mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    /**
     * Serializes by building a fresh node through the one-argument fromObject and rendering it
     * with toString.
     */
    @Override
    public String objectToString(UnifiedVodAssetAndAssociatedAssetsDto object) {
        return fromObject(object).toString();
    }

    /**
     * Single instances reused by every static call; showTypeSerializer handles showType in both
     * directions, while artworksDeserializer is used only for reading artworks.
     */
    private static ShowTypeSerializer showTypeSerializer = new ShowTypeSerializer();
    private static ArtworksDeserializer artworksDeserializer = new ArtworksDeserializer();

    /**
     * Scalars are read with getNullableString, getInt and getBoolean, while nested objects and
     * arrays are passed, as returned by getNode or getArray for their key, to the matching
     * mapper's toObject or toList.
     */
    public static UnifiedVodAssetAndAssociatedAssetsDto toObject(final SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }

        final UnifiedVodAssetAndAssociatedAssetsDtoImpl unifiedVodAssetAndAssociatedAssetsDto = new UnifiedVodAssetAndAssociatedAssetsDtoImpl();
        unifiedVodAssetAndAssociatedAssetsDto.setTitle(node.getNullableString("title"));
        unifiedVodAssetAndAssociatedAssetsDto.setDescription(node.getNullableString("description"));
        unifiedVodAssetAndAssociatedAssetsDto.setLanguage(node.getNullableString("language"));
        unifiedVodAssetAndAssociatedAssetsDto.setProductionYear(node.getNullableString("productionYear"));
        unifiedVodAssetAndAssociatedAssetsDto.setDurationInSeconds(node.getInt("durationInSeconds"));
        unifiedVodAssetAndAssociatedAssetsDto.setIsNew(node.getBoolean("isNew"));
        unifiedVodAssetAndAssociatedAssetsDto.setGenres(SCRATCHJsonMapperImpl.jsonArrayToStringList(node.getArray("genres")));
        unifiedVodAssetAndAssociatedAssetsDto.setRating(node.getNullableString("rating"));
        unifiedVodAssetAndAssociatedAssetsDto.setShowType(showTypeSerializer.deserialize(node, "showType"));
        unifiedVodAssetAndAssociatedAssetsDto.setEpisodeNumber(node.getInt("episodeNumber"));
        unifiedVodAssetAndAssociatedAssetsDto.setSeasonNumber(node.getInt("seasonNumber"));
        unifiedVodAssetAndAssociatedAssetsDto.setPreviousEpisodeAssetId(node.getNullableString("previousEpisodeAssetId"));
        unifiedVodAssetAndAssociatedAssetsDto.setNextEpisodeAssetId(node.getNullableString("nextEpisodeAssetId"));
        unifiedVodAssetAndAssociatedAssetsDto.setSeriesName(node.getNullableString("seriesName"));
        unifiedVodAssetAndAssociatedAssetsDto.setSeriesRootId(UniversalAssetIdMapper.toObject(node.getNode("seriesRootId")));
        unifiedVodAssetAndAssociatedAssetsDto.setRootId(UniversalAssetIdMapper.toObject(node.getNode("rootId")));
        unifiedVodAssetAndAssociatedAssetsDto.setArtworks(artworksDeserializer.deserialize(node, "artworks"));
        // The JSON key is castAndCrew while the DTO property is castOrCrew; fromObject writes the
        // same key, so a rename must change both sides together.
        unifiedVodAssetAndAssociatedAssetsDto.setCastOrCrew(VodPersonDtoMapper.toList(node.getArray("castAndCrew")));
        unifiedVodAssetAndAssociatedAssetsDto.setReviewSummary(ReviewSummaryMapper.toObject(node.getNode("reviewSummary")));
        unifiedVodAssetAndAssociatedAssetsDto.setReviews(ReviewMapper.toList(node.getArray("reviews")));
        unifiedVodAssetAndAssociatedAssetsDto.setAssets(ContentProviderSpecificVodAssetDtoMapper.toList(node.getArray("assets")));
        unifiedVodAssetAndAssociatedAssetsDto.setProgramId(UniversalAssetIdMapper.toObject(node.getNode("programId")));

        // Defaults are applied first so validateNonnull checks the DTO after defaulting; swapping
        // the two calls changes which inputs pass, and callers get validateNonnull's return value,
        // not the local.
        unifiedVodAssetAndAssociatedAssetsDto.applyDefaults();
        return unifiedVodAssetAndAssociatedAssetsDto.validateNonnull();
    }

    /**
     * Maps each element through toObject in index order and wraps the result as an unmodifiable
     * list, so callers cannot add or remove entries; an array of 3 nodes gives 3 entries in the
     * same order.
     */
    public static List<UnifiedVodAssetAndAssociatedAssetsDto> toList(final SCRATCHJsonArray array) {
        if (array == null) {
            return null;
        }

        final List<UnifiedVodAssetAndAssociatedAssetsDto> list = new ArrayList<UnifiedVodAssetAndAssociatedAssetsDto>();
        for (int i = 0; i < array.size(); i++) {
            list.add(toObject(array.getNode(i)));
        }
        return Collections.unmodifiableList(list);
    }

    /**
     * Convenience overload that writes into a new mutable node from the configured jsonFactory.
     */
    public static SCRATCHJsonNode fromObject(final UnifiedVodAssetAndAssociatedAssetsDto unifiedVodAssetAndAssociatedAssetsDto) {
        return fromObject(unifiedVodAssetAndAssociatedAssetsDto, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * Writes every DTO field onto the given node under the same keys toObject reads, delegating
     * nested values to the same sibling mappers.
     */
    public static SCRATCHJsonNode fromObject(final UnifiedVodAssetAndAssociatedAssetsDto unifiedVodAssetAndAssociatedAssetsDto, final SCRATCHMutableJsonNode mutableJsonNode) {
        // The target is checked before the DTO's null test, so a null target is caught even when
        // the DTO is null and nothing would be written.
        Validate.notNull(mutableJsonNode);
        if (unifiedVodAssetAndAssociatedAssetsDto == null) {
            return null;
        }

        mutableJsonNode.set("title", unifiedVodAssetAndAssociatedAssetsDto.getTitle());
        mutableJsonNode.set("description", unifiedVodAssetAndAssociatedAssetsDto.getDescription());
        mutableJsonNode.set("language", unifiedVodAssetAndAssociatedAssetsDto.getLanguage());
        mutableJsonNode.set("productionYear", unifiedVodAssetAndAssociatedAssetsDto.getProductionYear());
        mutableJsonNode.set("durationInSeconds", unifiedVodAssetAndAssociatedAssetsDto.getDurationInSeconds());
        mutableJsonNode.set("isNew", unifiedVodAssetAndAssociatedAssetsDto.isNew());
        mutableJsonNode.set("genres", SCRATCHJsonMapperImpl.stringListToJsonArray(unifiedVodAssetAndAssociatedAssetsDto.getGenres()));
        mutableJsonNode.set("rating", unifiedVodAssetAndAssociatedAssetsDto.getRating());
        // showType goes through the serializer rather than set, the write counterpart of the
        // deserialize call in toObject.
        showTypeSerializer.serialize(mutableJsonNode, "showType", unifiedVodAssetAndAssociatedAssetsDto.getShowType());
        mutableJsonNode.set("episodeNumber", unifiedVodAssetAndAssociatedAssetsDto.getEpisodeNumber());
        mutableJsonNode.set("seasonNumber", unifiedVodAssetAndAssociatedAssetsDto.getSeasonNumber());
        mutableJsonNode.set("previousEpisodeAssetId", unifiedVodAssetAndAssociatedAssetsDto.getPreviousEpisodeAssetId());
        mutableJsonNode.set("nextEpisodeAssetId", unifiedVodAssetAndAssociatedAssetsDto.getNextEpisodeAssetId());
        mutableJsonNode.set("seriesName", unifiedVodAssetAndAssociatedAssetsDto.getSeriesName());
        mutableJsonNode.set("seriesRootId", UniversalAssetIdMapper.fromObject(unifiedVodAssetAndAssociatedAssetsDto.getSeriesRootId()));
        mutableJsonNode.set("rootId", UniversalAssetIdMapper.fromObject(unifiedVodAssetAndAssociatedAssetsDto.getRootId()));
        // Artworks are written with ArtworkMapper.fromList, while toObject reads them with
        // artworksDeserializer.
        mutableJsonNode.set("artworks", ArtworkMapper.fromList(unifiedVodAssetAndAssociatedAssetsDto.getArtworks()));
        mutableJsonNode.set("castAndCrew", VodPersonDtoMapper.fromList(unifiedVodAssetAndAssociatedAssetsDto.getCastOrCrew()));
        mutableJsonNode.set("reviewSummary", ReviewSummaryMapper.fromObject(unifiedVodAssetAndAssociatedAssetsDto.getReviewSummary()));
        mutableJsonNode.set("reviews", ReviewMapper.fromList(unifiedVodAssetAndAssociatedAssetsDto.getReviews()));
        mutableJsonNode.set("assets", ContentProviderSpecificVodAssetDtoMapper.fromList(unifiedVodAssetAndAssociatedAssetsDto.getAssets()));
        mutableJsonNode.set("programId", UniversalAssetIdMapper.fromObject(unifiedVodAssetAndAssociatedAssetsDto.getProgramId()));

        // Returns the node that was passed in, now filled, so a caller-supplied node is mutated in
        // place.
        return mutableJsonNode;
    }

    /**
     * Unlike toList, returns the mutable array built here, not a read-only view; each element gets
     * its own fresh node through the one-argument fromObject, in list order.
     */
    public static SCRATCHJsonArray fromList(final List<UnifiedVodAssetAndAssociatedAssetsDto> contentProviderSpecificVodAssetDtoList) {
        if (contentProviderSpecificVodAssetDtoList == null) {
            return null;
        }

        final SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (final UnifiedVodAssetAndAssociatedAssetsDto unifiedVodAssetAndAssociatedAssetsDto : contentProviderSpecificVodAssetDtoList) {
            // For a null element the one-argument fromObject returns null, and that null is what
            // gets added.
            array.add(fromObject(unifiedVodAssetAndAssociatedAssetsDto));
        }
        return array;
    }
}
