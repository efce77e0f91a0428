/*
 * Mutable record that holds a favorites list and the instant it was saved. It is built through a
 * Builder and checked with validateNonnull after it is read from JSON. Equality compares savedAt
 * and compares the list element by element, so two records with the same list but different save
 * times are not equal. The Builder fills a single instance, so every build call returns that same
 * object.
 */
package ca.evtara.fiberemote.core.watchlist.impl;

import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.kompat.datetime.KompatInstant;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class VodFavoritesStorageInfoImpl implements VodFavoritesStorageInfo
{
    KompatInstant savedAt;

    List<PersistedVodAsset> vodFavorites;

    VodFavoritesStorageInfoImpl()
    {
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Comparing getClass means that a subclass instance is never equal to this class.
        if (o != null && getClass() == o.getClass())
        {
            VodFavoritesStorageInfo other = (VodFavoritesStorageInfo) o;
            if (savedAt() != null ? !savedAt().equals(other.savedAt()) : other.savedAt() != null)
            {
                return false;
            }
            if (vodFavorites() != null ? !vodFavorites().equals(other.vodFavorites()) : other.vodFavorites() != null)
            {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // Example: with both fields null the hash is 0 * 31 + 0 = 0.
        return (savedAt() != null ? savedAt().hashCode() : 0) * 31
                + (vodFavorites() != null ? vodFavorites().hashCode() : 0);
    }

    @Override
    public String toString()
    {
        return "VodFavoritesStorageInfo{savedAt=" + savedAt + ", vodFavorites=" + vodFavorites + "}";
    }

    /**
     * Collects every missing required field before throwing, so the message names all of them, for
     * example "Null nonnull fields: savedAt, vodFavorites" when both are null. Otherwise it
     * returns this for chaining.
     */
    public VodFavoritesStorageInfo validateNonnull()
    {
        List<String> nullFields = new ArrayList<String>();
        if (savedAt() == null)
        {
            nullFields.add("savedAt");
        }
        if (vodFavorites() == null)
        {
            nullFields.add("vodFavorites");
        }
        if (!nullFields.isEmpty())
        {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public VodFavoritesStorageInfoImpl applyDefaults()
    {
        // No defaults exist, so the same instance is returned unchanged.
        return this;
    }

    @Override
    public KompatInstant savedAt()
    {
        return savedAt;
    }

    public void setSavedAt(KompatInstant savedAt)
    {
        this.savedAt = savedAt;
    }

    public void setVodFavorites(List<PersistedVodAsset> vodFavorites)
    {
        this.vodFavorites = vodFavorites;
    }

    @Override
    public List<PersistedVodAsset> vodFavorites()
    {
        return vodFavorites;
    }

    public static class Builder
    {
        /**
         * Every setter call writes to this one instance, and build returns it.
         */
        private final VodFavoritesStorageInfoImpl instance = new VodFavoritesStorageInfoImpl();

        public Builder savedAt(KompatInstant savedAt)
        {
            instance.setSavedAt(savedAt);
            return this;
        }

        public Builder vodFavorites(List<PersistedVodAsset> vodFavorites)
        {
            instance.setVodFavorites(vodFavorites);
            return this;
        }

        public VodFavoritesStorageInfoImpl build()
        {
            return instance.applyDefaults();
        }
    }
}
