/*
 * Holds a log parts body's log and content strings as a mutable CreateLogPartsBody. Instances are
 * filled through the setters or through the nested Builder, whose build() hands back its single
 * wrapped instance without checking it. equals and hashCode cover both properties null-safely, and
 * validateNonnull is the only place that rejects a null log or content, naming each one that is
 * missing.
 */
package ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class CreateLogPartsBodyImpl implements CreateLogPartsBody {
    String log;
    String content;

    /**
     * Package-private, so outside code gets instances from builder().
     */
    CreateLogPartsBodyImpl() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass comparison means another CreateLogPartsBody class is never equal, even with the
        // same values.
        if (o == null || getClass() != o.getClass()) return false;

        CreateLogPartsBody that = (CreateLogPartsBody) o;

        // Two nulls count as equal; null against a value does not.
        if (log() != null ? !log().equals(that.log()) : that.log() != null) return false;
        return content() != null ? content().equals(that.content()) : that.content() == null;
    }

    @Override
    public int hashCode() {
        // log's hash is multiplied by 31 before content's is added; for example log "a" and
        // content null give 31 * 97 + 0 = 3007.
        int result = log() != null ? log().hashCode() : 0;
        result = 31 * result + (content() != null ? content().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CreateLogPartsBody{" +
                "log=" + log +
                ", content=" + content +
                "}";
    }

    /**
     * Both names are gathered before throwing, so with both null the message is "Null nonnull
     * fields: log, content"; otherwise it returns this.
     */
    public CreateLogPartsBody validateNonnull() {
        List<String> nullNonnullFields = new ArrayList<String>();

        if (log() == null) {
            nullNonnullFields.add("log");
        }

        if (content() == null) {
            nullNonnullFields.add("content");
        }

        if (!nullNonnullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonnullFields, ", "));
        }

        return this;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Changes nothing and returns this; build() calls it before handing out the instance.
     */
    public CreateLogPartsBodyImpl applyDefaults() {
        return this;
    }

    @Override
    public String content() {
        return content;
    }

    @Override
    public String log() {
        return log;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public static class Builder {
        /**
         * Created with the builder, so every call on the builder writes to this one object.
         */
        private final CreateLogPartsBodyImpl instance = new CreateLogPartsBodyImpl();

        public Builder() {
        }


        public Builder log(String log) {
            instance.setLog(log);

            return this;
        }


        public Builder content(String content) {
            instance.setContent(content);

            return this;
        }

        /**
         * Skips validateNonnull, so null fields pass through, and repeated calls return the same
         * instance.
         */
        public CreateLogPartsBodyImpl build() {
            return instance.applyDefaults();
        }
    }
}
