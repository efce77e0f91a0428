/*
 * Wraps a VOD asset DTO, forwarding most fields unchanged while applying parental-control
 * censorship to the title, series name, description and artworks. The lock configuration is
 * fetched from the global service factory on every censored getter, passing this wrapper as the
 * rated content, so censorship follows the current lock state rather than a snapshot. The wrapper
 * also supplies the rating data that lookup reads: a non-null rating identifier, no advisories,
 * and the display rating given at construction.
 */
package ca.evtara.fiberemote.core.universal.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlFieldCensorshipStrategy;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlLockConfiguration;
import ca.evtara.fiberemote.core.parentalcontrol.RatedContent;
import ca.evtara.fiberemote.core.universal.model.UnifiedProvider;
import ca.evtara.fiberemote.core.universal.model.UnifiedVodAssetDto;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;

import com.dralanor.scratch.core.SCRATCHStringUtils;

import java.util.List;

public class UnifiedVodAssetInternal implements UnifiedVodAssetDto, RatedContent
{
    private final UnifiedVodAssetDto unifiedVodAssetDto;
    /**
     * Preformatted rating label returned as-is by getDisplayRating; it is not read from the DTO.
     */
    private final String displayRating;

    public UnifiedVodAssetInternal(final UnifiedVodAssetDto unifiedVodAssetDto, final String displayRating)
    {
        this.unifiedVodAssetDto = unifiedVodAssetDto;
        this.displayRating = displayRating;
    }

    @Override
    public UniversalAssetId getProgramId()
    {
        return this.unifiedVodAssetDto.getProgramId();
    }

    @Override
    public UniversalAssetId getSeriesId()
    {
        return this.unifiedVodAssetDto.getSeriesId();
    }

    @Override
    public UniversalAssetId getSeriesRootId()
    {
        return this.unifiedVodAssetDto.getSeriesRootId();
    }

    @Override
    public UniversalAssetId getProgramRootId()
    {
        return this.unifiedVodAssetDto.getProgramRootId();
    }

    @Override
    public String getTitle()
    {
        // The episode title uses episode-specific censoring, while getSeriesName checks the same
        // title flag but applies the general title censoring.
        if (this.getLockConfiguration().isTitleCensored())
        {
            return ParentalControlFieldCensorshipStrategy.censorEpisodeTitle(this.unifiedVodAssetDto.getTitle());
        }
        else
        {
            return this.unifiedVodAssetDto.getTitle();
        }
    }

    @Override
    public ShowType getShowType()
    {
        return this.unifiedVodAssetDto.getShowType();
    }

    @Override
    public String getLanguage()
    {
        return this.unifiedVodAssetDto.getLanguage();
    }

    @Override
    public String getDescription()
    {
        // The description has its own flag, so it can be hidden while the title stays visible.
        if (this.getLockConfiguration().isDescriptionCensored())
        {
            return ParentalControlFieldCensorshipStrategy.censorDescription(this.unifiedVodAssetDto.getDescription());
        }
        else
        {
            return this.unifiedVodAssetDto.getDescription();
        }
    }

    @Override
    public Integer getEpisodeNumber()
    {
        return this.unifiedVodAssetDto.getEpisodeNumber();
    }

    @Override
    public Integer getSeasonNumber()
    {
        return this.unifiedVodAssetDto.getSeasonNumber();
    }

    @Override
    public String getSeriesName()
    {
        if (this.getLockConfiguration().isTitleCensored())
        {
            return ParentalControlFieldCensorshipStrategy.censorTitle(this.unifiedVodAssetDto.getSeriesName());
        }
        else
        {
            return this.unifiedVodAssetDto.getSeriesName();
        }
    }

    @Override
    public List<String> getGenres()
    {
        return this.unifiedVodAssetDto.getGenres();
    }

    @Override
    public List<Artwork> getArtworks()
    {
        // Artworks follow a separate flag from the text fields, so images can be censored
        // independently.
        if (this.getLockConfiguration().isArtworkCensored())
        {
            return ParentalControlFieldCensorshipStrategy.censorArtworks(this.unifiedVodAssetDto.getArtworks());
        }
        else
        {
            return this.unifiedVodAssetDto.getArtworks();
        }
    }

    @Override
    public Integer getDuration()
    {
        return this.unifiedVodAssetDto.getDuration();
    }

    @Override
    public Boolean isNew()
    {
        return this.unifiedVodAssetDto.isNew();
    }

    @Override
    public List<String> getProviderIds()
    {
        return this.unifiedVodAssetDto.getProviderIds();
    }

    @Override
    public List<UnifiedProvider> getProviders()
    {
        return this.unifiedVodAssetDto.getProviders();
    }

    /**
     * Resolved on each call and never cached; subclasses can override it to supply a different
     * configuration.
     */
    protected ParentalControlLockConfiguration getLockConfiguration()
    {
        return EnvironmentFactory.currentServiceFactory.provideParentalControlService().getLockConfiguration(this);
    }

    @Override
    public String getRatingIdentifier()
    {
        // A missing rating becomes an empty string, so rating lookups never receive null.
        return SCRATCHStringUtils.defaultString(this.unifiedVodAssetDto.getRatingIdentifier(), "");
    }

    @Override
    public List<String> getAdvisoryIdentifiers()
    {
        // This asset carries no advisories, so the shared no-advisory constant is returned.
        return RatedContent.NO_ADVISORY_IDENTIFIERS;
    }

    @Override
    public String getDisplayRating()
    {
        return this.displayRating;
    }

}
