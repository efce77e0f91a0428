/*
 * Maps one entry of a links or pages array into a CmsContentFileImpl tagged with the content type
 * given at construction.
 */
package ca.evtara.fiberemote.core.cms.operation.mapper;

import ca.evtara.fiberemote.core.artwork.ArtworkMapper;
import ca.evtara.fiberemote.core.cms.entity.CmsContentFile;
import ca.evtara.fiberemote.core.cms.entity.CmsContentType;
import ca.evtara.fiberemote.core.cms.entity.impl.CmsContentFileImpl;
import ca.evtara.fiberemote.core.json.map.NScreenJsonMapperImpl;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.map.SCRATCHJsonMapperImpl;

public class CompanionV2CmsLinksMapper extends NScreenJsonMapperImpl<CmsContentFile>
{
    private final String itemsBasePath;
    private final CmsContentType contentType;

    public CompanionV2CmsLinksMapper(String itemsBasePath, CmsContentType contentType)
    {
        this.itemsBasePath = itemsBasePath;
        this.contentType = contentType;
    }

    @Override
    protected CmsContentFile doMapObject(SCRATCHJsonNode jsonNode)
    {
        CmsContentFileImpl item = new CmsContentFileImpl(itemsBasePath);
        item.title = jsonNode.getString("title");
        // The raw path first passes through the content type's getUrl. The entry's getPath later
        // adds the base path only if that result is relative.
        item.path = contentType.getUrl(jsonNode.getString("path"));
        item.contentType  = contentType;
        // Qualifiers come from the nested "qualifiers" object as a string dictionary, which the
        // filter reads by name.
        item.qualifiers = SCRATCHJsonMapperImpl.mapNodeToDictionary(jsonNode.getNode("qualifiers"));
        item.artworks = ArtworkMapper.toList(jsonNode.getArray("artworks"));
        return item;
    }
}
