/*
 * Holds the descriptive metadata of a playable asset (type, title, ratings, critics, artworks,
 * cast, medias and so on) as a mutable bean behind the UniversalAssetInfo interface. Instances are
 * meant to come from the nested Builder: each builder wraps one instance, its fluent methods
 * forward to the public setters, and build() runs applyDefaults() before handing that instance
 * back. applyDefaults() replaces null values of twelve properties with provider-supplied defaults,
 * while the score, critic, cast and media properties keep whatever was set, null included.
 * equals() and hashCode() both walk all twenty-one properties through the getters in the same
 * order, so they stay consistent with each other.
 */
package ca.evtara.fiberemote.core.universal;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.PersistedPerson;
import ca.evtara.fiberemote.core.vod.entity.CinocheCritic;
import ca.evtara.fiberemote.core.vod.entity.CinocheScore;
import ca.evtara.fiberemote.core.vod.entity.RottenTomatoesCritic;
import ca.evtara.fiberemote.core.vod.entity.RottenTomatoesScore;
import ca.evtara.fiberemote.core.vod.entity.VodMedia;
import ca.evtara.fiberemote.ticore.playback.session.PlayableType;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderBoolean;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyString;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEnum;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderInteger;

import java.util.List;
import java.util.Map;

/**
 * Model that provides default values for some of its fields.
 * The defaults are filled in by `applyDefaults()`, which the Builder calls in `build()`.
 */
public class UniversalAssetInfoImpl implements UniversalAssetInfo
{
    /**
     * Fields are package-private and toString() reads them directly, while the other methods go
     * through the getters. Until applyDefaults() runs, any reference field may be null.
     */
    PlayableType playableType;
    String title;
    String description;
    Integer durationInSeconds;
    String displayRating;
    /**
     * Neither score field nor either critic list gets a default, so after build() they are null
     * unless the builder set them, and callers must null-check them.
     */
    RottenTomatoesScore rottenTomatoesScore;
    List<RottenTomatoesCritic> rottenTomatoesCritics;
    CinocheScore cinocheScore;
    List<CinocheCritic> cinocheCritics;
    List<Artwork> artworks;
    List<String> genres;
    String language;
    /**
     * These three primitives cannot be null and start at false and 0 by Java field initialisation.
     * They keep those values when the builder never sets them, and applyDefaults() does not touch
     * them.
     */
    boolean isNew;
    Resolution resolution;
    int seasonNumber;
    int episodeNumber;
    String productionYear;
    /**
     * castAndCrew and medias also have no default step and may remain null after build().
     */
    List<PersistedPerson> castAndCrew;
    String seriesName;
    List<VodMedia> medias;
    /**
     * Boxed so that an unset value (null) can be told apart from false. applyDefaults() replaces
     * null with the value the Boolean provider returns for the parameter FALSE.
     */
    Boolean isAdult;

    /**
     * Package-private, so code outside this package obtains instances only through builder(). A
     * bare instance has all reference fields null until applyDefaults() is called.
     */
    UniversalAssetInfoImpl()
    {
        // application of defaults done in build() method of Builder class
    }

