/*
 * Holds a series search result: title, series ids, series root id, an artwork URL template and an
 * optional linked channel. Channel queries go to the linked channel item, with the same null, 0,
 * no-logo and never-emitting fallbacks used by schedule item results. setArtworkUrlTemplate turns
 * the stored template into the single entry of the inherited artwork list. getTargetRoute then
 * asks the artwork service to pick a series detail card template from that list before building
 * the series card route. Only the title is subject to censorship.
 */
package ca.evtara.fiberemote.core.search.entity;

import ca.evtara.fiberemote.core.artwork.ArtworkImpl;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.artwork.ArtworkType;
import ca.evtara.fiberemote.core.artwork.FonseArtworkPreferences;
import ca.evtara.fiberemote.core.artwork.LogoInfo;
import ca.evtara.fiberemote.core.card.impl.CardLogoInfoManagerImpl;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlFieldCensorshipStrategy;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlLockConfiguration;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.search.resultitem.LinkedChannelItem;
import ca.evtara.fiberemote.core.search.resultitem.SeriesSearchResultItem;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class SeriesSearchResultItemImpl extends BaseSearchResultItem implements SeriesSearchResultItem {

    private String title;
    private String seriesId;
    private String pvrSeriesId;
    private String artworkUrlTemplate;
    /**
     * Null until setChannelId is called; each call replaces it with a new item.
     */
    private LinkedChannelItem linkedChannelItem;
    private UniversalAssetId seriesRootId;

    @Override
    public void hideAdultContentFields(ParentalControlLockConfiguration parentalControlLockConfiguration) {
        super.hideAdultContentFields(parentalControlLockConfiguration);
        // The title is the only field this class masks, and only when the title censorship flag is
        // set.
        if (parentalControlLockConfiguration.isTitleCensored()) {
            title = ParentalControlFieldCensorshipStrategy.censorTitle(title);
        }
    }

    @Override
    public String getChannelId() {
        return linkedChannelItem == null ? null : linkedChannelItem.getChannelId();
    }

    @Override
    public int getChannelNumber() {
        return linkedChannelItem == null ? 0 : linkedChannelItem.getChannelNumber();
    }

    @Override
    public SCRATCHObservable<LogoInfo> channelLogoInfo(int maxWidth, int maxHeight) {
        return linkedChannelItem == null ? SCRATCHObservables.just(CardLogoInfoManagerImpl.createNoLogo().getLogoInfo(maxWidth, maxHeight)) : linkedChannelItem.channelLogoInfo(maxWidth, maxHeight);
    }

    @Override
    public EpgChannel getChannel() {
        return linkedChannelItem == null ? null : linkedChannelItem.getChannel();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannel() {
        return linkedChannelItem == null ? SCRATCHObservables.never() : linkedChannelItem.epgChannel();
    }

    @Override
    public String getTargetRoute(boolean isMoveFeature) {
        // Resolves a template from the current artwork list using aspect fill and the preferred
        // item ratio. Whichever list was last set decides the result, including the one-element
        // list built by setArtworkUrlTemplate.
        String artwork =
                artworkService.getArtworkUrlTemplate(
                        getArtworks(),
                        FonseArtworkPreferences.SERIES_DETAIL_CARD,
                        ArtworkService.ContentMode.ASPECT_FILL,
                        ArtworkRatio.getPreferredItemRatio(),
                        null);

        // Passes the resolved artwork along with the series ids, title and linked channel id.
        return RouteUtil.createSeriesCardRoute(seriesId, getChannelId(), getPvrSeriesId(), getTitle(), getSeriesRootId(), artwork, isMoveFeature);
    }

    public void setChannelId(String channelId) {
        linkedChannelItem = new LinkedChannelItemImpl(channelId, channelService);
    }

    /**
     * Overwrites any earlier artwork list with a one-element list describing the template as a
     * series banner at the preferred ratio, so getTargetRoute sees only this image.
     */
    public void setArtworkUrlTemplate(String artworkUrlTemplate) {
        this.artworkUrlTemplate = artworkUrlTemplate;
        ArtworkImpl artwork = new ArtworkImpl();
        artwork.setType(ArtworkType.SERIES_BANNER);
        artwork.setRatio(ArtworkRatio.getPreferredItemRatio());
        artwork.setUrlTemplate(artworkUrlTemplate);
        // Declares a 4000 by 3000 original size, a 4:3 source, for this artwork.
        artwork.setOriginalWidth(4000);
        artwork.setOriginalHeight(3000);
        setArtworkList(TiCollectionsUtils.listOf(artwork));
    }

    @Override
    public String toString() {
        // An unlinked channel prints as an empty string instead of null.
        EpgChannel channel = getChannel();
        String channelAsString = "";
        if (channel != null) {
            channelAsString = channel.toString();
        }
        return "SeriesSearchResultItemImpl{" +
                "title=" + title +
                ", seriesId=" + seriesId +
                ", pvrSeriesId=" + pvrSeriesId +
                ", epgChannel=" + channelAsString +
                ", artworkUrlTemplate=" + artworkUrlTemplate +
                ", seriesRootId=" + seriesRootId +
                '}';
    }

    @Override
    public String getPvrSeriesId() {
        return pvrSeriesId;
    }

    @Override
    public String getSeriesId() {
        return seriesId;
    }

    @Override
    public UniversalAssetId getSeriesRootId() {
        return seriesRootId;
    }

    @Override
    public String getArtworkUrlTemplate() {
        return artworkUrlTemplate;
    }

    /**
     * Returns false when no channel is linked, since getChannel then yields null.
     */
    @Override
    public boolean isChannelPlayable() {
        // As for channel results: playable when the linked channel is subscribed.
        EpgChannel channel = getChannel();
        return channel != null && channel.isSubscribed();
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setPvrSeriesId(String pvrSeriesId) {
        this.pvrSeriesId = pvrSeriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public void setSeriesRootId(UniversalAssetId seriesRootId) {
        this.seriesRootId = seriesRootId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
