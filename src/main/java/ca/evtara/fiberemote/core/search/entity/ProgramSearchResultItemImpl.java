/*
 * Builds program search results from either a recorded PVR recording or an EPG schedule item, each
 * optionally enriched with program details, and adds description, episode, season, recording and
 * nPVR availability fields to the schedule item result it extends. Both factories first copy the
 * primary source and then apply program detail values, taking the rating identifier from the
 * details only when the source's rating is blank. Censoring extends the parent's title masking to
 * the description. Routing prefers a recording card and falls back to the parent's schedule item
 * card when any recording value is missing.
 */
package ca.evtara.fiberemote.core.search.entity;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlFieldCensorshipStrategy;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlLockConfiguration;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.recorded.RecentRecordingStrategy;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class ProgramSearchResultItemImpl extends ScheduleItemSearchResultItemImpl implements ProgramSearchResultItem {

    /**
     * Replaced in place by hideAdultContentFields when descriptions are censored, so later reads
     * return the masked text rather than the original.
     */
    private String description;
    private String episodeId;
    /**
     * Stays 0, the int default, when no program details were given to a factory; episodeNumber
     * behaves the same way.
     */
    private int seasonNumber;
    private int episodeNumber;
    private ShowType showType;
    /**
     * This value, the end time, recording id, program id, channel id and start date must all be
     * non-null for getTargetRoute to build a recording card route.
     */
    private KompatInstant npvrAvailabilityStartTime;
    private KompatInstant npvrAvailabilityEndTime;
    private String recordingId;
    private UniversalAssetId seriesRootId;

    /**
     * Recording fields are copied first so that a non-null programDetail can then overwrite the
     * title, description and program id. The episode title, show type, duration and start date
     * always come from the recording. programDetail may be null, but the recording and the
     * strategy are dereferenced directly.
     */
    public static ProgramSearchResultItem fromPvrRecordedRecording(PvrRecordedRecording pvrRecordedRecording, ProgramDetail programDetail, RecentRecordingStrategy recentRecordingStrategy) {
        ProgramSearchResultItemImpl programSearchResultItem = new ProgramSearchResultItemImpl();
        programSearchResultItem.setHd(false);
        // The new flag comes from asking the strategy whether this recording counts as recent, not
        // from any flag on the recording.
        programSearchResultItem.setNew(recentRecordingStrategy.isRecent(pvrRecordedRecording));
        programSearchResultItem.setEpisodeId(null);
        programSearchResultItem.setTitle(pvrRecordedRecording.getTitle());
        programSearchResultItem.setEpisodeTitle(pvrRecordedRecording.getEpisodeTitle());
        programSearchResultItem.setDescription(pvrRecordedRecording.getDescription());
        programSearchResultItem.setShowType(pvrRecordedRecording.getShowType());
        programSearchResultItem.setPvrSeriesId(pvrRecordedRecording.getPvrSeriesId());
        programSearchResultItem.setDurationInMinutes(pvrRecordedRecording.getDurationInMinutes());
        // Only the first of the recording's channel ids is kept, and firstOrNull yields null when
        // there are none.
        programSearchResultItem.setChannelId(SCRATCHCollectionUtils.firstOrNull(pvrRecordedRecording.getChannelIds()));
        programSearchResultItem.setStartDate(pvrRecordedRecording.getStartDate());
        programSearchResultItem.setNpvrAvailabilityStartTime(pvrRecordedRecording.getNpvrAvailabilityStartTime());
        programSearchResultItem.setNpvrAvailabilityEndTime(pvrRecordedRecording.getNpvrAvailabilityEndTime());
        // The recording id set here is what lets getTargetRoute choose the recording card over the
        // schedule item card.
        programSearchResultItem.setRecordingId(pvrRecordedRecording.getRecordingId());
        programSearchResultItem.setProgramId(pvrRecordedRecording.getProgramId());
        programSearchResultItem.setRatingIdentifier(pvrRecordedRecording.getRatingIdentifier());

        if (programDetail != null) {
            programSearchResultItem.setSeriesId(programDetail.getSeriesId());
            programSearchResultItem.setSeasonNumber(programDetail.getSeasonNumber());
            programSearchResultItem.setTitle(programDetail.getTitle());
            programSearchResultItem.setEpisodeNumber(programDetail.getEpisodeNumber());
            programSearchResultItem.setDescription(programDetail.getDescription());
            programSearchResultItem.setArtworkList(programDetail.getArtworks());
            programSearchResultItem.setProgramId(programDetail.getProgramId());
            programSearchResultItem.setSeriesRootId(programDetail.getSeriesRootId());
            // Keeps the recording's rating unless it is blank. For example, a recording rating of
            // an empty string is replaced by the detail's rating, while a non-blank recording
            // rating wins even if the details differ.
            if (StringUtils.isBlank(programSearchResultItem.getRatingIdentifier())) {
                programSearchResultItem.setRatingIdentifier(programDetail.getRatingIdentifier());
            }
        }

        return programSearchResultItem;
    }


    /**
     * Builds a result from a schedule item, which is required, plus optional details that only add
     * season, episode, description, episode title, artwork and series root id. Unlike the
     * recording path, the details never replace the title or program id. Recording id and nPVR
     * times are left null, so these results always route through the parent's schedule item card.
     */
    public static ProgramSearchResultItem fromProgramDetails(ProgramDetail programDetail, EpgScheduleItem scheduleItem) {
        ProgramSearchResultItemImpl programSearchResultItem = new ProgramSearchResultItemImpl();
        programSearchResultItem.setHd(false);
        programSearchResultItem.setNew(scheduleItem.isNew());
        programSearchResultItem.setEpisodeId((null));
        programSearchResultItem.setShowType(scheduleItem.getShowType());
        programSearchResultItem.setSeriesId(scheduleItem.getSeriesId());
        programSearchResultItem.setPvrSeriesId(scheduleItem.getPvrSeriesId());
        programSearchResultItem.setDurationInMinutes(scheduleItem.getDurationInMinutes());
        programSearchResultItem.setChannelId(scheduleItem.getChannelId());
        programSearchResultItem.setStartDate(scheduleItem.getStartDate());
        programSearchResultItem.setTitle(scheduleItem.getTitle());
        programSearchResultItem.setProgramId(scheduleItem.getProgramId());
        programSearchResultItem.setRatingIdentifier(scheduleItem.getRatingIdentifier());
        // Pay-per-view data is set only on this path; the recording factory leaves it unset.
        programSearchResultItem.setPpvData(scheduleItem.getPpvData());

        if (programDetail != null) {
            programSearchResultItem.setSeasonNumber(programDetail.getSeasonNumber());
            programSearchResultItem.setEpisodeNumber(programDetail.getEpisodeNumber());
            programSearchResultItem.setDescription(programDetail.getDescription());
            programSearchResultItem.setEpisodeTitle(programDetail.getEpisodeTitle());
            programSearchResultItem.setArtworkList(programDetail.getArtworks());
            programSearchResultItem.setSeriesRootId(programDetail.getSeriesRootId());
            // Same blank-only rating fallback as in the recording factory.
            if (StringUtils.isBlank(programSearchResultItem.getRatingIdentifier())) {
                programSearchResultItem.setRatingIdentifier(programDetail.getRatingIdentifier());
            }
        }

        return programSearchResultItem;
    }

    public ProgramSearchResultItemImpl() {
    }

    @Override
    public void hideAdultContentFields(ParentalControlLockConfiguration parentalControlLockConfiguration) {
        // The parent runs first and masks the title and episode title; only the description is
        // added here, under its own flag.
        super.hideAdultContentFields(parentalControlLockConfiguration);

        if (parentalControlLockConfiguration.isDescriptionCensored()) {
            description = ParentalControlFieldCensorshipStrategy.censorDescription(description);
        }
    }

    /**
     * All six values must be present because the recording card route is built from them, while
     * duration and show type are passed as they are. For example, an item from fromProgramDetails
     * has no recording id, so it goes to the parent, which itself returns null unless program id,
     * channel id and start date are known.
     */
    @Override
    public String getTargetRoute(boolean isMoveFeature) {
        // A recording card route needs the full recording data; otherwise fall back to the schedule item route.
        if (getRecordingId() != null
                && getProgramId() != null
                && getChannelId() != null
                && getStartDate() != null
                && getNpvrAvailabilityStartTime() != null
                && getNpvrAvailabilityEndTime() != null) {
            return RouteUtil.createRecordingCardRoute(getRecordingId(), getStartDate(), getDurationInMinutes(), getChannelId(),
                    getProgramId(), getTitle(), getNpvrAvailabilityStartTime(), getNpvrAvailabilityEndTime(), getShowType(), isMoveFeature
            );
        }

        return super.getTargetRoute(isMoveFeature);
    }

    @Override
    public String toString() {
        // Appends the parent's toString after this class's own fields.
        return "ProgramSearchResultItemImpl{" +
                "description='" + description + '\'' +
                ", episodeId='" + episodeId + '\'' +
                ", seasonNumber=" + seasonNumber +
                ", episodeNumber=" + episodeNumber +
                ", showType=" + showType +
                ", npvrAvailabilityStartTime=" + npvrAvailabilityStartTime +
                ", npvrAvailabilityEndTime=" + npvrAvailabilityEndTime +
                ", recordingId='" + recordingId + '\'' +
                ", seriesRootId=" + seriesRootId +
                "} " + super.toString();
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public int getEpisodeNumber() {
        return episodeNumber;
    }

    public KompatInstant getNpvrAvailabilityEndTime() {
        return npvrAvailabilityEndTime;
    }

    public KompatInstant getNpvrAvailabilityStartTime() {
        return npvrAvailabilityStartTime;
    }

    public String getRecordingId() {
        return recordingId;
    }

    @Override
    public int getSeasonNumber() {
        return seasonNumber;
    }

    @Override
    public UniversalAssetId getSeriesRootId() {
        return seriesRootId;
    }

    @Override
    public ShowType getShowType() {
        return showType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public void setEpisodeNumber(int episodeNumber) {
        this.episodeNumber = episodeNumber;
    }

    public void setNpvrAvailabilityEndTime(KompatInstant npvrAvailabilityEndTime) {
        this.npvrAvailabilityEndTime = npvrAvailabilityEndTime;
    }

    public void setNpvrAvailabilityStartTime(KompatInstant npvrAvailabilityStartTime) {
        this.npvrAvailabilityStartTime = npvrAvailabilityStartTime;
    }

    public void setRecordingId(String recordingId) {
        this.recordingId = recordingId;
    }

    public void setSeasonNumber(int seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public void setSeriesRootId(UniversalAssetId seriesRootId) {
        this.seriesRootId = seriesRootId;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

}
