/*
 * Wraps a PvrRecordedRecording and forwards nearly every call to it unchanged, so subclasses can
 * override just the members they need to alter. A few members do not forward. The frequency choice
 * and the analytics product type are fixed constants. The service access id and the validity check
 * are computed through this object's own getAssetId and getNpvrToken, so overriding those in a
 * subclass also changes the derived results. Equality, hash code and string form depend only on
 * the wrapped delegate.
 */
package ca.evtara.fiberemote.core.pvr.scheduled;

import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.pvr.conflicts.PvrConflict;
import ca.evtara.fiberemote.core.pvr.datasource.PvrRecordingWarning;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.ticore.analytics.ProductTypeForAnalytics;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.session.PlayableType;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

public class BasePvrRecordedRecordingDecorator implements PvrRecordedRecording
{
    /**
     * Protected so subclasses can read the wrapped recording directly, bypassing this class's
     * overridable forwarding methods.
     */
    protected final PvrRecordedRecording delegate;

    public BasePvrRecordedRecordingDecorator(PvrRecordedRecording delegate)
    {
        // The delegate is validated before it is stored, and every forwarding method below calls
        // it without a further check.
        Validate.notNull(delegate);
        this.delegate = delegate;
    }

    @Override
    public RightsRegulated getRights()
    {
        return delegate.getRights();
    }

    @Override
    public void setRights(RightsRegulated rights)
    {
        delegate.setRights(rights);
    }

