/*
 * Mutable model of a notification message, filled through setters or a Builder that writes
 * straight into one instance. equals and hashCode compare the three fields and treat null as an
 * ordinary value. validateNonnull rejects any null field. applyDefaults changes nothing, because
 * no field has a default.
 */
package ca.evtara.fiberemote.core.targetedcustomermessaging;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHCopyable;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class NotificationMessageImpl implements NotificationMessage, SCRATCHCopyable {
    String title;
    String message;
    String language;

    /**
     * Package-private, so code outside this package obtains instances through builder() or the
     * mapper.
     */
    NotificationMessageImpl() {
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass test means this never equals None or any other NotificationMessage
        // implementation, even when all three strings match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NotificationMessage that = (NotificationMessage) o;
        // Each field is compared null-safely: two nulls match, while a null and a non-null value
        // do not.
        if (title() != null ? !title().equals(that.title()) : that.title() != null) {
            return false;
        }
        if (message() != null ? !message().equals(that.message()) : that.message() != null) {
            return false;
        }
        if (language() != null ? !language().equals(that.language()) : that.language() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same fields in the same order as equals, with null counted as 0, so equal
        // objects hash alike.
        int result = title() != null ? title().hashCode() : 0;
        result = 31 * result + (message() != null ? message().hashCode() : 0);
        result = 31 * result + (language() != null ? language().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Reads the fields directly, so nulls print as "null".
        return "NotificationMessage{" +
                "title=" + title +
                ", message=" + message +
                ", language=" + language +
                '}';
    }

    public NotificationMessage validateNonnull() {
        // Every null field is gathered before throwing, so one exception names all of them, for
        // example "Null nonnull fields: title, language".
        List<String> nullFieldNames = new ArrayList<String>();
        if (title() == null) {
            nullFieldNames.add("title");
        }
        if (message() == null) {
            nullFieldNames.add("message");
        }
        if (language() == null) {
            nullFieldNames.add("language");
        }

        if (!nullFieldNames.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFieldNames, ", "));
        }

        return this;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Returns this unchanged; both build() and the mapper call it, so any default added here would
     * apply to both paths.
     */
    public NotificationMessageImpl applyDefaults() {
        return this;
    }

    @Override
    public String language() {
        return language;
    }

    @Override
    public String message() {
        return message;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String title() {
        return title;
    }

    public static class Builder {
        /**
         * One instance per builder: build() returns this same object, so calling a setter after
         * build, or calling build twice, changes and shares one message.
         */
        private final NotificationMessageImpl instance = new NotificationMessageImpl();

        public Builder title(String title) {
            instance.setTitle(title);
            return this;
        }

        public Builder message(String message) {
            instance.setMessage(message);
            return this;
        }

        public Builder language(String language) {
            instance.setLanguage(language);
            return this;
        }

        public NotificationMessageImpl build() {
            // build() does not validate, so a message built with missing fields keeps its nulls.
            return instance.applyDefaults();
        }
    }
}