    /**
     * Two instances are equal only if they have the same runtime class and all twenty-one
     * properties match. Reference properties use equals(), with null matching only null, and
     * primitives use ==.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Comparing getClass() rather than using instanceof means another UniversalAssetInfo
        // implementation never equals this one, even with identical values. This also keeps the
        // relation symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        // The cast cannot fail after the class check, and every comparison below reads values
        // through the getters on both sides.
        UniversalAssetInfo that = (UniversalAssetInfo) o;

        // Each reference check follows one pattern: if this side is non-null, delegate to its
        // equals(); otherwise the other side must be null too. For example, a null title compared
        // against an empty title returns false here, so the same instance can compare differently
        // before and after applyDefaults().
        if (getPlayableType() != null ? !getPlayableType().equals(that.getPlayableType()) : that.getPlayableType() != null)
            return false;
        if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) return false;
        if (getDescription() != null ? !getDescription().equals(that.getDescription()) : that.getDescription() != null)
            return false;
        if (getDurationInSeconds() != null ? !getDurationInSeconds().equals(that.getDurationInSeconds()) : that.getDurationInSeconds() != null)
            return false;
        if (getDisplayRating() != null ? !getDisplayRating().equals(that.getDisplayRating()) : that.getDisplayRating() != null)
            return false;
        if (getRottenTomatoesScore() != null ? !getRottenTomatoesScore().equals(that.getRottenTomatoesScore()) : that.getRottenTomatoesScore() != null)
            return false;
        if (getRottenTomatoesCritics() != null ? !getRottenTomatoesCritics().equals(that.getRottenTomatoesCritics()) : that.getRottenTomatoesCritics() != null)
            return false;
        if (getCinocheScore() != null ? !getCinocheScore().equals(that.getCinocheScore()) : that.getCinocheScore() != null)
            return false;
        if (getCinocheCritics() != null ? !getCinocheCritics().equals(that.getCinocheCritics()) : that.getCinocheCritics() != null)
            return false;
        if (getArtworks() != null ? !getArtworks().equals(that.getArtworks()) : that.getArtworks() != null)
            return false;
        if (getGenres() != null ? !getGenres().equals(that.getGenres()) : that.getGenres() != null)
            return false;
        if (getLanguage() != null ? !getLanguage().equals(that.getLanguage()) : that.getLanguage() != null)
            return false;
        // Primitive properties are compared with == and need no null handling.
        if (isNew() != that.isNew())
            return false;
        if (getResolution() != null ? !getResolution().equals(that.getResolution()) : that.getResolution() != null)
            return false;
        if (getSeasonNumber() != that.getSeasonNumber())
            return false;
        if (getEpisodeNumber() != that.getEpisodeNumber())
            return false;
        if (getProductionYear() != null ? !getProductionYear().equals(that.getProductionYear()) : that.getProductionYear() != null)
            return false;
        if (getCastAndCrew() != null ? !getCastAndCrew().equals(that.getCastAndCrew()) : that.getCastAndCrew() != null)
            return false;
        if (getSeriesName() != null ? !getSeriesName().equals(that.getSeriesName()) : that.getSeriesName() != null)
            return false;
        if (getMedias() != null ? !getMedias().equals(that.getMedias()) : that.getMedias() != null)
            return false;
        // isAdult is a Boolean, so null and FALSE are different values for equality.
        if (isAdult() != null ? !isAdult().equals(that.isAdult()) : that.isAdult() != null)
            return false;

        return true;
    }

    /**
     * Combines the same twenty-one properties as equals() in the same order, so equal instances
     * hash alike. Adding a property to one method needs the same change in the other.
     */
    @Override
    public int hashCode()
    {
        // Starts from the playableType hash (0 when null) and folds each further property in as
        // result = 31 * result + h, with int arithmetic wrapping silently. Example: if only isNew
        // is true and everything else hashes to 0, isNew adds 1 and the eight later folds multiply
        // it by 31 eight times. That gives 31^8 = 852891037441, which wraps to -1807454463.
        int result = getPlayableType() != null ? getPlayableType().hashCode() : 0;
        result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
        result = 31 * result + (getDescription() != null ? getDescription().hashCode() : 0);
        result = 31 * result + (getDurationInSeconds() != null ? getDurationInSeconds().hashCode() : 0);
        result = 31 * result + (getDisplayRating() != null ? getDisplayRating().hashCode() : 0);
        result = 31 * result + (getRottenTomatoesScore() != null ? getRottenTomatoesScore().hashCode() : 0);
        result = 31 * result + (getRottenTomatoesCritics() != null ? getRottenTomatoesCritics().hashCode() : 0);
        result = 31 * result + (getCinocheScore() != null ? getCinocheScore().hashCode() : 0);
        result = 31 * result + (getCinocheCritics() != null ? getCinocheCritics().hashCode() : 0);
        result = 31 * result + (getArtworks() != null ? getArtworks().hashCode() : 0);
        result = 31 * result + (getGenres() != null ? getGenres().hashCode() : 0);
        result = 31 * result + (getLanguage() != null ? getLanguage().hashCode() : 0);
        // A boolean has no hashCode() call here, so true contributes 1 and false contributes 0.
        result = 31 * result + (isNew() ? 1 : 0);
        result = 31 * result + (getResolution() != null ? getResolution().hashCode() : 0);
        result = 31 * result + getSeasonNumber();
        result = 31 * result + getEpisodeNumber();
        result = 31 * result + (getProductionYear() != null ? getProductionYear().hashCode() : 0);
        result = 31 * result + (getCastAndCrew() != null ? getCastAndCrew().hashCode() : 0);
        result = 31 * result + (getSeriesName() != null ? getSeriesName().hashCode() : 0);
        result = 31 * result + (getMedias() != null ? getMedias().hashCode() : 0);
        result = 31 * result + (isAdult() != null ? isAdult().hashCode() : 0);

        return result;
    }

