/*
 * Mutable value object for one alternate streaming URL. It is built through the nested Builder,
 * copied through the copy constructor or newCopy, and checked with validateNonnull, which the JSON
 * mapper calls after building. Equality and hashing are based on the values of name, url and type.
 */
package ca.evtara.fiberemote.ticore.playback.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHCopyable;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "unused" })
public class AlternateStreamingUrlImpl implements AlternateStreamingUrl, SCRATCHCopyable<AlternateStreamingUrl> {
    String name;

    String url;

    StreamingUrlType type;

    // The builder writes every setter call straight into a single instance that is created with
    // it.
    public static class Builder {

        private final AlternateStreamingUrlImpl instance = new AlternateStreamingUrlImpl();

        public Builder name(String value) {
            instance.setName(value);
            return this;
        }

        public Builder url(String value) {
            instance.setUrl(value);
            return this;
        }

        public Builder type(StreamingUrlType value) {
            instance.setType(value);
            return this;
        }

        /**
         * Returns the builder's own instance, because applyDefaults returns this; builder calls
         * made afterwards still change the object already returned.
         */
        public AlternateStreamingUrlImpl build() {
            return instance.applyDefaults();
        }

    }

    public static Builder builder() {
        return new Builder();
    }

    AlternateStreamingUrlImpl() {
    }

    // Copies all three fields through the source's accessors, so any AlternateStreamingUrl can be
    // copied, including one that is not an AlternateStreamingUrlImpl.
    public AlternateStreamingUrlImpl(AlternateStreamingUrl object) {
        this();
        copyFrom(object);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing runtime classes means only another AlternateStreamingUrlImpl of the same class
        // can be equal, even though fields are then read through the interface.
        if (o == null || getClass() != o.getClass()) return false;

        AlternateStreamingUrl that = (AlternateStreamingUrl) o;

        if (name() != null ? !name().equals(that.name()) : that.name() != null) return false;
        if (url() != null ? !url().equals(that.url()) : that.url() != null) return false;
        if (type() != null ? !type().equals(that.type()) : that.type() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Null fields count as 0. For field hashes h1, h2 and h3 the result is 961*h1 + 31*h2 +
        // h3, wrapping on int overflow, so all-null fields give 0.
        int result = name() != null ? name().hashCode() : 0;
        result = 31 * result + (url() != null ? url().hashCode() : 0);
        result = 31 * result + (type() != null ? type().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AlternateStreamingUrl{");
        sb.append("name=").append(name);
        sb.append(", url=").append(url);
        sb.append(", type=").append(type);
        sb.append('}');
        return sb.toString();
    }

    // Every null field is gathered before throwing, so a missing name and type produce one
    // exception with the message "Null nonnull fields: name, type". The method returns this when
    // all three fields are set.
    public AlternateStreamingUrl validateNonnull() {
        List<String> undefinedFields = new ArrayList<String>();
        if (name() == null) undefinedFields.add("name");
        if (url() == null) undefinedFields.add("url");
        if (type() == null) undefinedFields.add("type");

        if (!undefinedFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(undefinedFields, ", "));
        }
        return this;
    }

    public AlternateStreamingUrlImpl applyDefaults() {
        return this;
    }

    public AlternateStreamingUrlImpl newCopy() {
        return new AlternateStreamingUrlImpl(this);
    }

    // Overwrites all three fields, copying nulls as they are; the source must not be null.
    public void copyFrom(AlternateStreamingUrl object) {
        this.name = object.name();
        this.url = object.url();
        this.type = object.type();
    }

    public String name() {
        return name;
    }

    public String url() {
        return url;
    }

    public StreamingUrlType type() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(StreamingUrlType type) {
        this.type = type;
    }
}
