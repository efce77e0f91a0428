/*
 * Simulates tuning for playback on the handheld itself: no device is contacted. Each tune call
 * records the content type and channel number, stores the number in application preferences,
 * notifies registered listeners, then returns a promise already resolved to true. Live tuning
 * keeps the requested number, while recordings and VOD assets record -1. The STB-only members come
 * as fixed no-op results from the adapter base class.
 */
package ca.evtara.fiberemote.core.stb.impl;

import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.keys.IntegerApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.impl.IntegerApplicationPreferenceKeyImpl;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.stb.TuningService;
import ca.evtara.fiberemote.core.stb.VodAssetTuningAction;
import ca.evtara.fiberemote.core.stb.state.ConsumptionPlaybackStateImpl;
import ca.evtara.fiberemote.core.stb.state.PlaybackState;
import ca.evtara.fiberemote.core.stb.state.PvrPlaybackStateImpl;
import ca.evtara.fiberemote.core.stb.state.VodPlaybackStateImpl;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;
import ca.evtara.fiberemote.ticore.epg.ChannelType;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHRegisteredListeners;

public class HandheldTuningServiceImpl extends HandheldTuningStbServiceAdapter
{
    /**
     * Defaults to -1 when nothing was saved, the same value used for recordings and VOD.
     */
    private final static IntegerApplicationPreferenceKey LAST_CHANNEL_KEY = new IntegerApplicationPreferenceKeyImpl("handled.tuning.service.lastChannel", -1);

    private final ApplicationPreferences applicationPreferences;

    private final SCRATCHRegisteredListeners<Listener> tuningServiceListeners = new SCRATCHRegisteredListeners<Listener>();
    /**
     * Read from preferences at construction, so the last number stored before a restart is
     * restored.
     */
    private int tunedChannelNumber;
    /**
     * Created with true and never updated in this class.
     */
    private final SCRATCHObservable<Boolean> activeStbAwake = SCRATCHObservables.behaviorSubject(true);
    /**
     * Stays NONE until the first tune call sets LIVE, PVR or VOD.
     */
    private ChannelType channelType = ChannelType.NONE;
    private final SerializableStandIn<TuningService> standIn;

    public HandheldTuningServiceImpl(SerializableStandIn<TuningService> standIn, ApplicationPreferences applicationPreferences)
    {
        this.standIn = standIn;
        this.applicationPreferences = applicationPreferences;
        this.tunedChannelNumber = applicationPreferences.getInt(LAST_CHANNEL_KEY);
    }

    // TuningService

    @Override
    public void registerTuningServiceListener(Listener listener)
    {
        Validate.notNull(listener);
        tuningServiceListeners.add(listener);
        // A new listener is told the current channel at once, so it does not have to wait for the
        // next tune to learn it.
        listener.onSuccess(tunedChannelNumber);
    }

    @Override
    public void unregisterTuningServiceListener(Listener listener)
    {
        Validate.notNull(listener);
        tuningServiceListeners.remove(listener);
    }

    @Override
    public SCRATCHPromise<Boolean> tuneChannelNumber(final int channelNumber)
    {
        channelType = ChannelType.LIVE;
        // The number is stored and announced without any range check.
        tunedChannelNumber = channelNumber;
        notifyListenersChannelUpdated(channelNumber);
        return SCRATCHPromise.resolved(Boolean.TRUE);
    }

    @Override
    public SCRATCHPromise<Boolean> tuneRecording(String recordingId, long watchPosition)
    {
        channelType = ChannelType.PVR;
        // -1 marks that no live channel number applies while a recording is playing.
        tunedChannelNumber = -1;
        notifyListenersChannelUpdated(-1);
        return SCRATCHPromise.resolved(Boolean.TRUE);
    }

    @Override
    public SCRATCHPromise<Boolean> tuneRecording(String recordingId)
    {
        channelType = ChannelType.PVR;
        tunedChannelNumber = -1;
        notifyListenersChannelUpdated(-1);
        return SCRATCHPromise.resolved(Boolean.TRUE);
    }

    @Override
    public SCRATCHPromise<Boolean> tuneVodAsset(VodAsset vodAsset, VodAssetTuningAction vodAssetTuningAction)
    {
        channelType = ChannelType.VOD;
        tunedChannelNumber = -1;
        notifyListenersChannelUpdated(-1);
        return SCRATCHPromise.resolved(Boolean.TRUE);
    }

    /**
     * Persists the number first, then calls onSuccess on every registered listener with that same
     * number.
     */
    private void notifyListenersChannelUpdated(final int channelNumber)
    {
        applicationPreferences.putInt(LAST_CHANNEL_KEY, channelNumber);
        tuningServiceListeners.notifyAllListeners(new SCRATCHRegisteredListeners.CallbackGenerator<Listener>()
        {
            @Override
            public void executeCallbackForListener(Listener listener)
            {
                listener.onSuccess(channelNumber);
            }
        });
    }

    @Override
    public PlaybackState generateState(EpgChannel channel, EpgScheduleItem scheduleItem, DateProvider dateProvider, DateFormatter dateFormatter, DateFormatterAccessible dateFormatterAccessible)
    {
        // Builds a new state object on each call, with this service passed in as its tuning
        // service; nothing is cached here.
        return new ConsumptionPlaybackStateImpl(channel, scheduleItem, this, dateProvider, dateFormatter, dateFormatterAccessible, false);
    }

    @Override
    public PlaybackState generateState(VodAsset vodAsset)
    {
        return new VodPlaybackStateImpl(vodAsset, this);
    }

    @Override
    public PlaybackState generateState(ProgramDetail programDetail, EpgChannel pvrChannel, EpgScheduleItem pvrScheduleItem)
    {
        return new PvrPlaybackStateImpl(pvrChannel, pvrScheduleItem, programDetail, this);
    }

    @Override
    public SCRATCHObservable<Boolean> activeStbAwake()
    {
        return activeStbAwake;
    }

    @Override
    public int getCurrentChannelNumber()
    {
        return tunedChannelNumber;
    }

    @Override
    public ChannelType getCurrentChannelType()
    {
        return channelType;
    }

    @Override
    public int getPreviouslyTunedChannelNumber()
    {
        // Returns the same value as getCurrentChannelNumber, since only one number is tracked.
        return tunedChannelNumber;
    }

    // Serialization

    protected Object writeReplace()
    {
        return standIn;
    }
}
