/*
 * Mutable value holding one error message's title, body, support URL and language.
 * ErrorMessageMapper fills it through the setters and then checks it with validateNonnull. Title,
 * body and language are required, while supportUrl may stay null; equality, hashing and toString
 * still use all four fields.
 */
package ca.evtara.fiberemote.ticore.playback.error;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHCopyable;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class ErrorMessageImpl implements ErrorMessage, SCRATCHCopyable {

    String title;

    String body;

    String supportUrl;

    String language;

    /**
     * Package-private, so instances come from code in this package, such as ErrorMessageMapper;
     * all fields start as null.
     */
    ErrorMessageImpl() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setSupportUrl(String supportUrl) {
        this.supportUrl = supportUrl;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public String title() {
        return this.title;
    }

    @Override
    public String body() {
        return this.body;
    }

    @Override
    public String supportUrl() {
        return this.supportUrl;
    }

    @Override
    public String language() {
        return this.language;
    }

    /**
     * Gathers every missing required field before throwing; for example, a null title and null
     * language give "Null nonnull fields: title, language". supportUrl is not checked, so a
     * message without one passes.
     */
    public ErrorMessage validateNonnull() {
        List<String> nullFields = new ArrayList<String>();

        if (title() == null) {
            nullFields.add("title");
        }

        if (body() == null) {
            nullFields.add("body");
        }

        if (language() == null) {
            nullFields.add("language");
        }

        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }

        return this;
    }

    /**
     * Returns this untouched; it runs before validateNonnull in the mapper, so any default set
     * here would count toward the null check.
     */
    public ErrorMessageImpl applyDefaults() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same runtime class, so another ErrorMessage implementation with equal
        // fields is not equal to this one.
        if (o == null || getClass() != o.getClass()) return false;

        ErrorMessage that = (ErrorMessage) o;

        if (title() != null ? !title().equals(that.title()) : that.title() != null) return false;
        if (body() != null ? !body().equals(that.body()) : that.body() != null) return false;
        if (supportUrl() != null ? !supportUrl().equals(that.supportUrl()) : that.supportUrl() != null) return false;
        // Null-safe like the three checks above: two null languages match, but one null and one
        // non-null do not.
        return language() != null ? language().equals(that.language()) : that.language() == null;
    }

    @Override
    public int hashCode() {
        // Combines the four fields in the same order as equals with multiplier 31, counting null
        // as 0, so equal messages hash alike.
        int result = title() != null ? title().hashCode() : 0;
        result = 31 * result + (body() != null ? body().hashCode() : 0);
        result = 31 * result + (supportUrl() != null ? supportUrl().hashCode() : 0);
        result = 31 * result + (language() != null ? language().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ErrorMessage{");
        sb.append("title=").append(this.title);
        sb.append(", body=").append(this.body);
        sb.append(", supportUrl=").append(this.supportUrl);
        sb.append(", language=").append(this.language);
        sb.append('}');
        return sb.toString();
    }
}
