/*
 * Mutable, copyable implementation of VodRelationshipsDto holding three string ids, with equality
 * and hash over all three. The mapper's read path calls applyDefaults and then validateNonnull:
 * applyDefaults replaces each null id with the value from SCRATCHDefaultProviderEmptyString, and
 * validateNonnull throws if any id is still null. copyFrom copies the three string references. The
 * no-argument constructor is package-private, so only code in this package, such as the mapper,
 * can create an empty instance.
 */
package ca.evtara.fiberemote.core.universal.model;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHCopyable;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VodRelationshipsDtoImpl implements VodRelationshipsDto, SCRATCHCopyable {

    String uaId;
    String uhdId;
    String hdId;

    /* package */ VodRelationshipsDtoImpl() {
    }

    /**
     * The source must not be null, since copyFrom calls its getters.
     */
    public VodRelationshipsDtoImpl(VodRelationshipsDto that) {
        this();
        copyFrom(that);
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Compares exact classes, so another VodRelationshipsDto implementation with the same ids
        // is never equal to this one.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        VodRelationshipsDto that = (VodRelationshipsDto) o;

        if (getUaId() != null ? !getUaId().equals(that.getUaId()) : that.getUaId() != null) {
            return false;
        }

        if (getUhdId() != null ? !getUhdId().equals(that.getUhdId()) : that.getUhdId() != null) {
            return false;
        }

        if (getHdId() != null ? !getHdId().equals(that.getHdId()) : that.getHdId() != null) {
            return false;
        }

        return true;
    }

    public int hashCode() {
        // Null ids add 0, so an instance with all three ids null hashes to 0.
        int result = getUaId() != null ? getUaId().hashCode() : 0;
        result = 31 * result + (getUhdId() != null ? getUhdId().hashCode() : 0);
        result = 31 * result + (getHdId() != null ? getHdId().hashCode() : 0);

        return result;
    }

    public String toString() {
        return "VodRelationshipsDto{" + 
                "uaId=" + uaId + 
                ", uhdId=" + uhdId + 
                ", hdId=" + hdId + 
                '}';
    }

    /**
     * Collects every missing field before throwing, so one exception names all of them; for
     * example, with uaId and hdId null the message is "Null nonnull fields: uaId, hdId".
     */
    public VodRelationshipsDto validateNonnull() {
        List<String> missingFields = new ArrayList<String>();
        if (getUaId() == null) {
            missingFields.add("uaId");
        }
        if (getUhdId() == null) {
            missingFields.add("uhdId");
        }
        if (getHdId() == null) {
            missingFields.add("hdId");
        }

        if (!missingFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(missingFields, ", "));
        }

        return this;
    }

    /**
     * Only null fields are replaced; ids that are already set are kept. Each field gets its own
     * provider and an empty attributes map.
     */
    public VodRelationshipsDtoImpl applyDefaults() {
        if (getUaId() == null) {
            Map<String, Object> applyDefaultsAttributes = SCRATCHMapBuilder.<String, Object>builder()
            .build();
            setUaId(new SCRATCHDefaultProviderEmptyString().provide(String.class, applyDefaultsAttributes));
        }
        if (getUhdId() == null) {
            Map<String, Object> applyDefaultsAttributes = SCRATCHMapBuilder.<String, Object>builder()
            .build();
            setUhdId(new SCRATCHDefaultProviderEmptyString().provide(String.class, applyDefaultsAttributes));
        }
        if (getHdId() == null) {
            Map<String, Object> applyDefaultsAttributes = SCRATCHMapBuilder.<String, Object>builder()
            .build();
            setHdId(new SCRATCHDefaultProviderEmptyString().provide(String.class, applyDefaultsAttributes));
        }
        return this;
    }

    /**
     * Overwrites all three ids with the source's references, including nulls; no defaults or
     * checks are applied.
     */
    public void copyFrom(VodRelationshipsDto that) {
        this.uaId = that.getUaId();
        this.uhdId = that.getUhdId();
        this.hdId = that.getHdId();
    }

    public String getHdId() {
        return hdId;
    }

    public String getUaId() {
        return uaId;
    }

    public String getUhdId() {
        return uhdId;
    }

    public void setHdId(String hdId) {
        this.hdId = hdId;
    }

    public void setUaId(String uaId) {
        this.uaId = uaId;
    }

    public void setUhdId(String uhdId) {
        this.uhdId = uhdId;
    }
}
