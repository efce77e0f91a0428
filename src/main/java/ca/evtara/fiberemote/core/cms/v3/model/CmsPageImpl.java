/*
 * Mutable model behind CmsPage, holding a title, a list of panels and page qualifiers.
 * CmsPageMapper sets all three, then calls applyDefaults, which fills a null title and a null
 * panel list from the default providers, and then validateNonnull. Only null qualifiers, or a
 * provider returning null, make a page fail to build. Equality, hashing and toString use title,
 * panels and qualifiers in that order.
 */
package ca.evtara.fiberemote.core.cms.v3.model;

import ca.evtara.fiberemote.core.cms.v3.model.qualifiers.CmsPageQualifiers;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CmsPageImpl implements CmsPage {
    List<CmsPanel> panels;
    CmsPageQualifiers qualifiers;
    String title;

    /**
     * Package-private; pages are created by code in this package such as CmsPageMapper.
     */
    CmsPageImpl() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact-class check: a different CmsPage implementation with the same values compares
        // unequal.
        if ((o == null) || (getClass() != o.getClass())) return false;

        CmsPage cmsPage = (CmsPage) o;

        if (getTitle() != null ? !getTitle().equals(cmsPage.getTitle()) : cmsPage.getTitle() != null) {
            return false;
        }
        // Panels compare in order through List.equals, so reordered panels make two pages unequal.
        if (getPanels() != null ? !getPanels().equals(cmsPage.getPanels()) : cmsPage.getPanels() != null) {
            return false;
        }
        if (getQualifiers() != null ? !getQualifiers().equals(cmsPage.getQualifiers()) : cmsPage.getQualifiers() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hash is (titleHash * 31 + panelsHash) * 31 + qualifiersHash, with each null field
        // counting as 0.
        int result = getTitle() != null ? getTitle().hashCode() : 0;
        result = (31 * result) + (getPanels() != null ? getPanels().hashCode() : 0);
        result = (31 * result) + (getQualifiers() != null ? getQualifiers().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CmsPage{" +
                "title=" + title + ", " +
                "panels=" + panels + ", " +
                "qualifiers=" + qualifiers +
                '}';
    }

    public CmsPage validateNonnull() {
        // Every null field is recorded before throwing, so one message can name several, e.g.
        // "Null nonnull fields: title, qualifiers" if called before defaults are applied.
        List<String> nullFields = new ArrayList<String>();
        if (getTitle() == null) {
            nullFields.add("title");
        }
        if (getPanels() == null) {
            nullFields.add("panels");
        }
        if (getQualifiers() == null) {
            nullFields.add("qualifiers");
        }
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    /**
     * Qualifiers get no default here, so a null value stays for validateNonnull to reject.
     */
    public CmsPageImpl applyDefaults() {
        if (getTitle() == null) {
            Map parentObjectFields = SCRATCHMapBuilder.builder()
                    .build();
            setTitle(new SCRATCHDefaultProviderEmptyString().provide(String.class, parentObjectFields));
        }
        // The list provider receives an empty parent-field map, so the default does not depend on
        // the page's other fields.
        if (getPanels() == null) {
            Map parentObjectFields = SCRATCHMapBuilder.builder()
                    .build();
            setPanels(new SCRATCHDefaultProviderEmptyList().provide(List.class, parentObjectFields));
        }
        return this;
    }

    @Override
    public List<CmsPanel> getPanels() {
        return panels;
    }

    @Override
    public CmsPageQualifiers getQualifiers() {
        return qualifiers;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setPanels(List<CmsPanel> panels) {
        this.panels = panels;
    }

    public void setQualifiers(CmsPageQualifiers qualifiers) {
        this.qualifiers = qualifiers;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
