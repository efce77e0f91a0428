/*
 * Builds a CmsContentIndex from the index JSON by reading two arrays into one flat list. Entries
 * under "links" are mapped as PAGE_LINKS and entries under "pages" as PANELS_PAGE, each through
 * CompanionV2CmsLinksMapper with the same base path.
 */
package ca.evtara.fiberemote.core.cms.operation.mapper;

import ca.evtara.fiberemote.core.cms.entity.CmsContentFile;
import ca.evtara.fiberemote.core.cms.entity.CmsContentIndex;
import ca.evtara.fiberemote.core.cms.entity.CmsContentType;
import ca.evtara.fiberemote.core.cms.entity.impl.CmsContentIndexImpl;
import ca.evtara.fiberemote.core.json.map.NScreenJsonMapperImpl;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;

import java.util.ArrayList;
import java.util.List;

public class CompanionV2CmsIndexMapper extends NScreenJsonMapperImpl<CmsContentIndex>
{
    private final String itemsBasePath;

    public CompanionV2CmsIndexMapper(String itemsBasePath)
    {
        this.itemsBasePath = itemsBasePath;
    }

    @Override
    protected CmsContentIndex doMapObject(SCRATCHJsonNode jsonNode)
    {
        CmsContentIndexImpl cmsContentIndex = new CmsContentIndexImpl();
        cmsContentIndex.items = new ArrayList<CmsContentFile>();

        // Link entries are added before page entries, so findItem returns a matching link ahead of
        // a matching page.
        List<CmsContentFile> panelsLinks = new CompanionV2CmsLinksMapper(itemsBasePath, CmsContentType.PAGE_LINKS).mapObjectList(jsonNode, "links");
        cmsContentIndex.items.addAll(panelsLinks);

        List<CmsContentFile> panelsPagesLinks = new CompanionV2CmsLinksMapper(itemsBasePath, CmsContentType.PANELS_PAGE).mapObjectList(jsonNode, "pages");
        cmsContentIndex.items.addAll(panelsPagesLinks);
        return cmsContentIndex;
    }
}
