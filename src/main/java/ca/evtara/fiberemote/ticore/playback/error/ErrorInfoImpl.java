/*
 * Holds one error mapping entry: a code, a map of ErrorMessage values keyed by string, and a flag
 * for using a fallback URL. ErrorInfoMapper fills it through the setters, then calls applyDefaults
 * and validateNonnull, which rejects a missing code or message map. Equality, hashing and toString
 * all cover the same three fields.
 */
package ca.evtara.fiberemote.ticore.playback.error;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHCopyable;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ErrorInfoImpl implements ErrorInfo, SCRATCHCopyable {

    String code;

    Map<String, ErrorMessage> localizedErrorMessages;

    boolean useFallbackURL;

    /**
     * Package-private, so only code in this package, such as ErrorInfoMapper, creates instances;
     * the fields start as null, null and false until the setters run.
     */
    ErrorInfoImpl() {
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLocalizedErrorMessages(Map<String, ErrorMessage> localizedErrorMessages) {
        this.localizedErrorMessages = localizedErrorMessages;
    }

    public void setUseFallbackURL(boolean useFallbackURL) {
        this.useFallbackURL = useFallbackURL;
    }

    @Override
    public String code() {
        return this.code;
    }

    @Override
    public Map<String, ErrorMessage> localizedErrorMessages() {
        return this.localizedErrorMessages;
    }

    @Override
    public boolean useFallbackURL() {
        return this.useFallbackURL;
    }

    /**
     * Collects every null required field before throwing, so one SCRATCHModelNullFieldException
     * names them all: with both null the message is "Null nonnull fields: code,
     * localizedErrorMessages". Returns this so it can end the mapper's call chain.
     */
    public ErrorInfo validateNonnull() {
        List<String> nullFields = new ArrayList<String>();

        if (code() == null) {
            nullFields.add("code");
        }

        if (localizedErrorMessages() == null) {
            nullFields.add("localizedErrorMessages");
        }

        // useFallbackURL() is boolean and cannot be null.

        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }

        return this;
    }

    /**
     * Returns this unchanged; because the mapper calls it before validateNonnull, any default set
     * here would already be in place for the null check.
     */
    public ErrorInfoImpl applyDefaults() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same runtime class, so a different ErrorInfo implementation holding
        // equal values is never equal to this one.
        if (o == null || getClass() != o.getClass()) return false;

        ErrorInfo that = (ErrorInfo) o;

        if (code() != null ? !code().equals(that.code()) : that.code() != null) return false;
        if (localizedErrorMessages() != null ? !localizedErrorMessages().equals(that.localizedErrorMessages()) : that.localizedErrorMessages() != null)
            return false;
        return useFallbackURL() == that.useFallbackURL();

    }

    @Override
    public int hashCode() {
        // Hashes the same three fields as equals with multiplier 31, so equal objects hash alike;
        // for example a null code, a null map and a true flag give 0, then 31*0+0=0, then
        // 31*0+1=1.
        int result = code() != null ? code().hashCode() : 0;
        result = 31 * result + (localizedErrorMessages() != null ? localizedErrorMessages().hashCode() : 0);
        result = 31 * result + (useFallbackURL() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ErrorInfo{");
        sb.append("code=").append(this.code);
        sb.append(", localizedErrorMessages=").append(this.localizedErrorMessages);
        sb.append(", useFallbackURL=").append(this.useFallbackURL);
        sb.append('}');
        return sb.toString();
    }
}
