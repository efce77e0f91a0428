/*
 * Mutable model behind CmsBundleContent, filled through its setters by CmsBundleContentMapper and
 * then checked. Equality and hashing use the path and the qualifiers. applyDefaults changes
 * nothing, so validateNonnull, which the mapper calls right after it, is what rejects a null path
 * or null qualifiers.
 */
package ca.evtara.fiberemote.core.cms.v3.model;

import ca.evtara.fiberemote.core.cms.v3.model.qualifiers.CmsBundleContentQualifiers;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class CmsBundleContentImpl implements CmsBundleContent {
    String path;
    CmsBundleContentQualifiers qualifiers;

    /**
     * Package-private, so instances are built inside this package, such as by the mapper, and then
     * set field by field.
     */
    CmsBundleContentImpl() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class check means an instance equals only another CmsBundleContentImpl, never
        // a different CmsBundleContent implementation with the same values.
        if ((o == null) || (getClass() != o.getClass())) return false;

        CmsBundleContent cmsBundleContent = (CmsBundleContent) o;

        if (getPath() != null ? !getPath().equals(cmsBundleContent.getPath()) : cmsBundleContent.getPath() != null) {
            return false;
        }
        if (getQualifiers() != null ? !getQualifiers().equals(cmsBundleContent.getQualifiers()) : cmsBundleContent.getQualifiers() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the two field hashes as 31 * pathHash + qualifiersHash, with null counting as
        // 0; when both fields are null the hash is 0.
        int result = getPath() != null ? getPath().hashCode() : 0;
        result = (31 * result) + (getQualifiers() != null ? getQualifiers().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CmsBundleContent{" +
                "path=" + path + ", " +
                "qualifiers=" + qualifiers +
                '}';
    }

    public CmsBundleContent validateNonnull() {
        // Gathers every null required field before throwing, so one exception names all of them,
        // e.g. "Null nonnull fields: path, qualifiers" when both are missing.
        List<String> nullFields = new ArrayList<String>();
        if (getPath() == null) {
            nullFields.add("path");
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
     * Neither field has a default, so this returns the object untouched.
     */
    public CmsBundleContentImpl applyDefaults() {
        return this;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public CmsBundleContentQualifiers getQualifiers() {
        return qualifiers;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setQualifiers(CmsBundleContentQualifiers qualifiers) {
        this.qualifiers = qualifiers;
    }
}
