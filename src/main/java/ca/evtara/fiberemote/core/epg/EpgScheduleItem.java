package ca.evtara.fiberemote.core.epg;

import ca.evtara.fiberemote.core.artwork.ArtworkOwner;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.parentalcontrol.RatedContent;
import ca.evtara.fiberemote.core.ppv.PpvData;
import ca.evtara.fiberemote.ticore.epg.TiEpgScheduleItem;

import java.io.Serializable;

/**
 * Represents a generic EPG item meant to be displayed in the TV guide.
 */
public interface EpgScheduleItem extends TiEpgScheduleItem, ArtworkOwner, RatedContent, Serializable {

    /**
     * @return an unique string identifier for this program
     */
    String getProgrammingId();

    /**
     * @return Is this item a no airing slot
     */
    boolean isNoAiring();

    /**
     * @return Does the item allow a restart
     */
    boolean allowsRestart();

    /**
     * EpgScheduleItemDecorator forwards this and allowsRestart to its delegate independently of
     * each other.
     */
    boolean allowsLookback();

    String getSeriesId();

    String getPvrSeriesId();

    ShowType getShowType();

    /**
     * @return <code>true</code> if this programming item is still valid
     */
    boolean isValid();

    /**
     * The target route to execute to show the information about this program
     */
    String getTargetRoute();

    /**
     * The target route to execute to show the information about this program
     *
     * @param fullListing Indicates if the full list of episodes should be displayed
     */
    String getTargetRoute(boolean fullListing);

    PpvData getPpvData();

    /**
     * @return whether or not this program is a first-run, meaning it's the first time it will ever air
     */
    boolean isNew();
}
