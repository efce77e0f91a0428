/*
 * Presents a ProgramSearchResultItem as a ProgramDetail, and most getters forward straight to the
 * wrapped item. The PVR series id is read once, at construction, and only when the item is a
 * ScheduleItemSearchResultItemImpl; for any other item it stays null. Getters the search item
 * cannot supply return fixed values: null for the short description, series id and cast and crew,
 * and an empty list for categories. Formatted episode strings come from ProgramUtils, fed through
 * this adapter's own getters. Equality and hash code depend only on the delegate and the captured
 * PVR series id.
 */
package ca.evtara.fiberemote.core.search.resultitem.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.fonse.ProgramUtils;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3ProgramCategory;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.PersistedPerson;
import ca.evtara.fiberemote.core.search.entity.ScheduleItemSearchResultItemImpl;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;

import java.util.Collections;
import java.util.List;

public class ProgramDetailAdapterFromProgramSearchResultItem implements ProgramDetail
{
    private final ProgramSearchResultItem delegate;
    private final String pvrSeriesId;

    public ProgramDetailAdapterFromProgramSearchResultItem(ProgramSearchResultItem programSearchResultItem)
    {
        this.delegate = programSearchResultItem;
        // Only this concrete type exposes a PVR series id, and it is read here rather than on each
        // getPvrSeriesId call.
        if (programSearchResultItem instanceof ScheduleItemSearchResultItemImpl)
        {
            this.pvrSeriesId = ((ScheduleItemSearchResultItemImpl) programSearchResultItem).getPvrSeriesId();
        }
        else
        {
            this.pvrSeriesId = null;
        }
    }

    @Override
    public String getProgramId()
    {
        return delegate.getProgramId();
    }

    @Override
    public ShowType getShowType()
    {
        return delegate.getShowType();
    }

    @Override
    public String getTitle()
    {
        return delegate.getTitle();
    }

    @Override
    public String getDescription()
    {
        return delegate.getDescription();
    }

    @Override
    public String getPvrSeriesId()
    {
        return pvrSeriesId;
    }

    @Override
    public String getShortDescription()
    {
        return null;
    }

    @Override
    public String getRatingIdentifier()
    {
        return delegate.getRatingIdentifier();
    }

    @Override
    public String getSeriesId()
    {
        return null;
    }

    @Override
    public List<EpgV3ProgramCategory> getCategories()
    {
        // Collections.emptyList gives a shared immutable list, so callers must not try to add
        // categories to it.
        return Collections.emptyList();
    }

    @Override
    public String getDisplayRating()
    {
        return delegate.getDisplayRating();
    }

    @Override
    public List<String> getAdvisoryIdentifiers()
    {
        return delegate.getAdvisoryIdentifiers();
    }

    @Override
    public int getSeasonNumber()
    {
        return delegate.getSeasonNumber();
    }

    @Override
    public int getEpisodeNumber()
    {
        return delegate.getEpisodeNumber();
    }

    @Override
    public String getFormattedEpisode()
    {
        // Season and episode are read through this object's getters, so a subclass that overrides
        // them also changes this formatted text.
        return ProgramUtils.formatSeriesEpisodeNumber(getSeasonNumber(), getEpisodeNumber());
    }

    @Override
    public String getFormattedTitleWithEpisode()
    {
        // The title comes from getTitle, and so from the delegate, before ProgramUtils combines it
        // with the season and episode numbers.
        return ProgramUtils.formatTitleWithSeriesEpisodeNumber(getTitle(), getSeasonNumber(), getEpisodeNumber());
    }

    @Override
    public List<PersistedPerson> getCastAndCrew()
    {
        // Unlike getCategories, which returns an empty list, this returns null, so callers must
        // check before iterating.
        return null;
    }

    @Override
    public String getEpisodeTitle()
    {
        return delegate.getEpisodeTitle();
    }

    @Override
    public List<Artwork> getArtworks()
    {
        return delegate.getArtworks();
    }

    @Override
    public UniversalAssetId getSeriesRootId()
    {
        return delegate.getSeriesRootId();
    }

    @Override
    public String toString()
    {
        return "ProgramDetailAdapterFromProgramSearchResultItem{" +
                "delegate=" + delegate +
                ", pvrSeriesId='" + pvrSeriesId + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        ProgramDetailAdapterFromProgramSearchResultItem that = (ProgramDetailAdapterFromProgramSearchResultItem) o;

        // Delegates are compared in a null-safe way, so two adapters whose delegates are both null
        // count as equal at this step.
        if (delegate != null ? !delegate.equals(that.delegate) : that.delegate != null)
        {
            return false;
        }
        // The PVR series id is compared the same way, so two null ids match and one null id fails
        // equality.
        return pvrSeriesId != null ? pvrSeriesId.equals(that.pvrSeriesId) : that.pvrSeriesId == null;
    }

    @Override
    public int hashCode()
    {
        // Uses the same two fields as equals, so equal adapters hash alike. A null field adds 0;
        // for example, a null delegate and a null id give 31 * 0 + 0 = 0.
        int result = delegate != null ? delegate.hashCode() : 0;
        result = 31 * result + (pvrSeriesId != null ? pvrSeriesId.hashCode() : 0);
        return result;
    }
}