    /**
     * Prints the fields in declaration order under the interface name UniversalAssetInfo. Lists
     * and nested objects appear through their own toString(), and null fields print as null.
     */
    @Override
    public String toString()
    {
        PlayableType playableType = this.playableType;
        String title = this.title;
        String description = this.description;
        Integer durationInSeconds = this.durationInSeconds;
        String displayRating = this.displayRating;
        RottenTomatoesScore rottenTomatoesScore = this.rottenTomatoesScore;
        List<RottenTomatoesCritic> rottenTomatoesCritics = this.rottenTomatoesCritics;
        CinocheScore cinocheScore = this.cinocheScore;
        List<CinocheCritic> cinocheCritics = this.cinocheCritics;
        List<Artwork> artworks = this.artworks;
        List<String> genres = this.genres;
        String language = this.language;
        boolean isNew = this.isNew;
        Resolution resolution = this.resolution;
        int seasonNumber = this.seasonNumber;
        int episodeNumber = this.episodeNumber;
        String productionYear = this.productionYear;
        List<PersistedPerson> castAndCrew = this.castAndCrew;
        String seriesName = this.seriesName;
        List<VodMedia> medias = this.medias;
        Boolean isAdult = this.isAdult;

        return "UniversalAssetInfo{"
                + "playableType=" + playableType
                + ", title=" + title
                + ", description=" + description
                + ", durationInSeconds=" + durationInSeconds
                + ", displayRating=" + displayRating
                + ", rottenTomatoesScore=" + rottenTomatoesScore
                + ", rottenTomatoesCritics=" + rottenTomatoesCritics
                + ", cinocheScore=" + cinocheScore
                + ", cinocheCritics=" + cinocheCritics
                + ", artworks=" + artworks
                + ", genres=" + genres
                + ", language=" + language
                + ", isNew=" + isNew
                + ", resolution=" + resolution
                + ", seasonNumber=" + seasonNumber
                + ", episodeNumber=" + episodeNumber
                + ", productionYear=" + productionYear
                + ", castAndCrew=" + castAndCrew
                + ", seriesName=" + seriesName
                + ", medias=" + medias
                + ", isAdult=" + isAdult
                + "}";
    }

