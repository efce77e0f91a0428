/*
 * Wraps another PvrSeriesRecording and forwards each interface getter to it unchanged, so a
 * subclass can override only the values it needs to alter while the rest pass through. Equality,
 * hashing and the string form are also derived solely from the wrapped recording.
 */
package ca.evtara.fiberemote.core.pvr.series;

import ca.evtara.fiberemote.core.pvr.conflicts.PvrConflict;
import ca.evtara.fiberemote.core.pvr.scheduled.FirstRunRerunChoice;
import ca.evtara.fiberemote.core.pvr.scheduled.FrequencyChoice;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepAtMost;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrSeriesRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.StartTimeChoice;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

/**
 * Each getter reads the delegate on every call and caches nothing, so values always come from the
 * wrapped recording at the moment of the call.
 */
public class BasePvrSeriesRecordingDecorator implements PvrSeriesRecording
{

    /**
     * The wrapped recording is final and set once, so a decorator always stands for the same
     * underlying recording.
     */
    private final PvrSeriesRecording delegate;

    public BasePvrSeriesRecordingDecorator(PvrSeriesRecording delegate)
    {
        // Validate.notNull guards the delegate before it is stored, since every forwarding getter
        // dereferences it without its own check.
        Validate.notNull(delegate);
        this.delegate = delegate;
    }

    @Override
    public String getUpdateUniqueId()
    {
        return delegate.getUpdateUniqueId();
    }

    @Override
    public String getRecordingSeriesId()
    {
        return delegate.getRecordingSeriesId();
    }

    @Override
    public int getEndPaddingDurationInMinutes()
    {
        return delegate.getEndPaddingDurationInMinutes();
    }

    @Override
    public String getPvrChannelId()
    {
        return delegate.getPvrChannelId();
    }

    @Override
    public List<String> getChannelIds()
    {
        // Hands back whatever list the delegate returns, with no copy made here.
        return delegate.getChannelIds();
    }

    @Override
    public int getStartPaddingDurationInMinutes()
    {
        return delegate.getStartPaddingDurationInMinutes();
    }

    @Override
    public String getPvrSeriesId()
    {
        return delegate.getPvrSeriesId();
    }

    @Override
    public KeepUntil getKeepUntil()
    {
        return delegate.getKeepUntil();
    }

    @Override
    public boolean isCancelled()
    {
        return delegate.isCancelled();
    }

    @Override
    public String getProgramId()
    {
        return delegate.getProgramId();
    }

    @Override
    public KeepAtMost getKeepAtMost()
    {
        return delegate.getKeepAtMost();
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
    public StartTimeChoice getStartTimeChoice()
    {
        return delegate.getStartTimeChoice();
    }

    /**
     * The observable is the delegate's own, so subscribers receive the wrapped recording's
     * conflict updates.
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<PvrConflict>> getConflictEvent()
    {
        return delegate.getConflictEvent();
    }

    @Override
    public FirstRunRerunChoice getFirstRunRerunChoice()
    {
        return delegate.getFirstRunRerunChoice();
    }

    @Override
    public KompatInstant getStartDate()
    {
        return delegate.getStartDate();
    }

    @Override
    public FrequencyChoice getFrequencyChoice()
    {
        return delegate.getFrequencyChoice();
    }

    @Override
    public int getPriority()
    {
        return delegate.getPriority();
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // The type test is against this base class, so instances of two different subclasses are
        // equal when their delegates are equal. The bare delegate is not equal to its wrapper
        // unless it is itself such a decorator.
        if (!(o instanceof BasePvrSeriesRecordingDecorator))
        {
            return false;
        }

        BasePvrSeriesRecordingDecorator that = (BasePvrSeriesRecordingDecorator) o;

        return delegate != null ? delegate.equals(that.delegate) : that.delegate == null;
    }

    @Override
    public int hashCode()
    {
        // Hashes the delegate alone, matching equals, so equal decorators give equal hash codes.
        return delegate != null ? delegate.hashCode() : 0;
    }

    @Override
    public String toString()
    {
        // Embeds the delegate's own string form, so log output shows the wrapped recording's
        // details.
        return "BasePvrSeriesRecordingDecorator{" +
                "delegate=" + delegate +
                '}';
    }

    @Override
    public String getReceiverId()
    {
        return delegate.getReceiverId();
    }

    @Override
    public String getEpisodeId()
    {
        return delegate.getEpisodeId();
    }
}