    @Override
    public String getRatingIdentifier()
    {
        return delegate.getRatingIdentifier();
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
    public KompatInstant getRecordingStartDate()
    {
        return delegate.getRecordingStartDate();
    }

    @Override
    public KompatInstant getRecordingEndDate()
    {
        return delegate.getRecordingEndDate();
    }

    @Override
    public String getNpvrToken()
    {
        return delegate.getNpvrToken();
    }

    @Override
    public KompatInstant getNpvrEarliestAvailabilityStartTime()
    {
        return delegate.getNpvrEarliestAvailabilityStartTime();
    }

    @Override
    public KompatInstant getNpvrAvailabilityStartTime()
    {
        return delegate.getNpvrAvailabilityStartTime();
    }

    @Override
    public KompatInstant getNpvrAvailabilityEndTime()
    {
        return delegate.getNpvrAvailabilityEndTime();
    }

    @Override
    public KompatInstant getNpvrLatestAvailabilityEndTime()
    {
        return delegate.getNpvrLatestAvailabilityEndTime();
    }

    @Override
    public String getRecordingId()
    {
        return delegate.getRecordingId();
    }

    @Override
    public KompatInstant getStartDate()
    {
        return delegate.getStartDate();
    }

    @Override
    public int getDurationInMinutes()
    {
        return delegate.getDurationInMinutes();
    }

    @Override
    public String getPvrSeriesDefinitionId()
    {
        return delegate.getPvrSeriesDefinitionId();
    }

    @Override
    public String getEpisodeTitle()
    {
        return delegate.getEpisodeTitle();
    }

    @Override
    public String getDescription()
    {
        return delegate.getDescription();
    }

    @Override
    public ShowType getShowType()
    {
        return delegate.getShowType();
    }

    /**
     * Does not consult the delegate: a recorded item always reports ALL, whatever frequency the
     * delegate holds.
     */
    @Override
    public FrequencyChoice getFrequencyChoice()
    {
        return FrequencyChoice.ALL;
    }

    @Override
    public KeepUntil getKeepUntil()
    {
        return delegate.getKeepUntil();
    }

    @Override
    public int getEndPaddingDurationInMinutes()
    {
        return delegate.getEndPaddingDurationInMinutes();
    }

    @Override
    public boolean isCurrentlyRecording()
    {
        return delegate.isCurrentlyRecording();
    }

    @Override
    public boolean isLocallyRecording(KompatInstant localTime)
    {
        return delegate.isLocallyRecording(localTime);
    }

    @Override
    public List<PvrRecordingWarning> getWarnings()
    {
        return delegate.getWarnings();
    }

    @Override
    public String getPvrChannelId()
    {
        return delegate.getPvrChannelId();
    }

    @Override
    public List<String> getChannelIds()
    {
        return delegate.getChannelIds();
    }

    @Override
    public String getPvrSeriesId()
    {
        return delegate.getPvrSeriesId();
    }

    @Override
    public String getEpisodeId()
    {
        return delegate.getEpisodeId();
    }

    @Override
    public String getProgramId()
    {
        return delegate.getProgramId();
    }

    @Override
    public String getTitle()
    {
        return delegate.getTitle();
    }

    @Override
    public boolean isInConflict()
    {
        return delegate.isInConflict();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<PvrConflict>> getConflictEvent()
    {
        return delegate.getConflictEvent();
    }

    @Override
    public PlayableType getPlayableType()
    {
        return delegate.getPlayableType();
    }

    /**
     * Derived through this class's getAssetId rather than the delegate directly, so a subclass
     * that overrides getAssetId changes this value too.
     */
    @Override
    public String getServiceAccessId()
    {
        return getAssetId();
    }

    @Override
    public String getAssetId()
    {
        return delegate.getAssetId();
    }

    @Override
    public String getAssetName()
    {
        return delegate.getAssetName();
    }

    @Override
    public PlaybackSessionType getPlaybackSessionType()
    {
        return delegate.getPlaybackSessionType();
    }

    @Override
    public String getProviderId()
    {
        return delegate.getProviderId();
    }

    @Override
    public String getSubProviderId()
    {
        return delegate.getSubProviderId();
    }

    /**
     * Fixed to LIVE for every wrapped recording; the delegate's own value is never read.
     */
    @Override
    public ProductTypeForAnalytics getProductTypeForAnalytics()
    {
        return ProductTypeForAnalytics.LIVE;
    }

    @Override
    public String getProgrammingId()
    {
        return delegate.getProgrammingId();
    }

    @Override
    public String getChannelIdForAnalytics()
    {
        return delegate.getChannelIdForAnalytics();
    }

    @Override
    public String getProviderNameForAnalytics()
    {
        return delegate.getProviderNameForAnalytics();
    }

    @Override
    public int getChannelNumber()
    {
        return delegate.getChannelNumber();
    }

    @Override
    public Resolution getResolution()
    {
        return delegate.getResolution();
    }

    /**
     * A recording counts as valid only when its Npvr token is non-empty. Reading the token through
     * getNpvrToken lets a subclass override feed into this check.
     */
    @Override
    public boolean isValid()
    {
        return SCRATCHStringUtils.isNotEmpty(getNpvrToken());
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // The instanceof test, rather than a class comparison, lets a subclass instance equal a
        // base decorator that wraps an equal delegate. A bare undecorated recording never equals
        // the decorator, because this test fails for it.
        if (!(o instanceof BasePvrRecordedRecordingDecorator))
        {
            return false;
        }

        BasePvrRecordedRecordingDecorator that = (BasePvrRecordedRecordingDecorator) o;

        // Equality is handed entirely to the wrapped recordings, so two decorators around equal
        // recordings compare equal.
        return delegate != null ? delegate.equals(that.delegate) : that.delegate == null;

    }

    @Override
    public int hashCode()
    {
        // Hashes only the delegate, which keeps this consistent with equals.
        return delegate != null ? delegate.hashCode() : 0;
    }

    @Override
    public String toString()
    {
        // The wrapper name is fixed text, so a subclass that does not override this prints the
        // base class name.
        return "BasePvrRecordedRecordingDecorator{" +
                "delegate=" + delegate +
                '}';
    }

    @Override
    public String getReceiverId()
    {
        return delegate.getReceiverId();
    }

    @Override
    public int getStartPaddingDurationInMinutes()
    {
        return delegate.getStartPaddingDurationInMinutes();
    }
}
