/*
 * Gives the handheld a full StbService and TuningService surface by answering every STB query as
 * if no set-top box were present. Availability and power checks return false, seek values are
 * zero, times and ids are null, commands resolve to false at once, and listener subscriptions are
 * ignored. Subclasses supply the tuning members that this abstract class does not implement.
 */
package ca.evtara.fiberemote.core.stb.impl;

import ca.evtara.fiberemote.core.stb.DetectedStb;
import ca.evtara.fiberemote.core.stb.StbCommandErrorListener;
import ca.evtara.fiberemote.core.stb.StbEventListener;
import ca.evtara.fiberemote.core.stb.WatchableDevice;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Collections;
import java.util.List;

/** 
 * Adapter giving no-op results for the STB features that a handheld does not support.
 ***/
abstract class HandheldTuningStbServiceAdapter implements HandheldTuningStbService
{
    /**
     * Listeners are not stored, so they never receive events; unsubscribing is likewise a no-op.
     */
    @Override
    public void subscribeStbStateUpdatedUpdated(StbEventListener stbEventListener)
    {
    }

    @Override
    public void unSubscribeStbStateUpdatedUpdated(StbEventListener stbEventListener)
    {
    }

    @Override
    public void subscribeStbCommandError(StbCommandErrorListener stbCommandErrorListener)
    {
    }

    @Override
    public void unsubscribeStbCommandError(StbCommandErrorListener stbCommandErrorListener)
    {
    }

    /**
     * Reports no STB for any id, the same answer as the overload below.
     */
    @Override
    public boolean isStbAvailable()
    {
        return false;
    }

    @Override
    public boolean isStbAvailable(String stbId)
    {
        return false;
    }

    @Override
    public boolean isStbOn()
    {
        return false;
    }

    @Override
    public boolean isStbOn(String stbId)
    {
        return false;
    }

    /**
     * A zero seek speed and a zero seek range describe a stream that cannot be seeked.
     */
    @Override
    public int currentSeekSpeed()
    {
        return 0;
    }

    @Override
    public long minSeekInSeconds()
    {
        return 0;
    }

    @Override
    public long maxSeekInSeconds()
    {
        return 0;
    }

    /**
     * Null rather than an instant, so callers must handle a missing play time; the buffer bounds
     * below behave the same way.
     */
    @Override
    public KompatInstant currentPlayTime()
    {
        return null;
    }

    @Override
    public long programElapsedTimeInMillis()
    {
        return 0;
    }

    @Override
    public KompatInstant bufferMinimumTime()
    {
        return null;
    }

    @Override
    public KompatInstant bufferMaximumTime()
    {
        return null;
    }

    @Override
    public void setStbCurrentId(String id)
    {
    }

    @Override
    public String getCurrentRecordingId()
    {
        return null;
    }

    @Override
    public String getCurrentExternalProgramId()
    {
        return null;
    }

    @Override
    public void checkAndNotifyStbsAvailability()
    {
    }

    @Override
    public List<WatchableDevice> getPairedStbsAsWatchableDevice(TvAccount tvAccount)
    {
        // Returns null, not an empty list, so callers must check for it before iterating.
        return null;
    }

    @Override
    public SCRATCHPromise<Boolean> refreshCurrentProgram()
    {
        // Each command promise is already resolved to false, so the command is reported as not
        // performed without any wait.
        return SCRATCHPromise.resolved(Boolean.FALSE);
    }

    @Override
    public SCRATCHPromise<Boolean> sendStbCommand(STBCommand command)
    {
        return SCRATCHPromise.resolved(Boolean.FALSE);
    }

    @Override
    public SCRATCHPromise<Boolean> powerOn()
    {
        return SCRATCHPromise.resolved(Boolean.FALSE);
    }

    @Override
    public SCRATCHPromise<Boolean> seekBack()
    {
        return SCRATCHPromise.resolved(Boolean.FALSE);
    }

    @Override
    public SCRATCHPromise<Boolean> seekForward()
    {
        return SCRATCHPromise.resolved(Boolean.FALSE);
    }

    @Override
    public SCRATCHPromise<Boolean> seekToBeginning()
    {
        return SCRATCHPromise.resolved(Boolean.FALSE);
    }

    @Override
    public SCRATCHPromise<Boolean> playPause()
    {
        return SCRATCHPromise.resolved(Boolean.FALSE);
    }

    @Override
    public SCRATCHPromise<Boolean> skipForward()
    {
        return SCRATCHPromise.resolved(Boolean.FALSE);
    }

    @Override
    public SCRATCHPromise<Boolean> skipBack()
    {
        return SCRATCHPromise.resolved(Boolean.FALSE);
    }

    @Override
    public SCRATCHObservable<WatchableDevice> onPairedStbAvailabilityChanged()
    {
        return SCRATCHObservables.never();
    }

    @Override
    public SCRATCHObservable<List<DetectedStb>> onDetectedStbsChanged()
    {
        // Carries an empty list of detected STBs rather than null.
        return SCRATCHObservables.just(Collections.<DetectedStb>emptyList());
    }
}
