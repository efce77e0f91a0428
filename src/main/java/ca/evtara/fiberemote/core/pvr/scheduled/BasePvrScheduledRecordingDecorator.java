/*
 * Wraps a PvrScheduledRecording and forwards every interface method to it unchanged, giving
 * subclasses a base where they override only the members they want to alter. Unlike the
 * recorded-recording decorator, every getter here delegates, including the frequency choice, and
 * no value is derived or fixed locally. Equality, hash code and string form depend only on the
 * wrapped delegate. The delegate is private, so subclasses reach it only through these forwarding
 * methods, which they may themselves override.
 */
package ca.evtara.fiberemote.core.pvr.scheduled;

import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.pvr.conflicts.PvrConflict;
import ca.evtara.fiberemote.core.pvr.datasource.PvrRecordingWarning;
import ca.evtara.fiberemote.core.pvr.datasource.SkipReason;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

public class BasePvrScheduledRecordingDecorator implements PvrScheduledRecording
{

    /**
     * Callers must pass a non-null recording for the forwarding methods to work. Only equals and
     * hashCode handle a null delegate: two decorators that both wrap null are treated as equal,
     * and each hashes to 0.
     */
    private final PvrScheduledRecording delegate;

    public BasePvrScheduledRecordingDecorator(PvrScheduledRecording delegate)
    {
        // Only the reference is stored and every read is forwarded, so the decorator reflects
        // later changes in the wrapped object.
        this.delegate = delegate;
    }

    @Override
    public boolean isInThePast(KompatInstant currentTime)
    {
        // The caller supplies the current time, so the past-or-future decision stays with the
        // delegate and this class holds no clock.
        return delegate.isInThePast(currentTime);
    }

    @Override
    public SkipReason skipReason()
    {
        return delegate.skipReason();
    }

    @Override
    public FrequencyChoice getFrequencyChoice()
    {
        // Forwarded here, whereas the recorded-recording decorator fixes this value to ALL.
        return delegate.getFrequencyChoice();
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
    public KompatInstant getEndDate()
    {
        return delegate.getEndDate();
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

    @Override
    public KeepUntil getKeepUntil()
    {
        return delegate.getKeepUntil();
    }

    @Override
    public Resolution getResolution()
    {
        return delegate.getResolution();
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
    public int getStartPaddingDurationInMinutes()
    {
        return delegate.getStartPaddingDurationInMinutes();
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
    public RightsRegulated getRights()
    {
        return delegate.getRights();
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
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // The instanceof test lets a subclass instance equal a base decorator that has an equal
        // delegate. A bare scheduled recording never equals its decorator, because this test fails
        // for it.
        if (!(o instanceof BasePvrScheduledRecordingDecorator))
        {
            return false;
        }

        BasePvrScheduledRecordingDecorator that = (BasePvrScheduledRecordingDecorator) o;

        // Two decorators are equal exactly when their delegates are equal, or when both wrap null.
        return delegate != null ? delegate.equals(that.delegate) : that.delegate == null;

    }

    @Override
    public int hashCode()
    {
        // Hashes only the delegate so it agrees with equals.
        return delegate != null ? delegate.hashCode() : 0;
    }

    @Override
    public String toString()
    {
        // The wrapper name is fixed text, so a subclass that does not override this prints the
        // base class name.
        return "BasePvrScheduledRecordingDecorator{" +
                "delegate=" + delegate +
                '}';
    }

    @Override
    public String getReceiverId()
    {
        return delegate.getReceiverId();
    }
}
