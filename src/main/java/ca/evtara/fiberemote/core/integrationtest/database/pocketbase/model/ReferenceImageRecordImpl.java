/*
 * Mutable implementation of ReferenceImageRecord with value equality, a fluent Builder and a
 * nonnull check. The Builder and ReferenceImageRecordMapper both fill the fields through the
 * setters. The mapper then calls validateNonnull, while Builder.build only calls applyDefaults and
 * does not validate.
 */
package ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class ReferenceImageRecordImpl implements ReferenceImageRecord {
    String imageName;
    String url;

    /**
     * Package-private, so code outside this package can only get instances through builder().
     */
    ReferenceImageRecordImpl() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means only another ReferenceImageRecordImpl can be equal, not
        // some other implementation of the interface.
        if (o == null || getClass() != o.getClass()) return false;

        ReferenceImageRecord that = (ReferenceImageRecord) o;
        if (imageName() != null ? !imageName().equals(that.imageName()) : that.imageName() != null) return false;
        if (url() != null ? !url().equals(that.url()) : that.url() != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Example: an imageName hashing to h with a null url gives 31*0 + h = h, then 31*h + 0 =
        // 31*h; with both fields null the hash is 0.
        int result = 0;
        result = 31 * result + (imageName() != null ? imageName().hashCode() : 0);
        result = 31 * result + (url() != null ? url().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ReferenceImageRecord{"
                + "imageName=" + imageName
                + ", url=" + url
                + "}";
    }

    public ReferenceImageRecord validateNonnull() {
        // Every null field is collected before anything is thrown, so with both fields null the
        // message names imageName, then url.
        List<String> nullFields = new ArrayList<>();
        if (imageName() == null) {
            nullFields.add("imageName");
        }
        if (url() == null) {
            nullFields.add("url");
        }
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    public static Builder builder() {
        return new Builder();
    }

    public ReferenceImageRecordImpl applyDefaults() {
        return this;
    }

    @Override
    public String imageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String url() {
        return url;
    }

    public static class Builder {
        /**
         * Each Builder holds one instance, and build returns that same object, so setter calls
         * made after build change the record that was already built.
         */
        private final ReferenceImageRecordImpl instance = new ReferenceImageRecordImpl();

        public Builder imageName(String imageName) {
            this.instance.setImageName(imageName);
            return this;
        }
        public Builder url(String url) {
            this.instance.setUrl(url);
            return this;
        }

        public ReferenceImageRecordImpl build() {
            return instance.applyDefaults();
        }
    }
}
