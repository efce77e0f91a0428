/*
 * Holds the fields of a schedule-based search result and hands every channel query to a linked
 * channel item created from a channel id. While no channel id has been set, those queries fall
 * back to null, channel number 0, a single no-logo value, or an observable that never emits. Title
 * and episode title are masked together under the title censorship flag. A schedule item card
 * route is built only when program id, channel id and start date are all known.
 */
package ca.evtara.fiberemote.core.search.entity;

import ca.evtara.fiberemote.core.artwork.LogoInfo;
import ca.evtara.fiberemote.core.card.impl.CardLogoInfoManagerImpl;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlFieldCensorshipStrategy;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlLockConfiguration;
import ca.evtara.fiberemote.core.ppv.PpvData;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.search.resultitem.LinkedChannelItem;
import ca.evtara.fiberemote.core.search.resultitem.ScheduleItemSearchResultItem;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class ScheduleItemSearchResultItemImpl extends BaseSearchResultItem implements ScheduleItemSearchResultItem {

    private boolean hd;
    private long durationInMinutes;
    private String episodeTitle;
    private boolean isNew;
    private KompatInstant startDate;
    private String title;
    private String pvrSeriesId;
    private String programId;
    /**
     * Null until setChannelId is called; each call replaces it with a new item rather than
     * updating the old one.
     */
    private LinkedChannelItem linkedChannelItem;
    private PpvData ppvData;

    public ScheduleItemSearchResultItemImpl() {
    }

    @Override
    public void hideAdultContentFields(ParentalControlLockConfiguration parentalControlLockConfiguration) {
        super.hideAdultContentFields(parentalControlLockConfiguration);

        // One flag governs both the title and the episode title.
        if (parentalControlLockConfiguration.isTitleCensored()) {
            title = ParentalControlFieldCensorshipStrategy.censorTitle(title);
            episodeTitle = ParentalControlFieldCensorshipStrategy.censorEpisodeTitle(episodeTitle);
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
        // With no channel linked, emits one no-logo value sized for the requested bounds, so logo
        // consumers still receive a result.
        return linkedChannelItem == null ? SCRATCHObservables.just(CardLogoInfoManagerImpl.createNoLogo().getLogoInfo(maxWidth, maxHeight)) : linkedChannelItem.channelLogoInfo(maxWidth, maxHeight);
    }

    @Override
    public String getTargetRoute(boolean isMoveFeature) {
        if (getProgramId() != null
                && getChannelId() != null
                && getStartDate() != null) {
            // Passes the stored new flag, rating and pay-per-view data along with the identifying
            // values; the duration is passed even when it is 0.
            return RouteUtil.createScheduleItemCardRoute(getProgramId(), getChannelId(), getStartDate(), getDurationInMinutes(), isNew,
                    getShowType(), getTitle(), getRatingIdentifier(), getPpvData(), isMoveFeature
            );
        }

        // Null tells callers there is no card to open for this result.
        return null;
    }

    public void setChannelId(String channelId) {
        // The new item is built with the channelService held at the time of this call.
        linkedChannelItem = new LinkedChannelItemImpl(channelId, channelService);
    }

    @Override
    public EpgChannel getChannel() {
        return linkedChannelItem != null ? linkedChannelItem.getChannel() : null;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannel() {
        // never() rather than an empty state means subscribers simply receive nothing while no
        // channel is linked.
        return linkedChannelItem != null ? linkedChannelItem.epgChannel() : SCRATCHObservables.never();
    }

    @Override
    public long getDurationInMinutes() {
        return durationInMinutes;
    }

    @Override
    public String getEpisodeTitle() {
        return episodeTitle;
    }

    public PpvData getPpvData() {
        return ppvData;
    }

    @Override
    public String getProgramId() {
        return programId;
    }

    @Override
    public String getPvrSeriesId() {
        return pvrSeriesId;
    }

    @Override
    public void setPvrSeriesId(String pvrSeriesId) {
        this.pvrSeriesId = pvrSeriesId;
    }

    @Override
    public void setSeriesId(String seriesId) {
        // The series id is not kept by schedule items.
    }

    @Override
    public KompatInstant getStartDate() {
        return startDate;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setDurationInMinutes(long durationInMinutes) {
        this.durationInMinutes = durationInMinutes;
    }

    @Override
    public void setEpisodeTitle(String episodeTitle) {
        this.episodeTitle = episodeTitle;
    }

    public void setHd(boolean hd) {
        this.hd = hd;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setPpvData(PpvData ppvData) {
        this.ppvData = ppvData;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public void setStartDate(KompatInstant startDate) {
        this.startDate = startDate;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }
}
