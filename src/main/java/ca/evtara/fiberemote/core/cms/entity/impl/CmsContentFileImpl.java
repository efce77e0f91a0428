/*
 * Holds one entry of a CMS content index, filled in field by field by a links mapper, and resolves
 * its path against the base path given at construction. Fields are public and set directly after
 * construction. Only getPath derives anything; the other getters return what is stored.
 */
package ca.evtara.fiberemote.core.cms.entity.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.cms.entity.CmsContentFile;
import ca.evtara.fiberemote.core.cms.entity.CmsContentType;
import ca.evtara.fiberemote.core.http.UrlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CmsContentFileImpl implements CmsContentFile
{
    public String path;
    public CmsContentType contentType;
    public Map<String, String> qualifiers = new HashMap<String, String>();
    public String title;
    public List<Artwork> artworks;

    private final String itemsBasePath;

    public CmsContentFileImpl(String subItemBasePath)
    {
        this.itemsBasePath = subItemBasePath;
    }

    @Override
    public String getPath()
    {
        // A relative path is joined to the base by plain concatenation with no separator added, so
        // a base of "cms/" and a path of "home.json" give "cms/home.json". A path that is not
        // relative is returned unchanged.
        if (UrlUtils.isRelativeUrl(path))
        {
            return itemsBasePath + path;
        }
        return path;
    }

    @Override
    public String toString()
    {
        return "CmsContentFileImpl{" +
                "path='" + path + '\'' +
                ", contentType=" + contentType +
                ", qualifiers=" + qualifiers +
                ", title='" + title + '\'' +
                ", artworks=" + artworks +
                ", itemsBasePath='" + itemsBasePath + '\'' +
                '}';
    }

    @Override
    public CmsContentType getContentType()
    {
        return contentType;
    }

    @Override
    public Map<String, String> getQualifiers() {
        return qualifiers;
    }

    @Override
    public String getSubItemsBasePath() {
        return itemsBasePath;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