    /**
     * Fills in each of twelve properties that is still null, leaves values already set untouched,
     * and returns this so calls can chain. Every branch builds a parameter map, either empty or
     * with one "value" entry, and asks a new SCRATCH default provider for a value of that
     * property's type. A property set back to null through its setter is filled again if this
     * method is called again.
     */
    public UniversalAssetInfoImpl applyDefaults()
    {
        // For enum properties, the provider receives the enum class plus a constant name in
        // "value", here UNKNOWN.
        if (getPlayableType() == null)
        {
            Map parameters = SCRATCHMapBuilder.builder()
                    .and("value", "UNKNOWN")
                    .build();

            SCRATCHDefaultProviderEnum defaultProvider = new SCRATCHDefaultProviderEnum();
            setPlayableType(defaultProvider.provide(PlayableType.class, parameters));
        }

        // String properties use the empty-string provider with no parameters. An explicitly set
        // empty string is non-null and is kept as given.
        if (getTitle() == null)
        {
            Map parameters = SCRATCHMapBuilder.builder()
                    .build();

            SCRATCHDefaultProviderEmptyString defaultProvider = new SCRATCHDefaultProviderEmptyString();
            setTitle(defaultProvider.provide(String.class, parameters));
        }

        if (getDescription() == null)
        {
            Map parameters = SCRATCHMapBuilder.builder()
                    .build();

            SCRATCHDefaultProviderEmptyString defaultProvider = new SCRATCHDefaultProviderEmptyString();
            setDescription(defaultProvider.provide(String.class, parameters));
        }

        // The Integer provider gets 0 as its "value" parameter. durationInSeconds is boxed so this
        // branch can see that no duration was set.
        if (getDurationInSeconds() == null)
        {
            Map parameters = SCRATCHMapBuilder.builder()
                    .and("value", 0)
                    .build();

            SCRATCHDefaultProviderInteger defaultProvider = new SCRATCHDefaultProviderInteger();
            setDurationInSeconds(defaultProvider.provide(Integer.class, parameters));
        }

        if (getDisplayRating() == null)
        {
            Map parameters = SCRATCHMapBuilder.builder()
                    .build();

            SCRATCHDefaultProviderEmptyString defaultProvider = new SCRATCHDefaultProviderEmptyString();
            setDisplayRating(defaultProvider.provide(String.class, parameters));
        }

        // List properties call the empty-list provider with the raw List class, so its result is
        // assigned to List<Artwork> and List<String> as an unchecked conversion.
        if (getArtworks() == null)
        {
            Map parameters = SCRATCHMapBuilder.builder()
                    .build();

            SCRATCHDefaultProviderEmptyList defaultProvider = new SCRATCHDefaultProviderEmptyList();
            setArtworks(defaultProvider.provide(List.class, parameters));
        }

        if (getGenres() == null)
        {
            Map parameters = SCRATCHMapBuilder.builder()
                    .build();

            SCRATCHDefaultProviderEmptyList defaultProvider = new SCRATCHDefaultProviderEmptyList();
            setGenres(defaultProvider.provide(List.class, parameters));
        }

        if (getLanguage() == null)
        {
            Map parameters = SCRATCHMapBuilder.builder()
                    .build();

            SCRATCHDefaultProviderEmptyString defaultProvider = new SCRATCHDefaultProviderEmptyString();
            setLanguage(defaultProvider.provide(String.class, parameters));
        }

        // Resolution follows the same enum pattern as playableType, with the name UNKNOWN.
        if (getResolution() == null)
        {
            Map parameters = SCRATCHMapBuilder.builder()
                    .and("value", "UNKNOWN")
                    .build();

            SCRATCHDefaultProviderEnum defaultProvider = new SCRATCHDefaultProviderEnum();
            setResolution(defaultProvider.provide(Resolution.class, parameters));
        }

        if (getProductionYear() == null)
        {
            Map parameters = SCRATCHMapBuilder.builder()
                    .build();

            SCRATCHDefaultProviderEmptyString defaultProvider = new SCRATCHDefaultProviderEmptyString();
            setProductionYear(defaultProvider.provide(String.class, parameters));

        }

        if (getSeriesName() == null)
        {
            Map parameters = SCRATCHMapBuilder.builder()
                    .build();

            SCRATCHDefaultProviderEmptyString defaultProvider = new SCRATCHDefaultProviderEmptyString();
            setSeriesName(defaultProvider.provide(String.class, parameters));
        }

        // The Boolean provider receives Boolean.FALSE as "value".
        if (isAdult() == null)
        {
            Map parameters = SCRATCHMapBuilder.builder()
                    .and("value", Boolean.FALSE)
                    .build();

            SCRATCHDefaultProviderBoolean defaultProvider = new SCRATCHDefaultProviderBoolean();
            setIsAdult(defaultProvider.provide(Boolean.class, parameters));

        }

        // Returning this lets build() hand back the same instance directly after defaulting.
        return this;
    }

    /**
     * Each call returns a new Builder holding its own new instance.
     */
    static public Builder builder()
    {
        return new Builder();
    }

