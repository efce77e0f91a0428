/*
 * Mutable model behind CmsLink, with a title, path, artwork list and qualifiers. CmsLinkMapper
 * fills it through setters, then calls applyDefaults, which supplies only the title and artworks
 * when they are null, and then validateNonnull. A link whose title or artworks read as null
 * therefore still builds, while a null path or null qualifiers throws
 * SCRATCHModelNullFieldException. Equality, hashing and toString all use the four fields in the
 * same order: title, path, artworks, qualifiers.
 */
package ca.evtara.fiberemote.core.cms.v3.model;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.cms.v3.model.qualifiers.CmsLinkQualifiers;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CmsLinkImpl implements CmsLink {
    List<Artwork> artworks;
    String path;
    CmsLinkQualifiers qualifiers;
    String title;

    /**
     * Package-private, so links are built by code in this package, such as the mapper.
     */
    CmsLinkImpl() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact-class check: a different CmsLink implementation with equal fields is still
        // unequal.
        if ((o == null) || (getClass() != o.getClass())) return false;

        CmsLink cmsLink = (CmsLink) o;

        if (getTitle() != null ? !getTitle().equals(cmsLink.getTitle()) : cmsLink.getTitle() != null) {
            return false;
        }
        if (getPath() != null ? !getPath().equals(cmsLink.getPath()) : cmsLink.getPath() != null) {
            return false;
        }
        // Artwork lists compare element by element in order, relying on each Artwork's own equals.
        if (getArtworks() != null ? !getArtworks().equals(cmsLink.getArtworks()) : cmsLink.getArtworks() != null) {
            return false;
        }
        if (getQualifiers() != null ? !getQualifiers().equals(cmsLink.getQualifiers()) : cmsLink.getQualifiers() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the four hashes as ((titleHash * 31 + pathHash) * 31 + artworksHash) * 31 +
        // qualifiersHash, with each null field counting as 0.
        int result = getTitle() != null ? getTitle().hashCode() : 0;
        result = (31 * result) + (getPath() != null ? getPath().hashCode() : 0);
        result = (31 * result) + (getArtworks() != null ? getArtworks().hashCode() : 0);
        result = (31 * result) + (getQualifiers() != null ? getQualifiers().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Reads the fields directly rather than through the getters; null fields print as "null".
        return "CmsLink{" +
                "title=" + title + ", " +
                "path=" + path + ", " +
                "artworks=" + artworks + ", " +
                "qualifiers=" + qualifiers +
                '}';
    }

    public CmsLink validateNonnull() {
        // All four fields are checked before throwing, so a link missing its path and qualifiers
        // reports "Null nonnull fields: path, qualifiers".
        List<String> nullFields = new ArrayList<String>();
        if (getTitle() == null) {
            nullFields.add("title");
        }
        if (getPath() == null) {
            nullFields.add("path");
        }
        if (getArtworks() == null) {
            nullFields.add("artworks");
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
     * Path and qualifiers get no defaults here, so they stay null until validateNonnull rejects
     * them.
     */
    public CmsLinkImpl applyDefaults() {
        if (getTitle() == null) {
            Map parentObjectFields = SCRATCHMapBuilder.builder()
                    .build();
            // The default provider gets an empty parent-field map; none of this link's values
            // influence it.
            setTitle(new SCRATCHDefaultProviderEmptyString().provide(String.class, parentObjectFields));
        }
        if (getArtworks() == null) {
            Map parentObjectFields = SCRATCHMapBuilder.builder()
                    .build();
            setArtworks(new SCRATCHDefaultProviderEmptyList().provide(List.class, parentObjectFields));
        }
        return this;
    }

    @Override
    public List<Artwork> getArtworks() {
        return artworks;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public CmsLinkQualifiers getQualifiers() {
        return qualifiers;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setArtworks(List<Artwork> artworks) {
        this.artworks = artworks;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setQualifiers(CmsLinkQualifiers qualifiers) {
        this.qualifiers = qualifiers;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
