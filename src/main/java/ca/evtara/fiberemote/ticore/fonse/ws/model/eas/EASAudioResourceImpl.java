/*
 * Mutable model of one alert audio resource, with a locale code, an audio id and an audio URL, all
 * strings. It has no defaults, so applyDefaults and Builder.build return the instance unchanged
 * and a built object may hold nulls. validateNonnull rejects any null among the three and names
 * them all in one exception. equals, hashCode and toString each cover all three fields.
 */
package ca.evtara.fiberemote.ticore.fonse.ws.model.eas;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;

public class EASAudioResourceImpl implements EASAudioResource
{
    String localeCode;

    String audioId;

    String audioUrl;

    /* package */ EASAudioResourceImpl()
    {
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Different runtime classes never compare equal; fields then compare pairwise, with two
        // nulls counting as equal.
        if (o == null || getClass() != o.getClass()) return false;
        EASAudioResource instance = (EASAudioResource) o;
        if (getLocaleCode() != null ? !getLocaleCode().equals(instance.getLocaleCode()) : instance.getLocaleCode() != null) return false;
        if (getAudioId() != null ? !getAudioId().equals(instance.getAudioId()) : instance.getAudioId() != null) return false;
        if (getAudioUrl() != null ? !getAudioUrl().equals(instance.getAudioUrl()) : instance.getAudioUrl() != null) return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        // Fold with multiplier 31: for field hashes a, b and c the result is 961a + 31b + c in
        // wrapping int arithmetic; with only audioUrl set, it equals audioUrl.hashCode().
        int result = getLocaleCode() != null ? getLocaleCode().hashCode() : 0;
        result = 31 * result + (getAudioId() != null ? getAudioId().hashCode() : 0);
        result = 31 * result + (getAudioUrl() != null ? getAudioUrl().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        // Reads fields directly, so missing values print as null rather than throwing.
        return "EASAudioResource{" + "localeCode=" + localeCode + ", audioId=" + audioId + ", audioUrl=" + audioUrl + '}';
    }

    public EASAudioResource validateNonnull()
    {
        // Collects every null name first, e.g. a missing id and URL give "Null nonnull fields:
        // audioId, audioUrl".
        ArrayList<String> nullFields = new ArrayList<String>();
        if (getLocaleCode() == null) nullFields.add("localeCode");
        if (getAudioId() == null) nullFields.add("audioId");
        if (getAudioUrl() == null) nullFields.add("audioUrl");

        if (!nullFields.isEmpty()) throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        return this;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * No field has a default, so this returns the instance untouched.
     */
    public EASAudioResourceImpl applyDefaults()
    {

        return this;
    }

    @Override
    public String getAudioId()
    {
        return audioId;
    }

    @Override
    public String getAudioUrl()
    {
        return audioUrl;
    }

    @Override
    public String getLocaleCode()
    {
        return localeCode;
    }

    public void setAudioId(String audioId)
    {
        this.audioId = audioId;
    }

    public void setAudioUrl(String audioUrl)
    {
        this.audioUrl = audioUrl;
    }

    public void setLocaleCode(String localeCode)
    {
        this.localeCode = localeCode;
    }

    /**
     * Builder mutates one instance made when the builder is created; build() returns that same
     * object, so later builder calls still change it.
     */
    public static class Builder
    {
        private final EASAudioResourceImpl instance = new EASAudioResourceImpl();

        public EASAudioResourceImpl.Builder localeCode(String localeCode)
        {
            instance.setLocaleCode(localeCode);
            return this;
        } 

        public EASAudioResourceImpl.Builder audioId(String audioId)
        {
            instance.setAudioId(audioId);
            return this;
        } 

        public EASAudioResourceImpl.Builder audioUrl(String audioUrl)
        {
            instance.setAudioUrl(audioUrl);
            return this;
        } 

        public EASAudioResourceImpl build()
        {
            return instance.applyDefaults();
        }
    }
}
