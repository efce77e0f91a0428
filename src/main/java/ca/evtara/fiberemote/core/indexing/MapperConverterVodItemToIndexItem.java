/*
 * Base for converters that turn a decoded VOD item into an index item. It keeps the provider and
 * sub-provider ids used to accept or reject items, and offers a shared description format.
 */
package ca.evtara.fiberemote.core.indexing;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;

import com.dralanor.scratch.core.json.SCRATCHJsonParser;
import com.dralanor.scratch.core.json.map.SCRATCHJsonMapper;
import com.dralanor.scratch.core.json.map.SCRATCHJsonMapperTypeConverter;

abstract class MapperConverterVodItemToIndexItem<T> extends SCRATCHJsonMapperTypeConverter<T, IndexItem<T>> {
    private final String vodProviderId;
    private final String vodSubProviderId;

    MapperConverterVodItemToIndexItem(String vodProviderId, String vodSubProviderId, SCRATCHJsonParser parser, SCRATCHJsonMapper<T> subMapper) {
        super(parser, subMapper);
        this.vodProviderId = vodProviderId;
        this.vodSubProviderId = vodSubProviderId;
    }

    /**
     * Both checks must pass: the item's provider id against the stored provider id, and its
     * sub-provider id against the stored sub-provider id, each through stringsAreEqualOrBlank.
     */
    boolean vodProviderMatches(final String providerId, final String subProviderId) {
        return StringUtils.stringsAreEqualOrBlank(providerId, vodProviderId) &&
                StringUtils.stringsAreEqualOrBlank(subProviderId, vodSubProviderId);
    }

    /**
     * Provider name "Name" with description "Pilot" gives "Name - Pilot"; with an empty
     * description it gives just "Name".
     */
    String formatDescription(VodProvider vodProvider, String description) {
        StringBuilder descriptionBuilder = new StringBuilder();
        descriptionBuilder.append(vodProvider.getName());

        if (StringUtils.isNotEmpty(description)) {
            descriptionBuilder.append(" - ");
            descriptionBuilder.append(description);
        }
        return descriptionBuilder.toString();
    }
}