    @Override
    public List<Artwork> getArtworks()
    {
        return artworks;
    }

    @Override
    public List<PersistedPerson> getCastAndCrew()
    {
        return castAndCrew;
    }

    @Override
    public List<CinocheCritic> getCinocheCritics()
    {
        return cinocheCritics;
    }

    @Override
    public CinocheScore getCinocheScore()
    {
        return cinocheScore;
    }

    @Override
    public String getDescription()
    {
        return description;
    }

    @Override
    public String getDisplayRating()
    {
        return displayRating;
    }

    @Override
    public Integer getDurationInSeconds()
    {
        return durationInSeconds;
    }

    @Override
    public int getEpisodeNumber()
    {
        return episodeNumber;
    }

    @Override
    public List<String> getGenres()
    {
        return genres;
    }

    @Override
    public String getLanguage()
    {
        return language;
    }

    @Override
    public List<VodMedia> getMedias()
    {
        return medias;
    }

    @Override
    public PlayableType getPlayableType()
    {
        return playableType;
    }

    @Override
    public String getProductionYear()
    {
        return productionYear;
    }

    @Override
    public Resolution getResolution()
    {
        return resolution;
    }

    @Override
    public List<RottenTomatoesCritic> getRottenTomatoesCritics()
    {
        return rottenTomatoesCritics;
    }

    @Override
    public RottenTomatoesScore getRottenTomatoesScore()
    {
        return rottenTomatoesScore;
    }

    @Override
    public int getSeasonNumber()
    {
        return seasonNumber;
    }

