/*
 * Mutable series info model with a title, description, language and artwork list, built by
 * LiveSeriesInfoMapper through the package-private constructor and setters. After the setters,
 * applyDefaults fills each null field from a default provider: strings from the empty-string
 * provider and the list from the list provider. validateNonnull then throws if any field is still
 * null. equals and hashCode read all four fields through the getters in the same order, so the two
 * stay consistent.
 */
package ca.evtara.fiberemote.core.epg.model;

import ca.evtara.fiberemote.core.artwork.Artwork;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LiveSeriesInfoImpl implements LiveSeriesInfo
{
    /**
     * Fields are package-private and mutable; setters store the given reference, so callers share
     * the list passed to setArtworks.
     */
    List<Artwork> artworks;
    String description;
    String language;
    String title;

    LiveSeriesInfoImpl()
    {
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Only instances of exactly this class compare equal; another LiveSeriesInfo
        // implementation with the same values does not.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        final LiveSeriesInfo that = (LiveSeriesInfo) o;

        // Each field is compared null-safely: two nulls match, and one null never matches a
        // non-null value.
        if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null)
        {
            return false;
        }
        if (getDescription() != null ? !getDescription().equals(that.getDescription()) : that.getDescription() != null)
        {
            return false;
        }
        if (getLanguage() != null ? !getLanguage().equals(that.getLanguage()) : that.getLanguage() != null)
        {
            return false;
        }
        if (getArtworks() != null ? !getArtworks().equals(that.getArtworks()) : that.getArtworks() != null)
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        int result = 0;
        // The hash folds fields as ((t*31 + d)*31 + l)*31 + a, starting from 0, with null fields
        // counting as 0; e.g. all four null gives 0.
        result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
        result = 31 * result + (getDescription() != null ? getDescription().hashCode() : 0);
        result = 31 * result + (getLanguage() != null ? getLanguage().hashCode() : 0);
        result = 31 * result + (getArtworks() != null ? getArtworks().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "LiveSeriesInfo{" +
                "title=" + title +
                ", description=" + description +
                ", language=" + language +
                ", artworks=" + artworks +
                '}';
    }

    public LiveSeriesInfo validateNonnull()
    {
        final List<String> missingNonnullFields = new ArrayList<String>();

        if (getTitle() == null)
        {
            missingNonnullFields.add("title");
        }

        if (getDescription() == null)
        {
            missingNonnullFields.add("description");
        }

        if (getLanguage() == null)
        {
            missingNonnullFields.add("language");
        }

        if (getArtworks() == null)
        {
            missingNonnullFields.add("artworks");
        }

        // All four checks run before throwing, so the message names every null field at once, e.g.
        // "Null nonnull fields: title, artworks".
        if (!missingNonnullFields.isEmpty())
        {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(missingNonnullFields, ", "));
        }
        return this;
    }

    public LiveSeriesInfoImpl applyDefaults()
    {
        // Each null field is replaced independently, and a fresh empty properties map is built for
        // each provider call; non-null values, including empty ones, stay as they are.
        if (getTitle() == null)
        {
            final Map<String, Object> properties = SCRATCHMapBuilder.<String, Object>builder().build();
            this.setTitle((new SCRATCHDefaultProviderEmptyString()).provide(String.class, properties));
        }
        if (getDescription() == null)
        {
            final Map<String, Object> properties = SCRATCHMapBuilder.<String, Object>builder().build();
            this.setDescription((new SCRATCHDefaultProviderEmptyString()).provide(String.class, properties));
        }
        if (getLanguage() == null)
        {
            final Map<String, Object> properties = SCRATCHMapBuilder.<String, Object>builder().build();
            this.setLanguage((new SCRATCHDefaultProviderEmptyString()).provide(String.class, properties));
        }
        if (getArtworks() == null)
        {
            final Map<String, Object> properties = SCRATCHMapBuilder.<String, Object>builder().build();
            this.setArtworks((new SCRATCHDefaultProviderEmptyList()).provide(List.class, properties));
        }
        return this;
    }

    public List<Artwork> getArtworks()
    {
        return this.artworks;
    }

    public String getDescription()
    {
        return this.description;
    }

    public String getLanguage()
    {
        return this.language;
    }

    public String getTitle()
    {
        return this.title;
    }

    public void setArtworks(final List<Artwork> artworks)
    {
        this.artworks = artworks;
    }

    public void setDescription(final String description)
    {
        this.description = description;
    }

    public void setLanguage(final String language)
    {
        this.language = language;
    }

    public void setTitle(final String title)
    {
        this.title = title;
    }
}
