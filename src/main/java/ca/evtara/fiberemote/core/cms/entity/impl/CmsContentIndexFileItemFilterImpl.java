/*
 * Decides which index entries pass a query built by chaining findAPage and hasQualifier, plus
 * hasNotQualifier. passesFilter needs all three tests to hold: the content type, when one is set,
 * must be identical; every required qualifier must equal the entry's value; and no forbidden
 * qualifier may be non-blank. A fresh filter sets none of these, so it passes every entry, which
 * is what NO_FILTER relies on.
 */
package ca.evtara.fiberemote.core.cms.entity.impl;

import ca.evtara.fiberemote.core.cms.entity.CmsContentFile;
import ca.evtara.fiberemote.core.cms.entity.CmsContentIndexFileItemFilter;
import ca.evtara.fiberemote.core.cms.entity.CmsContentType;

import com.dralanor.scratch.core.SCRATCHStringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CmsContentIndexFileItemFilterImpl implements CmsContentIndexFileItemFilter
{
    public static final CmsContentIndexFileItemFilter NO_FILTER = new CmsContentIndexFileItemFilterImpl();

    /**
     * Null means any content type is accepted.
     */
    private CmsContentType requiredContentType;
    private final Map<String, String> requiredQualifiers = new HashMap<String, String>();
    private final Set<String> forbiddenQualifiers = new HashSet<String>();

    @Override
    public boolean passesFilter(CmsContentFile cmsContentFile)
    {
        return ((requiredContentType == null) || (cmsContentFile.getContentType() == requiredContentType))
            && allQualifierMatches(cmsContentFile)
            && !containsForbiddenQualifiers(cmsContentFile);
    }

    private boolean containsForbiddenQualifiers(CmsContentFile cmsContentFile)
    {
        for (String qualifierName : forbiddenQualifiers)
        {
            // A missing qualifier looks up as null and goes through the same non-blank test. The
            // first forbidden name that is non-blank excludes the entry.
            if (SCRATCHStringUtils.isNotBlank(cmsContentFile.getQualifiers().get(qualifierName)))
            {
                return true;
            }
        }
        return false;
    }

    private boolean allQualifierMatches(CmsContentFile cmsContentFile)
    {
        for (Map.Entry<String, String> requiredQualifierEntry: requiredQualifiers.entrySet())
        {
            if (!qualifierMatches(cmsContentFile, requiredQualifierEntry.getKey(), requiredQualifierEntry.getValue()))
            {
                return false;
            }
        }
        return true;
    }

    private boolean qualifierMatches(CmsContentFile cmsContentFile, String entryKey, String entryValue)
    {
        // A null key or null required value counts as satisfied. Otherwise the entry must hold an
        // equal value, so a required ("lang", "fr") fails on an entry whose qualifiers lack "lang"
        // or hold "en".
        return (entryKey != null && entryValue != null)
                ? entryValue.equals(cmsContentFile.getQualifiers().get(entryKey))
                : true;
    }

    public CmsContentIndexFileItemFilterImpl findAPage()
    {
        this.requiredContentType = CmsContentType.PANELS_PAGE;
        return this;
    }

    public CmsContentIndexFileItemFilterImpl hasQualifier(String qualifierName, String qualifierValue)
    {
        // Requiring the same name twice keeps only the latest value.
        this.requiredQualifiers.put(qualifierName, qualifierValue);
        return this;
    }

    public void hasNotQualifier(String qualifierName)
    {
        this.forbiddenQualifiers.add(qualifierName);
    }
}
