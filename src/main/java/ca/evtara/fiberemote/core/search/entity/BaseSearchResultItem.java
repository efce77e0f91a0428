/*
 * Shared base for search result items. Each instance pulls the artwork, PVR, EPG channel and date
 * formatting services from the global service factory as it is constructed. It supplies defaults
 * that subclasses may override: the TV show type, no advisory identifiers and an empty display
 * rating. Parental-control artwork censoring lives here, and AssetSearchResultItemImpl extends it
 * by calling super first.
 */
package ca.evtara.fiberemote.core.search.entity;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlFieldCensorshipStrategy;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlLockConfiguration;
import ca.evtara.fiberemote.core.parentalcontrol.RatedContent;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.search.resultitem.SearchResultItem;
import ca.evtara.fiberemote.ticore.date.DateFormatter;

import com.dralanor.scratch.core.SCRATCHStringUtils;

import java.util.List;

public abstract class BaseSearchResultItem implements SearchResultItem {

    /**
     * These initializers read EnvironmentFactory.currentServiceFactory during construction, so it
     * must be set before any result item is created. Each item keeps the services that were
     * current at that moment.
     */
    protected final ArtworkService artworkService = EnvironmentFactory.currentServiceFactory.provideArtworkService();
    protected final PvrService pvrService = EnvironmentFactory.currentServiceFactory.providePvrService();
    protected final FilteredEpgChannelService channelService = EnvironmentFactory.currentServiceFactory.provideEpgChannelService();
    protected final DateFormatter dateFormatter = EnvironmentFactory.currentServiceFactory.provideDateFormatter();

    protected List<Artwork> artworkList;

    /**
     * Defaults to false. ChannelSearchResultItemImpl ignores it and derives playability from the
     * channel subscription instead.
     */
    private boolean contentPlayable;

    private String ratingIdentifier;

    @Override
    public String getRatingIdentifier() {
        // An unset rating identifier reads as an empty string, so callers never get null here.
        return SCRATCHStringUtils.defaultString(ratingIdentifier, "");
    }

    @Override
    public void hideAdultContentFields(ParentalControlLockConfiguration parentalControlLockConfiguration) {
        // Replaces the list reference with the censored result; when the flag is off, the list is
        // left as it is.
        if (parentalControlLockConfiguration.isArtworkCensored()) {
            artworkList = ParentalControlFieldCensorshipStrategy.censorArtworks(artworkList);
        }
    }

    public ShowType getShowType() {
        return ShowType.TV_SHOW;
    }

    @Override
    public List<String> getAdvisoryIdentifiers() {
        return RatedContent.NO_ADVISORY_IDENTIFIERS;
    }

    @Override
    public List<Artwork> getArtworks() {
        return artworkList;
    }

    @Override
    public String getDisplayRating() {
        return "";
    }

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    BaseSearchResultItem() {

    }

    public void setArtworkList(List<Artwork> artworkList) {
        this.artworkList = artworkList;
    }

    @Override
    public boolean isContentPlayable() {
        return contentPlayable;
    }

    @Override
    public void setContentPlayable(boolean contentPlayable) {
        this.contentPlayable = contentPlayable;
    }

    public void setRatingIdentifier(String ratingIdentifier) {
        this.ratingIdentifier = ratingIdentifier;
    }
}
