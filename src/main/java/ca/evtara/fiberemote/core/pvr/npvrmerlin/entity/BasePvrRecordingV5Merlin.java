/*
 * Adapts a Merlin network PVR recording record to the shared single-PVR-item API, mostly by
 * forwarding each getter to the wrapped delegate. The constructor resolves two flags once: whether
 * the configured device model is in the receiver model list from preferences, and whether the
 * network type state reports an in-home network. These cached flags choose the result of
 * getNpvrAvailabilityEndTime. A receiver at home gets the server's availability end time. Any
 * other case gets a window computed from the availability start plus a preference-configured
 * number of hours. Subclasses add recorded or scheduled behaviour and read the protected delegate
 * directly.
 */
package ca.evtara.fiberemote.core.pvr.npvrmerlin.entity;

import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.parentalcontrol.RatedContent;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.pvr.datasource.PvrRecordingV5Merlin;
import ca.evtara.fiberemote.core.pvr.datasource.PvrRecordingWarning;
import ca.evtara.fiberemote.core.pvr.entity.BaseSinglePvrItemImpl;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.authentication.PvrType;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Collection;
import java.util.List;

public abstract class BasePvrRecordingV5Merlin extends BaseSinglePvrItemImpl {
    /**
     * Equality and the hash code are based on this delegate, in addition to whatever the
     * superclass compares.
     */
    protected PvrRecordingV5Merlin delegate;
    private String tvAccountId;
    private String deviceModel;
    private SCRATCHStateData<NetworkType> networkTypeStateData;
    private ApplicationPreferences applicationPreferences;
    private DateProvider dateProvider;

    /**
     * Both flags are fixed when the object is built, so later changes to the preferences or the
     * network state do not affect an existing instance.
     */
    private final boolean isMerlinReceiver;
    private final boolean isInHomeNetwork;

    public BasePvrRecordingV5Merlin(PvrRecordingV5Merlin pvrRecordingV5Merlin,
                                    String tvAccountId,
                                    String deviceModel,
                                    SCRATCHStateData<NetworkType> networkTypeStateData,
                                    ApplicationPreferences applicationPreferences,
                                    DateProvider dateProvider) {
        this.delegate = pvrRecordingV5Merlin;
        this.tvAccountId = tvAccountId;
        this.deviceModel = deviceModel;
        this.networkTypeStateData = networkTypeStateData;
        this.applicationPreferences = applicationPreferences;
        this.dateProvider = dateProvider;

        // These calls run inside the constructor and read applicationPreferences, deviceModel and
        // networkTypeStateData, so they must stay after the assignments above or they would see
        // null fields.
        this.isMerlinReceiver = isReceiver();
        this.isInHomeNetwork = isInHome();

        // Access rights are taken from the delegate once at construction and stored through the
        // superclass.
        setRights(pvrRecordingV5Merlin.rights());
    }

    private Collection<String> getReceiverDeviceModels() {
        return applicationPreferences.getList(FonseApplicationPreferenceKeys.MERLIN_RECEIVER_DEVICE_MODELS_LIST);
    }

    @Override
    public Resolution getResolution() {
        return Resolution.UNKNOWN;
    }

    @Override
    public String getRecordingId() {
        return delegate.recordingId();
    }

    @Override
    public KompatInstant getStartDate() {
        return delegate.scheduledStartTime();
    }

    @Override
    public KompatInstant getEndDate() {
        return delegate.recordingEndTime();
    }

    @Override
    public int getDurationInMinutes() {
        // Measures from the actual recording start rather than the scheduled start returned by
        // getStartDate, so late-starting recordings report a shorter duration. The long minute
        // count is cast to int.
        return (int) SCRATCHDateUtils.minutesBetweenDates(delegate.recordingStartTime(), delegate.recordingEndTime());
    }

    @Override
    public String getPvrSeriesDefinitionId() {
        return delegate.recordingSeriesId();
    }

    @Override
    public String getEpisodeTitle() {
        return delegate.episodeTitle();
    }

    @Override
    public String getDescription() {
        return delegate.description();
    }

    @Override
    public ShowType getShowType() {
        return delegate.showType().getShowType();
    }

    @Override
    public KeepUntil getKeepUntil() {
        return delegate.keepUntil();
    }

    @Override
    public int getEndPaddingDurationInMinutes() {
        // The post-padding duration is converted to minutes and narrowed to int.
        return (int) delegate.postPadding().toMinutes();
    }

    @Override
    public int getStartPaddingDurationInMinutes() {
        //merlin not support start padding
        return 0;
    }

