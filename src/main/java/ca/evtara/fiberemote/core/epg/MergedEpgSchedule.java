/*
 * Presents several schedule items for one airing, each paired with the TV service it came from, as
 * a single EpgScheduleItem. At construction the factory picks a master item, and every scalar
 * getter delegates to that master. Artworks are gathered from all items, and rights come from the
 * MergedRights passed in rather than from the master. Equality and hashing cover the master, the
 * full list and the rights.
 */
package ca.evtara.fiberemote.core.epg;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.ppv.PpvData;
import ca.evtara.fiberemote.core.rights.MergedRights;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;

import com.dralanor.scratch.core.tuples.SCRATCHPair;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.List;

public class MergedEpgSchedule implements EpgScheduleItem
{
    /**
     * Must hold at least one pair, because the factory reads index 0 when choosing the master.
     */
    private final List<SCRATCHPair<TvService, EpgScheduleItem>> epgScheduleItems;
    private final MergedRights mergedRights;
    private final EpgScheduleItem masterEpgScheduleItem;

    public MergedEpgSchedule(final List<SCRATCHPair<TvService, EpgScheduleItem>> epgScheduleItems,
                             MergedRights mergedRights,
                             MergedEpgScheduleItemFactory mergedEpgScheduleItemFactory)
    {
        this.epgScheduleItems = epgScheduleItems;
        this.mergedRights = mergedRights;
        // The master is chosen once here; later changes to the list do not re-pick it.
        this.masterEpgScheduleItem = mergedEpgScheduleItemFactory.getMasterEpgScheduleItem(epgScheduleItems);
    }

    @Override
    public String getProgrammingId()
    {
        return masterEpgScheduleItem.getProgrammingId();
    }

    @Override
    public String getChannelId()
    {
        return masterEpgScheduleItem.getChannelId();
    }

    @Override
    public KompatInstant getStartDate()
    {
        return masterEpgScheduleItem.getStartDate();
    }

    @Override
    public long getDurationInMinutes()
    {
        return masterEpgScheduleItem.getDurationInMinutes();
    }

    @Override
    public KompatInstant getEndDate()
    {
        return masterEpgScheduleItem.getEndDate();
    }

    @Override
    public String getTitle()
    {
        return masterEpgScheduleItem.getTitle();
    }

    @Override
    public boolean isNew()
    {
        return masterEpgScheduleItem.isNew();
    }

    @Override
    public String getProgramId()
    {
        return masterEpgScheduleItem.getProgramId();
    }

    @Override
    public boolean isNoAiring()
    {
        return masterEpgScheduleItem.isNoAiring();
    }

    @Override
    public boolean allowsRestart()
    {
        return masterEpgScheduleItem.allowsRestart();
    }

    @Override
    public boolean allowsLookback()
    {
        return masterEpgScheduleItem.allowsLookback();
    }

    @Override
    public String getSeriesId()
    {
        return masterEpgScheduleItem.getSeriesId();
    }

    @Override
    public String getPvrSeriesId()
    {
        return masterEpgScheduleItem.getPvrSeriesId();
    }

    @Override
    public ShowType getShowType()
    {
        return masterEpgScheduleItem.getShowType();
    }

    @Override
    public boolean isValid()
    {
        return masterEpgScheduleItem.isValid();
    }

    @Override
    public String getRatingIdentifier()
    {
        return masterEpgScheduleItem.getRatingIdentifier();
    }

    @Override
    public String getDisplayRating()
    {
        return masterEpgScheduleItem.getDisplayRating();
    }

    @Override
    public List<String> getAdvisoryIdentifiers()
    {
        return masterEpgScheduleItem.getAdvisoryIdentifiers();
    }

    @Override
    public String getTargetRoute()
    {
        return masterEpgScheduleItem.getTargetRoute();
    }

    @Override
    public String getTargetRoute(boolean allowsLookback)
    {
        return masterEpgScheduleItem.getTargetRoute(allowsLookback);
    }

    @Override
    public PpvData getPpvData()
    {
        return masterEpgScheduleItem.getPpvData();
    }

    @Override
    public List<Artwork> getArtworks()
    {
        // Returns null rather than an empty list when no item has artworks. Otherwise lists are
        // joined in list order with duplicates kept; for example, items with [a], null and [b, c]
        // give [a, b, c].
        List<Artwork> artworks = null;
        for (SCRATCHPair<TvService, EpgScheduleItem> epgScheduleItem : epgScheduleItems)
        {
            final List<Artwork> newArtworks = epgScheduleItem.value1.getArtworks();
            if (newArtworks != null)
            {
                if (artworks == null)
                {
                    artworks = new ArrayList<>();
                }
                artworks.addAll(newArtworks);
            }
        }
        return artworks;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        MergedEpgSchedule that = (MergedEpgSchedule) o;

        // Compares the same three fields that hashCode combines, so equal objects hash alike.
        if (!masterEpgScheduleItem.equals(that.masterEpgScheduleItem))
            return false;
        if (!epgScheduleItems.equals(that.epgScheduleItems))
            return false;
        return mergedRights.equals(that.mergedRights);

    }

    @Override
    public int hashCode()
    {
        int result = masterEpgScheduleItem.hashCode();
        result = 31 * result + epgScheduleItems.hashCode();
        // The usual multiply-by-31 accumulation keeps field order significant.
        result = 31 * result + mergedRights.hashCode();
        return result;
    }

    @Override
    public String toString()
    {
        // Rights are left out of the text even though they take part in equals.
        return "MergedEpgSchedule{" + "masterEpgScheduleItem=" + masterEpgScheduleItem + ", epgScheduleItems=" + epgScheduleItems + '}';
    }

    public List<SCRATCHPair<TvService, EpgScheduleItem>> getEpgScheduleItems()
    {
        return epgScheduleItems;
    }

    public EpgScheduleItem getMasterEpgScheduleItem()
    {
        return masterEpgScheduleItem;
    }

    @Override
    public RightsRegulated getRights()
    {
        // Returns the merged rights, not the master item's own rights.
        return mergedRights;
    }

}
