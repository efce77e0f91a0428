/*
 * Holds a CMS panel's nine values in package-private fields, reached through the CmsPanel getters
 * and the public setters. Instances come either from the Builder, whose build call runs
 * applyDefaults, or from CmsPanelMapper, which sets each field, runs applyDefaults and then
 * validateNonnull. applyDefaults fills only layout, contentType, contentQuery, artworks and
 * visibilityExpression, so id, title and qualifiers must be supplied for validateNonnull to pass.
 * equals and hashCode compare all nine values through the getters, while toString reads the fields
 * directly.
 */
package ca.evtara.fiberemote.core.cms.v3.model;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.cms.entity.CmsContentType;
import ca.evtara.fiberemote.core.cms.v3.model.qualifiers.CmsPanelQualifiers;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyString;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CmsPanelImpl implements CmsPanel
{

    /**
     * The fields are package-private, so code in this package can read and write them without the
     * accessors. The constructor is package-private too, which leaves builder() as the public way
     * to create instances from outside the package.
     */
    String id;
    String title;
    Layout layout;
    CmsContentType contentType;
    String contentQuery;
    /**
     * inlinedContent is the only field that applyDefaults never fills and validateNonnull never
     * checks, so it may stay null.
     */
    SCRATCHJsonRootNode inlinedContent;
    List<Artwork> artworks;
    CmsPanelQualifiers qualifiers;
    String visibilityExpression;

    CmsPanelImpl()
    {
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o) return true;
        // Comparing getClass means a subclass instance never equals a CmsPanelImpl, even when
        // every value matches, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        final CmsPanel cmsPanel = (CmsPanel) o;

        // Each comparison treats two nulls as equal and a null against a non-null as different,
        // and the first mismatch returns false.
        if (getId() != null ? !getId().equals(cmsPanel.getId()) : cmsPanel.getId() != null) return false;
        if (getTitle() != null ? !getTitle().equals(cmsPanel.getTitle()) : cmsPanel.getTitle() != null) return false;
        if (getLayout() != null ? !getLayout().equals(cmsPanel.getLayout()) : cmsPanel.getLayout() != null)
            return false;
        if (getContentType() != null ? !getContentType().equals(cmsPanel.getContentType()) : cmsPanel.getContentType() != null)
            return false;
        if (getContentQuery() != null ? !getContentQuery().equals(cmsPanel.getContentQuery()) : cmsPanel.getContentQuery() != null)
            return false;
        if (getInlinedContent() != null ? !getInlinedContent().equals(cmsPanel.getInlinedContent()) : cmsPanel.getInlinedContent() != null)
            return false;
        if (getArtworks() != null ? !getArtworks().equals(cmsPanel.getArtworks()) : cmsPanel.getArtworks() != null)
            return false;
        if (getQualifiers() != null ? !getQualifiers().equals(cmsPanel.getQualifiers()) : cmsPanel.getQualifiers() != null)
            return false;

        return visibilityExpression() != null ? visibilityExpression().equals(cmsPanel.visibilityExpression()) : cmsPanel.visibilityExpression() == null;

    }

    @Override
    public int hashCode()
    {
        // Folds the same nine values that equals compares, multiplying by 31 at each step, with
        // null counting as 0. For example, if only id is non-null with hash h, the result is h
        // times 31 to the eighth power, wrapping on int overflow.
        int result = getId() != null ? getId().hashCode() : 0;
        result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
        result = 31 * result + (getLayout() != null ? getLayout().hashCode() : 0);
        result = 31 * result + (getContentType() != null ? getContentType().hashCode() : 0);
        result = 31 * result + (getContentQuery() != null ? getContentQuery().hashCode() : 0);
        result = 31 * result + (getInlinedContent() != null ? getInlinedContent().hashCode() : 0);
        result = 31 * result + (getArtworks() != null ? getArtworks().hashCode() : 0);
        result = 31 * result + (getQualifiers() != null ? getQualifiers().hashCode() : 0);
        result = 31 * result + (visibilityExpression() != null ? visibilityExpression().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        // Null fields print as "null" through string concatenation instead of failing.
        return "CmsPanel{" +
                "id=" + id +
                ", title=" + title +
                ", layout=" + layout +
                ", contentType=" + contentType +
                ", contentQuery=" + contentQuery +
                ", inlinedContent=" + inlinedContent +
                ", artworks=" + artworks +
                ", qualifiers=" + qualifiers +
                ", visibilityExpression=" + visibilityExpression +
                "}";
    }

    /**
     * Collects every missing required field before throwing, so one exception names them all, e.g.
     * "Null nonnull fields: id, title". inlinedContent is not checked. Returns this for chaining
     * when nothing is missing.
     */
    public CmsPanel validateNonnull()
    {
        final List<String> _nullFields = new ArrayList<String>();
        if (getId() == null)
        {
            _nullFields.add("id");
        }
        if (getTitle() == null)
        {
            _nullFields.add("title");
        }
        if (getLayout() == null)
        {
            _nullFields.add("layout");
        }
        if (getContentType() == null)
        {
            _nullFields.add("contentType");
        }
        if (getContentQuery() == null)
        {
            _nullFields.add("contentQuery");
        }
        if (getArtworks() == null)
        {
            _nullFields.add("artworks");
        }
        if (getQualifiers() == null)
        {
            _nullFields.add("qualifiers");
        }
        if (visibilityExpression() == null)
        {
            _nullFields.add("visibilityExpression");
        }
        if (!_nullFields.isEmpty())
        {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(_nullFields, ", "));
        }
        return this;
    }

    /**
     * Fills only fields that are still null and leaves values set by the caller alone. Returns
     * this so build() and the mapper can chain it. id, title, qualifiers and inlinedContent get no
     * default.
     */
    public CmsPanelImpl applyDefaults()
    {
        if (getLayout() == null)
        {
            // Asks SCRATCHDefaultProviderEnum for a Layout with the "value" parameter HFLOW. The
            // block below asks the same provider for the CmsContentType named UNKNOWN.
            @SuppressWarnings("serial")
            Map<String, String> _params = SCRATCHMapBuilder.<String, String>builder()
                    .and("value", "HFLOW")
                    .build();
            setLayout(new SCRATCHDefaultProviderEnum().provide(Layout.class, _params));
        }
        if (getContentType() == null)
        {
            @SuppressWarnings("serial")
            Map<String, String> _params = SCRATCHMapBuilder.<String, String>builder()
                    .and("value", "UNKNOWN")
                    .build();
            setContentType(new SCRATCHDefaultProviderEnum().provide(CmsContentType.class, _params));
        }
        if (getContentQuery() == null)
        {
            // contentQuery, artworks and visibilityExpression get their defaults from providers
            // called with an empty parameter map, unlike the enum defaults above, which name a
            // constant.
            @SuppressWarnings("serial")
            Map<String, String> _params = SCRATCHMapBuilder.<String, String>builder()
                    .build();
            setContentQuery(new SCRATCHDefaultProviderEmptyString().provide(String.class, _params));
        }
        if (getArtworks() == null)
        {
            @SuppressWarnings("serial")
            Map<String, String> _params = SCRATCHMapBuilder.<String, String>builder()
                    .build();
            setArtworks(new SCRATCHDefaultProviderEmptyList().<Artwork>provide(List.class, _params));
        }
        if (visibilityExpression() == null)
        {
            @SuppressWarnings("serial")
            Map<String, String> _params = SCRATCHMapBuilder.<String, String>builder()
                    .build();
            setVisibilityExpression(new SCRATCHDefaultProviderEmptyString().provide(String.class, _params));
        }
        return this;
    }

    @SuppressWarnings("all")
    public static class Builder
    {
        private final CmsPanelImpl _instance;

        public Builder()
        {
            _instance = new CmsPanelImpl();
        }

        public Builder id(String id)
        {
            _instance.setId(id);
            return this;
        }

        public Builder title(String title)
        {
            _instance.setTitle(title);
            return this;
        }

        public Builder layout(Layout layout)
        {
            _instance.setLayout(layout);
            return this;
        }

        public Builder contentType(CmsContentType contentType)
        {
            _instance.setContentType(contentType);
            return this;
        }

        public Builder contentQuery(String contentQuery)
        {
            _instance.setContentQuery(contentQuery);
            return this;
        }

        public Builder inlinedContent(SCRATCHJsonRootNode inlinedContent)
        {
            _instance.setInlinedContent(inlinedContent);
            return this;
        }

        public Builder artworks(List<Artwork> artworks)
        {
            _instance.setArtworks(artworks);
            return this;
        }

        public Builder qualifiers(CmsPanelQualifiers qualifiers)
        {
            _instance.setQualifiers(qualifiers);
            return this;
        }

        public CmsPanelImpl build()
        {
            // Applies defaults but does not call validateNonnull, so a panel missing id, title or
            // qualifiers is returned without error.
            return _instance.applyDefaults();
        }
    }

    public static Builder builder()
    {
        // Each call returns a fresh Builder with its own instance.
        return new Builder();
    }

    @Override
    public List<Artwork> getArtworks()
    {
        return artworks;
    }

    @Override
    public String getContentQuery()
    {
        return contentQuery;
    }

    @Override
    public CmsContentType getContentType()
    {
        return contentType;
    }

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public SCRATCHJsonRootNode getInlinedContent()
    {
        return inlinedContent;
    }

    @Override
    public Layout getLayout()
    {
        return layout;
    }

    @Override
    public CmsPanelQualifiers getQualifiers()
    {
        return qualifiers;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    /**
     * The setters store the given reference as is, with no null check or copy, so a list passed to
     * setArtworks stays shared with the caller.
     */
    public void setArtworks(List<Artwork> value)
    {
        this.artworks = value;
    }

    public void setContentQuery(String value)
    {
        this.contentQuery = value;
    }

    public void setContentType(CmsContentType value)
    {
        this.contentType = value;
    }

    public void setId(String value)
    {
        this.id = value;
    }

    public void setInlinedContent(SCRATCHJsonRootNode value)
    {
        this.inlinedContent = value;
    }

    public void setLayout(Layout value)
    {
        this.layout = value;
    }

    public void setQualifiers(CmsPanelQualifiers value)
    {
        this.qualifiers = value;
    }

    public void setTitle(String value)
    {
        this.title = value;
    }

    public void setVisibilityExpression(String value)
    {
        this.visibilityExpression = value;
    }

    @Override
    public String visibilityExpression()
    {
        return visibilityExpression;
    }
}