    @Override
    public boolean isCurrentlyRecording() {
        // Uses the injected date provider instead of the system clock, and the inclusive check
        // means a time exactly equal to the start or end still counts as recording.
        return SCRATCHDateUtils.isDateBetweenInclusive(dateProvider.now(), delegate.recordingStartTime(), delegate.recordingEndTime());
    }

    @Override
    public List<PvrRecordingWarning> getWarnings() {
        return delegate.warnings();
    }

    @Override
    public String getNpvrToken() {
        return delegate.npvrToken();
    }

    @Override
    public KompatInstant getNpvrEarliestAvailabilityStartTime() {
        return delegate.npvrEarliestAvailabilityStartTime();
    }

    @Override
    public KompatInstant getNpvrAvailabilityStartTime() {
        return delegate.npvrAvailabilityStartTime();
    }

    @Override
    public KompatInstant getNpvrAvailabilityEndTime() {
        // With a receiver in the home network, the server's latest end time is returned. A
        // receiver outside the home network, or any non-receiver, gets the shorter reach-device
        // window.
        if (isMerlinReceiver && isInHomeNetwork) {
            return getNpvrLatestAvailabilityEndTime();
        } else {
            return getReachDeviceNpvrAvailabilityEndTime();
        }
    }

    @Override
    public KompatInstant getNpvrLatestAvailabilityEndTime() {
        return delegate.npvrAvailabilityEndTime();
    }

    @Override
    public String getLockIdentifier() {
        // A null program id becomes an empty string, so callers always get a non-null identifier.
        return SCRATCHStringUtils.defaultString(delegate.epgProgramId(), "");
    }

    @Override
    public String getRatingIdentifier() {
        // The rating and display rating both return the same raw delegate value.
        return delegate.rating();
    }

    @Override
    public String getDisplayRating() {
        return delegate.rating();
    }

    @Override
    public String getPvrChannelId() {
        return delegate.tvServiceChannelId();
    }

    @Override
    public List<String> getChannelIds() {
        // Wraps the single channel id in a one-element list.
        return TiCollectionsUtils.listOf(delegate.tvServiceChannelId());
    }

    @Override
    public String getReceiverId() {
        //merlin not establish a recording/receiver relationship
        return null;
    }

    @Override
    public List<String> getAdvisoryIdentifiers() {
        return RatedContent.NO_ADVISORY_IDENTIFIERS;
    }

    @Override
    public String getPvrSeriesId() {
        return delegate.epgSeriesId();
    }

    @Override
    public String getProgramId() {
        return delegate.epgProgramId();
    }

    @Override
    public String getTitle() {
        return delegate.title();
    }

    @Override
    public PvrType getPvrType() {
        return PvrType.MERLIN;
    }

    private boolean isReceiver() {
        return getReceiverDeviceModels().contains(deviceModel);
    }

    private boolean isInHome() {
        // Any network state that is not a success counts as out of home. That sends
        // getNpvrAvailabilityEndTime to the reach-device calculation.
        if (!networkTypeStateData.isSuccess()) {
            return false;
        }
        return networkTypeStateData.getNonNullData().isInHome();
    }

    // depended on MERLIN_NPVR_REACH_RECORDING_EXPIRATION_IN_HOURS to calculate the playback window of recordings in reaching device
    private KompatInstant getReachDeviceNpvrAvailabilityEndTime() {
        // The earliest availability start is preferred, and the regular availability start is used
        // only when the earliest one is null.
        KompatInstant npvrAvailabilityStartTime = getNpvrEarliestAvailabilityStartTime() != null ? getNpvrEarliestAvailabilityStartTime() : getNpvrAvailabilityStartTime();
        if (npvrAvailabilityStartTime == null) {
            // With neither start time present there is no window to compute, so null is returned.
            return null;
        }
        // Example: with a start of 10:00 and a preference value of 48, the end time is 10:00 two
        // days later.
        int npvrReachRecordingExpirationInHours = applicationPreferences.getInt(FonseApplicationPreferenceKeys.MERLIN_NPVR_REACH_RECORDING_EXPIRATION_IN_HOURS);
        return SCRATCHDateUtils.addDuration(npvrAvailabilityStartTime, SCRATCHDuration.ofHours(npvrReachRecordingExpirationInHours));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing concrete classes means a recorded and a scheduled wrapper around equal
        // delegates are never equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        BasePvrRecordingV5Merlin that = (BasePvrRecordingV5Merlin) o;
        return delegate.equals(that.delegate);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Combines the superclass hash with the delegate hash using the usual multiplier of 31. A
        // null delegate contributes 0.
        result = 31 * result + (delegate != null ? delegate.hashCode() : 0);
        return result;
    }
}
