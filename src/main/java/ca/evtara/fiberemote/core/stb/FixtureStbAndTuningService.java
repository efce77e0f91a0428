/*
 * Simulates a set-top box and tuner entirely in memory. It keeps a tuned channel from a fixed
 * list, a seek speed, and a play time inside a buffer that starts at the most recent tune, and it
 * notifies registered listeners synchronously. Tuning resets the speed, the offset and the buffer.
 * Skips move the play time and clamp it between the buffer start and now, while seek and
 * play/pause change only the speed. An optional timer chain tunes random channels repeatedly, and
 * most other remote operations resolve at once without changing state.
 */
package ca.evtara.fiberemote.core.stb;

import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.stb.impl.WatchableDeviceImpl;
import ca.evtara.fiberemote.core.stb.impl.WatchableDeviceInfoImpl;
import ca.evtara.fiberemote.core.stb.state.ConsumptionPlaybackStateImpl;
import ca.evtara.fiberemote.core.stb.state.PlaybackState;
import ca.evtara.fiberemote.core.stb.state.PvrPlaybackStateImpl;
import ca.evtara.fiberemote.core.stb.state.VodPlaybackStateImpl;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;
import ca.evtara.fiberemote.ticore.epg.ChannelType;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class FixtureStbAndTuningService implements StbControlService
{
    /**
     * Tuning listeners; being a set, adding the same listener twice keeps one entry.
     */
    private final Set<Listener> tuningServiceListeners = new HashSet<Listener>();
    private final Set<StbEventListener> stbEventListeners = new HashSet<StbEventListener>();
    private final SCRATCHBehaviorSubject<WatchableDevice> watchableDeviceObservable = SCRATCHObservables.behaviorSubject();
    private final SCRATCHObservable<List<DetectedStb>> detectedStbObservable = SCRATCHObservables.behaviorSubject();
    private final SCRATCHObservable<Boolean> activeStbAwake = SCRATCHObservables.behaviorSubject();
    /**
     * When true, tuning to channel 105 fails (see fakeFailure).
     */
    private final boolean generateTuningErrors;
    private final DateProvider dateProvider;
    private final SCRATCHTimer playTimeOffsetUpdateTimer;
    private final int randomTuneTimerRepeatTimeInSeconds;

    /**
     * Replaced with a fresh timer after every schedule call, so each scheduled callback runs on
     * its own timer.
     */
    private SCRATCHTimer autoTuneTimer;
    private SCRATCHTimerCallback timerCallback;
    private Integer tunedChannelNumber;
    /**
     * Cumulative play time offset from now in seconds; negative means behind live. Reset to 0 on
     * every tune.
     */
    private int playtimeOffsetInSeconds;
    /**
     * 1 is normal play and 0 is paused. -2 to -5 are rewind speeds and 2 to 5 are fast-forward
     * speeds.
     */
    private int currentSeekSpeed;
    private boolean isLive;
    private KompatInstant bufferStartTime;
    private KompatInstant currentPlayTime;
    /**
     * -1 until the first tune.
     */
    private Integer previousChannel;
    private final SCRATCHTimerFactory timerFactory;

    public FixtureStbAndTuningService(SCRATCHTimerFactory timerFactory, int initialTuneDelayInSeconds, int randomTuneTimerRepeatTimeInSeconds, boolean generateTuningErrors, DateProvider dateProvider)
    {
        this.generateTuningErrors = generateTuningErrors;
        this.dateProvider = dateProvider;
        this.autoTuneTimer = timerFactory.createNew();
        this.timerFactory = timerFactory;
        this.playTimeOffsetUpdateTimer = timerFactory.createNew();
        this.randomTuneTimerRepeatTimeInSeconds = randomTuneTimerRepeatTimeInSeconds;
        // A repeat time of zero or less disables auto-tuning entirely, including the initial
        // delayed tune.
        if (randomTuneTimerRepeatTimeInSeconds > 0)
        {
            this.timerCallback = createTimerCallback();
            this.autoTuneTimer.schedule(this.timerCallback, TimeUnit.SECONDS.toMillis(initialTuneDelayInSeconds));
            // The timer just scheduled keeps its callback, and the field now holds a new timer for
            // the callback's own next schedule.
            this.autoTuneTimer = timerFactory.createNew();
        }
        // Starts on the first fixture channel, 1101, so a subclass list must not be empty.
        tunedChannelNumber = channelNumbers().get(0);
        currentSeekSpeed = 1;
        isLive = true;
        // Play time and buffer start are the same instant, so playback starts at the live point
        // with an empty buffer.
        this.currentPlayTime = this.bufferStartTime = dateProvider.now();
        previousChannel = -1;

    }

    /**
     * Each completion tunes a random channel, schedules a fresh callback on the current timer
     * after randomTuneTimerRepeatTimeInSeconds, then swaps in a new timer, which forms an endless
     * chain.
     */
    private SCRATCHTimerCallback createTimerCallback()
    {
        return new SCRATCHTimerCallback()
        {
            @Override
            public void onTimeCompletion()
            {
                tuneRandomChannel();
                timerCallback = createTimerCallback();
                autoTuneTimer.schedule(timerCallback, TimeUnit.SECONDS.toMillis(randomTuneTimerRepeatTimeInSeconds));
                autoTuneTimer = timerFactory.createNew();
            }
        };
    }

    /**
     * Protected so that subclasses can supply other channels; both the constructor and random
     * tuning index into this list.
     */
    protected List<Integer> channelNumbers()
    {
        return TiCollectionsUtils.<Integer> listOf(1101, 103, 108, 109, 105, 0);
    }

    private void tuneRandomChannel()
    {
        tuneChannelNumber(randomChannelNumber());
    }

    private Integer randomChannelNumber()
    {
        Random random = new Random();
        // Uniform pick over the list, so it can return the channel already tuned.
        return channelNumbers().get(random.nextInt(channelNumbers().size()));
    }

    @Override
    public SCRATCHPromise<Boolean> sendStbCommand(final STBCommand stbCommand)
    {
        return SCRATCHPromise.resolved(true);
    }

    @Override
    public synchronized void registerTuningServiceListener(Listener listener)
    {
        // A null listener is rejected by Validate.notNull. A new listener is immediately told the
        // current channel.
        tuningServiceListeners.add(Validate.notNull(listener));
        listener.onSuccess(tunedChannelNumber);
    }

    @Override
    public synchronized void unregisterTuningServiceListener(Listener listener)
    {
        tuningServiceListeners.remove(listener);
    }

    @Override
    public synchronized void subscribeStbStateUpdatedUpdated(StbEventListener listener)
    {
        stbEventListeners.add(listener);
        // Notifies every registered listener, the new one included.
        notifyStbStateListeners();
    }

    @Override
    public synchronized void unSubscribeStbStateUpdatedUpdated(StbEventListener listener)
    {
        stbEventListeners.remove(listener);
        // Play time updates stop once the last state listener leaves.
        stopPlayTimeUpdateIfNoListeners();
    }

    private void stopPlayTimeUpdateIfNoListeners()
    {
        if (stbEventListeners.size() == 0)
        {
            playTimeOffsetUpdateTimer.cancel();
        }
    }

    @Override
    public void setStbCurrentId(String watchableDeviceId)
    {
        // Do nothing for Fixture
    }

    @Override
    public void checkAndNotifyStbsAvailability()
    {
        // Do nothing for Fixture
    }

    @Override
    public SCRATCHPromise<Boolean> refreshCurrentProgram()
    {
        return SCRATCHPromise.resolved(true);
    }

    @Override
    public synchronized SCRATCHPromise<Boolean> tuneChannelNumber(int channelNumber)
    {
        int previousChannelNumber = tunedChannelNumber;
        previousChannel = previousChannelNumber;
        tunedChannelNumber = channelNumber;
        currentSeekSpeed = 1;
        playtimeOffsetInSeconds = 0;
        // The buffer restarts at the tune instant, so later skips cannot rewind past it.
        startBuffering();

        // The listeners are copied so that callbacks can register or unregister without a
        // ConcurrentModificationException while iterating.
        List<Listener> listeners = new ArrayList<Listener>(tuningServiceListeners);
        // fakeFailure looks at the newly assigned channel. For example, with errors enabled,
        // tuning to 105 fails and the old channel is restored, but previousChannel, the speed, the
        // offset and the buffer keep their reset values.
        boolean success = !fakeFailure();
        if (!success)
        {
            tunedChannelNumber = previousChannelNumber;
        }
        for (Listener listener : listeners)
        {
            if (success)
            {
                listener.onSuccess(channelNumber);
            }
            else
            {
                listener.onFailure(previousChannelNumber, channelNumber);
            }
        }

        // A failed tune still returns a resolved promise, carrying false instead of being
        // rejected.
        return SCRATCHPromise.resolved(success);
    }

    @Override
    public SCRATCHPromise<Boolean> tuneRecording(String recordingId, long offsetInMs)
    {
        return SCRATCHPromise.resolved(true);
    }

    @Override
    public SCRATCHPromise<Boolean> tuneRecording(String recordingId)
    {
        return SCRATCHPromise.resolved(true);
    }

    @Override
    public SCRATCHPromise<Boolean> tuneVodAsset(VodAsset vodAsset, final VodAssetTuningAction action)
    {
        return SCRATCHPromise.resolved(true);
    }

    private void startBuffering()
    {
        currentPlayTime = bufferStartTime = dateProvider.now();
    }

    @Override
    public int getPreviouslyTunedChannelNumber()
    {
        return previousChannel;
    }

    /**
     * Moves the play time, marks the state live when it lands exactly on now, then notifies the
     * state listeners.
     */
    private void updateState(int offsetInSeconds)
    {
        KompatInstant now = dateProvider.now();
        offsetPlaytime(now, offsetInSeconds);
        isLive = now.equals(currentPlayTime);
        notifyStbStateListeners();
    }

    /**
     * The offset accumulates across skips. For example, with the buffer started 3 s ago, a 5 s
     * skip back gives an offset of -5, which falls before the buffer start, so the offset becomes
     * -3 and the play time becomes now minus 3 s. toSeconds truncates, so -3500 ms becomes -3.
     */
    private void offsetPlaytime(KompatInstant now, int secondsToAdd)
    {
        playtimeOffsetInSeconds += secondsToAdd;
        KompatInstant nextPlayTime = SCRATCHDateUtils.addSeconds(now, playtimeOffsetInSeconds);
        currentPlayTime = nextPlayTime;
        // For example, an offset of -10 plus a 30 s skip forward gives +20, which lies in the
        // future, so playback snaps back to live with an offset of 0.
        if (wouldBeInTheFuture(nextPlayTime))
        {
            playtimeOffsetInSeconds = 0;
            // A paused player stays paused; any other speed returns to normal play.
            if (currentSeekSpeed != 0)
            {
                currentSeekSpeed = 1;
            }

            currentPlayTime = now;
        }
        else if (wouldBeOutOfBuffer(currentPlayTime))
        {
            playtimeOffsetInSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(bufferStartTime.toEpochMilliseconds() - now.toEpochMilliseconds());
            if (currentSeekSpeed != 0)
            {
                currentSeekSpeed = 1;
            }

            currentPlayTime = SCRATCHDateUtils.addSeconds(now, playtimeOffsetInSeconds);
        }
    }

    private boolean wouldBeOutOfBuffer(KompatInstant nextPlayTime)
    {
        return nextPlayTime.compareTo(bufferStartTime) < 0;
    }

    @Override
    public SCRATCHPromise<Boolean> seekBack()
    {
        // Any speed of 0 or above jumps straight to -2, and an existing rewind steps one faster,
        // capped at -5 (so -5 stays -5). Only the speed changes; the play time does not move here.
        if (currentSeekSpeed >= 0)
        {
            currentSeekSpeed = -2;
        }
        else
        {
            currentSeekSpeed--;
        }
        currentSeekSpeed = Math.max(currentSeekSpeed, -5);
        notifyStbStateListeners();
        return SCRATCHPromise.resolved(true);
    }

    @Override
    public SCRATCHPromise<Boolean> seekForward()
    {
        // Any speed of 1 or below, rewind and pause included, jumps to 2, and faster speeds step
        // up to a cap of 5.
        if (currentSeekSpeed <= 1)
        {
            currentSeekSpeed = 2;
        }
        else
        {
            currentSeekSpeed++;
        }
        currentSeekSpeed = Math.min(currentSeekSpeed, 5);
        notifyStbStateListeners();
        return SCRATCHPromise.resolved(true);
    }

    @Override
    public SCRATCHPromise<Boolean> seekToBeginning()
    {
        // Seeking to the beginning is not supported and resolves with false.
        return SCRATCHPromise.resolved(false);
    }

    @Override
    public SCRATCHPromise<Boolean> playPause()
    {
        // Toggle: any speed other than 1 (paused or seeking) goes to normal play, and normal play
        // goes to paused.
        if (currentSeekSpeed != 1)
        {
            currentSeekSpeed = 1;
        }
        else
        {
            currentSeekSpeed = 0;
        }
        notifyStbStateListeners();
        return SCRATCHPromise.resolved(true);
    }

    @Override
    public SCRATCHPromise<Boolean> skipForward()
    {
        // A skip forces normal speed and then moves the play time 30 s forward, subject to the
        // clamp to now.
        currentSeekSpeed = 1;
        updateState(30);
        return SCRATCHPromise.resolved(true);
    }

    /**
     * A fresh now is read here, and the play time counts as being in the future when it is after
     * now or equal to it. currentPlayTime() already holds the candidate time at this point.
     */
    private boolean wouldBeInTheFuture(KompatInstant nextPlayTime)
    {
        KompatInstant now = dateProvider.now();
        return now.compareTo(nextPlayTime) < 0 || now.equals(currentPlayTime());
    }

    @Override
    public SCRATCHPromise<Boolean> skipBack()
    {
        currentSeekSpeed = 1;
        // Moves the play time 5 s back, clamped to the buffer start.
        updateState(-5);
        return SCRATCHPromise.resolved(true);
    }

    @Override
    public List<WatchableDevice> getPairedStbsAsWatchableDevice(TvAccount account)
    {
        List<WatchableDevice> watchableDeviceList = new ArrayList<WatchableDevice>();
        // Both fixture devices are backed by this same instance.
        watchableDeviceList.add(new WatchableDeviceImpl(new WatchableDeviceInfoImpl("Living Room", WatchableDeviceType.PVR, "LivingRoom"), this, this));
        watchableDeviceList.add(new WatchableDeviceImpl(new WatchableDeviceInfoImpl("Bedroom", WatchableDeviceType.RECEIVER, "Bedroom"), this, this));
        return watchableDeviceList;
    }

    @Override
    public KompatInstant currentPlayTime()
    {
        return currentPlayTime;
    }

    @Override
    public boolean isStbAvailable()
    {
        // Channel 6 reports the box as unavailable; it is not in the fixed list, so only a direct
        // tune can reach it.
        return !tunedChannelNumber.equals(6);
    }
    
    @Override
    public boolean isStbAvailable(String stbId)
    {
        return false;
    }

    @Override
    public long programElapsedTimeInMillis()
    {
        return 0;
    }

    @Override
    public KompatInstant bufferMaximumTime()
    {
        // The buffer always ends at the current instant.
        return dateProvider.now();
    }

    @Override
    public KompatInstant bufferMinimumTime()
    {
        return bufferStartTime;
    }

    @Override
    public int currentSeekSpeed()
    {
        return currentSeekSpeed;
    }

    @Override
    public SCRATCHPromise<Boolean> powerOn()
    {
        // Powering on just tunes a random fixture channel.
        tuneRandomChannel();
        return SCRATCHPromise.resolved(true);
    }

    @Override
    public void subscribeStbCommandError(StbCommandErrorListener listener)
    {
    }

    @Override
    public void unsubscribeStbCommandError(StbCommandErrorListener listener)
    {
    }

    @Override
    public int getCurrentChannelNumber()
    {
        return tunedChannelNumber;
    }

    @Override
    public ChannelType getCurrentChannelType()
    {
        return ChannelType.LIVE;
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
    public boolean isStbOn()
    {
        // Channel 5 reports the box as off, which also makes isStbOn(String) false.
        return !tunedChannelNumber.equals(5);
    }
    
    @Override
    public boolean isStbOn(String stbId)
    {
        // The box id is ignored; every id shares the single simulated state.
        return isStbOn();
    }

    @Override
    public PlaybackState generateState(EpgChannel channel, EpgScheduleItem scheduleItem, DateProvider dateProvider,
            DateFormatter eventStartFormatter, DateFormatterAccessible formatter)
    {
        return new ConsumptionPlaybackStateImpl(channel, scheduleItem, this, dateProvider, eventStartFormatter, formatter, true);
    }

    @Override
    public PlaybackState generateState(VodAsset vodAsset)
    {
        return new VodPlaybackStateImpl(vodAsset, this);
    }

    @Override
    public PlaybackState generateState(ProgramDetail programDetail, EpgChannel channel, EpgScheduleItem scheduleItem)
    {
        return new PvrPlaybackStateImpl(channel, scheduleItem, programDetail, this);
    }

    @Override
    public SCRATCHObservable<Boolean> activeStbAwake()
    {
        return activeStbAwake;
    }

    private void notifyStbStateListeners()
    {
        // The listeners are copied before iterating so that a callback may subscribe or
        // unsubscribe.
        List<StbEventListener> stbEventListenerCopy = new ArrayList<StbEventListener>(stbEventListeners);
        for (StbEventListener stbEventListener : stbEventListenerCopy)
        {
            stbEventListener.onStbCurrentlyPlayingItemChanged();
        }
    }

    private boolean fakeFailure()
    {
        // This is the only source of tuning failures, and it applies only to channel 105 with
        // errors enabled.
        return generateTuningErrors && tunedChannelNumber.equals(105);
    }

    @Override
    public SCRATCHObservable<WatchableDevice> onPairedStbAvailabilityChanged()
    {
        return watchableDeviceObservable;
    }

    @Override
    public SCRATCHObservable<List<DetectedStb>> onDetectedStbsChanged()
    {
        return detectedStbObservable;
    }

}
