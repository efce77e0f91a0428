/*
 * Mutable model behind CmsBundle, holding the links and pages lists of bundle content.
 * CmsBundleMapper sets both lists, then calls applyDefaults, which replaces either null list with
 * one from SCRATCHDefaultProviderEmptyList, and finally validateNonnull. A bundle whose lists read
 * as null therefore still builds, and fails only if the provider itself returns null.
 */
package ca.evtara.fiberemote.core.cms.v3.model;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CmsBundleImpl implements CmsBundle {
    List<CmsBundleContent> links;
    List<CmsBundleContent> pages;

    /**
     * Package-private, so instances come from code in this package such as the mapper.
     */
    CmsBundleImpl() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so another CmsBundle implementation with equal lists is
        // not equal.
        if ((o == null) || (getClass() != o.getClass())) return false;

        CmsBundle cmsBundle = (CmsBundle) o;

        // Lists compare with List.equals, element by element in order, so the same entries in a
        // different order are unequal.
        if (getLinks() != null ? !getLinks().equals(cmsBundle.getLinks()) : cmsBundle.getLinks() != null) {
            return false;
        }
        if (getPages() != null ? !getPages().equals(cmsBundle.getPages()) : cmsBundle.getPages() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hash is 31 * linksHash + pagesHash, with null counting as 0.
        int result = getLinks() != null ? getLinks().hashCode() : 0;
        result = (31 * result) + (getPages() != null ? getPages().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CmsBundle{" +
                "links=" + links + ", " +
                "pages=" + pages +
                '}';
    }

    public CmsBundle validateNonnull() {
        // Collects all null list names before throwing, so one message lists both, e.g. "Null
        // nonnull fields: links, pages".
        List<String> nullFields = new ArrayList<String>();
        if (getLinks() == null) {
            nullFields.add("links");
        }
        if (getPages() == null) {
            nullFields.add("pages");
        }
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    public CmsBundleImpl applyDefaults() {
        if (getLinks() == null) {
            // The provider receives an empty map of parent fields; nothing from this object is
            // passed to it.
            Map parentObjectFields = SCRATCHMapBuilder.builder()
                    .build();
            setLinks(new SCRATCHDefaultProviderEmptyList().provide(List.class, parentObjectFields));
        }
        if (getPages() == null) {
            Map parentObjectFields = SCRATCHMapBuilder.builder()
                    .build();
            setPages(new SCRATCHDefaultProviderEmptyList().provide(List.class, parentObjectFields));
        }
        return this;
    }

    @Override
    public List<CmsBundleContent> getLinks() {
        return links;
    }

    @Override
    public List<CmsBundleContent> getPages() {
        return pages;
    }

    public void setLinks(List<CmsBundleContent> links) {
        this.links = links;
    }

    public void setPages(List<CmsBundleContent> pages) {
        this.pages = pages;
    }
}
