/*
 * Converts one provider JSON object into a VodProviderImpl built from its provider id,
 * sub-provider id, title and artwork list. Empty sub-provider ids and titles become null, while
 * the provider id is passed through exactly as read.
 */
package ca.evtara.fiberemote.core.vod.fetch.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkMapper;
import ca.evtara.fiberemote.core.json.map.NScreenJsonMapperImpl;
import ca.evtara.fiberemote.core.vod.entity.impl.VodProviderImpl;
import ca.evtara.fiberemote.ticore.util.LazyInitReference;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

import java.util.List;

public final class CompanionV3FetchVodProvidersMapper extends NScreenJsonMapperImpl<VodProviderImpl>
{
    /**
     * A single shared instance, created the first time get() is called; the constructor is
     * private.
     */
    public static final LazyInitReference<CompanionV3FetchVodProvidersMapper> instance = new LazyInitReference<CompanionV3FetchVodProvidersMapper>(() -> new CompanionV3FetchVodProvidersMapper());


    private CompanionV3FetchVodProvidersMapper()
    {

    }

    @Override
    protected VodProviderImpl doMapObject(SCRATCHJsonNode rootNode)
    {
        String id = rootNode.getString("providerId");
        // An empty subProviderId becomes null, so callers can treat a missing sub-provider and an
        // empty one the same way.
        String subProviderId = nullInsteadOfEmptyString(rootNode.getString("subProviderId"));
        String name = nullInsteadOfEmptyString(rootNode.getString("title"));
        List<Artwork> artworks = ArtworkMapper.toList(rootNode.getArray("artworks"));
        return new VodProviderImpl(id, subProviderId, name, artworks);
    }

    private String nullInsteadOfEmptyString(String value)
    {
        // Both null and "" map to null; any other string, including whitespace, is returned
        // unchanged.
        return SCRATCHStringUtils.isNullOrEmpty(value) ? null : value;
    }
}
