/*
 * Keeps the flat list of content entries built by the index mapper and answers filter queries over
 * it in list order.
 */
package ca.evtara.fiberemote.core.cms.entity.impl;

import ca.evtara.fiberemote.core.cms.entity.CmsContentFile;
import ca.evtara.fiberemote.core.cms.entity.CmsContentIndex;
import ca.evtara.fiberemote.core.cms.entity.CmsContentIndexFileItemFilter;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class CmsContentIndexImpl implements CmsContentIndex
{
    public List<CmsContentFile> items;

    public List<CmsContentFile> findItems(CmsContentIndexFileItemFilter filter)
    {
        List<CmsContentFile> itemsFound = new ArrayList<CmsContentFile>();
        for (CmsContentFile cmsContentFile : items)
        {
            if (filter.passesFilter(cmsContentFile))
            {
                itemsFound.add(cmsContentFile);
            }
        }
        return itemsFound;
    }

    @Override
    public CmsContentFile findItem(CmsContentIndexFileItemFilter filter)
    {
        // The whole list is filtered before one match is picked, so this costs as much as
        // findItems even when the first entry matches.
        return SCRATCHCollectionUtils.firstOrNull(findItems(filter));
    }
}