    @Override
    public String getSeriesName()
    {
        return seriesName;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public Boolean isAdult()
    {
        return isAdult;
    }

    @Override
    public boolean isNew()
    {
        return isNew;
    }

    /**
     * Setters are plain assignments with no null checks or copying. A list passed in is stored as
     * the same reference, so later changes to that list show through the getters, equals() and
     * hashCode().
     */
    public void setArtworks(List<Artwork> artworks)
    {
        this.artworks = artworks;
    }

    public void setCastAndCrew(List<PersistedPerson> castAndCrew)
    {
        this.castAndCrew = castAndCrew;
    }

    public void setCinocheCritics(List<CinocheCritic> cinocheCritics)
    {
        this.cinocheCritics = cinocheCritics;
    }

    public void setCinocheScore(CinocheScore cinocheScore)
    {
        this.cinocheScore = cinocheScore;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setDisplayRating(String displayRating)
    {
        this.displayRating = displayRating;
    }

    public void setDurationInSeconds(Integer durationInSeconds)
    {
        this.durationInSeconds = durationInSeconds;
    }

    public void setEpisodeNumber(int episodeNumber)
    {
        this.episodeNumber = episodeNumber;
    }

    public void setGenres(List<String> genres)
    {
        this.genres = genres;
    }

    /**
     * Passing null here after build() leaves isAdult null until applyDefaults() runs again.
     */
    public void setIsAdult(Boolean isAdult)
    {
        this.isAdult = isAdult;
    }

    public void setIsNew(boolean isNew)
    {
        this.isNew = isNew;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public void setMedias(List<VodMedia> medias)
    {
        this.medias = medias;
    }

    public void setPlayableType(PlayableType playableType)
    {
        this.playableType = playableType;
    }

    public void setProductionYear(String productionYear)
    {
        this.productionYear = productionYear;
    }

    public void setResolution(Resolution resolution)
    {
        this.resolution = resolution;
    }

    public void setRottenTomatoesCritics(List<RottenTomatoesCritic> rottenTomatoesCritics)
    {
        this.rottenTomatoesCritics = rottenTomatoesCritics;
    }

    public void setRottenTomatoesScore(RottenTomatoesScore rottenTomatoesScore)
    {
        this.rottenTomatoesScore = rottenTomatoesScore;
    }

    public void setSeasonNumber(int seasonNumber)
    {
        this.seasonNumber = seasonNumber;
    }

    public void setSeriesName(String seriesName)
    {
        this.seriesName = seriesName;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }


    /**
     * Builder for UniversalAssetInfoImpl; build() applies the defaults.
     */
    static public class Builder
    {
        /**
         * The one instance this builder fills. Because the field is final, every fluent call and
         * every build() acts on the same object.
         */
        final private UniversalAssetInfoImpl instance;

        public Builder()
        {
            instance = new UniversalAssetInfoImpl();
        }

        /**
         * Applies defaults and returns the wrapped instance itself, not a copy. Calling build()
         * twice returns the same object, and setter calls on the builder after build() change the
         * object already returned.
         */
        public UniversalAssetInfoImpl build()
        {
            instance.applyDefaults();

            return instance;
        }

        /**
         * Each fluent method forwards one value to the matching setter and returns this for
         * chaining. Null is accepted, and for the twelve defaulted properties it is replaced at
         * build().
         */
        public Builder playableType(PlayableType aPlayableType)
        {
            instance.setPlayableType(aPlayableType);

            return this;
        }

        public Builder title(String aTitle)
        {
            instance.setTitle(aTitle);

            return this;
        }

        public Builder description(String aDescription)
        {
            instance.setDescription(aDescription);

            return this;
        }

        public Builder durationInSeconds(Integer aDurationInSeconds)
        {
            instance.setDurationInSeconds(aDurationInSeconds);

            return this;
        }

        public Builder displayRating(String aDisplayRating)
        {
            instance.setDisplayRating(aDisplayRating);

            return this;
        }

        public Builder rottenTomatoesScore(RottenTomatoesScore aRottenTomatoesScore)
        {
            instance.setRottenTomatoesScore(aRottenTomatoesScore);

            return this;
        }

        public Builder rottenTomatoesCritics(List<RottenTomatoesCritic> aRottenTomatoesCritics)
        {
            instance.setRottenTomatoesCritics(aRottenTomatoesCritics);

            return this;
        }

        public Builder cinocheScore(CinocheScore aCinocheScore)
        {
            instance.setCinocheScore(aCinocheScore);

            return this;
        }

        public Builder cinocheCritics(List<CinocheCritic> aCinocheCritics)
        {
            instance.setCinocheCritics(aCinocheCritics);

            return this;
        }

        public Builder artworks(List<Artwork> aArtworks)
        {
            instance.setArtworks(aArtworks);

            return this;
        }

        public Builder genres(List<String> aGenres)
        {
            instance.setGenres(aGenres);

            return this;
        }

        public Builder language(String aLanguage)
        {
            instance.setLanguage(aLanguage);

            return this;
        }

        /**
         * isNew is a primitive, so it has no unset state and no default step. If this call is
         * omitted, it stays false.
         */
        public Builder isNew(boolean aIsNew)
        {
            instance.setIsNew(aIsNew);

            return this;
        }

        public Builder resolution(Resolution aResolution)
        {
            instance.setResolution(aResolution);

            return this;
        }

        /**
         * Season and episode numbers are primitives with no range check, and they stay 0 when
         * omitted.
         */
        public Builder seasonNumber(int aSeasonNumber)
        {
            instance.setSeasonNumber(aSeasonNumber);

            return this;
        }

        public Builder episodeNumber(int aEpisodeNumber)
        {
            instance.setEpisodeNumber(aEpisodeNumber);

            return this;
        }

        public Builder productionYear(String aProductionYear)
        {
            instance.setProductionYear(aProductionYear);

            return this;
        }

        public Builder castAndCrew(List<PersistedPerson> aCastAndCrew)
        {
            instance.setCastAndCrew(aCastAndCrew);

            return this;
        }

        public Builder seriesName(String aSeriesName)
        {
            instance.setSeriesName(aSeriesName);

            return this;
        }

        public Builder medias(List<VodMedia> aMedias)
        {
            instance.setMedias(aMedias);

            return this;
        }

        /**
         * Takes a Boolean, so passing null makes build() fall back on the provider default.
         */
        public Builder isAdult(Boolean aIsAdult)
        {
            instance.setIsAdult(aIsAdult);

            return this;
        }
    }
}
