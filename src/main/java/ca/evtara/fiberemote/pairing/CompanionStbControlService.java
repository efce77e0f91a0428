/*
 * Connects the app's set-top-box control interface to the companion SDK's box manager. It picks
 * one paired box to control, wraps it in a command sender, and turns remote keys, channel tunes,
 * recording and VOD requests into SDK commands whose callbacks resolve Boolean promises. Property
 * observers on the manager, on each paired box and its info, and on the controlled box's tuner
 * status drive all notifications to tuning, command-error and event listeners. Playback getters
 * read a cached tuner-status snapshot that is refreshed from live data when no commands are
 * pending and frozen as a copy when commands start pending. Controlled-box selection runs at
 * construction, in setStbCurrentId and whenever the paired list changes, and each switch
 * unregisters monitoring of the old box before registering the new one.
 */
package ca.evtara.fiberemote.pairing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.stb.DetectedStb;
import ca.evtara.fiberemote.core.stb.StbCommandErrorListener;
import ca.evtara.fiberemote.core.stb.StbControlService;
import ca.evtara.fiberemote.core.stb.StbEventListener;
import ca.evtara.fiberemote.core.stb.StbService;
import ca.evtara.fiberemote.core.stb.StbServiceSeekPositionHelper;
import ca.evtara.fiberemote.core.stb.TuningService;
import ca.evtara.fiberemote.core.stb.VodAssetTuningAction;
import ca.evtara.fiberemote.core.stb.WatchableDevice;
import ca.evtara.fiberemote.core.stb.WatchableDeviceType;
import ca.evtara.fiberemote.core.stb.impl.WatchableDeviceImpl;
import ca.evtara.fiberemote.core.stb.impl.WatchableDeviceInfoImpl;
import ca.evtara.fiberemote.core.stb.state.CompanionPlaybackStateImpl;
import ca.evtara.fiberemote.core.stb.state.EmptyPlaybackStateImpl;
import ca.evtara.fiberemote.core.stb.state.PlaybackState;
import ca.evtara.fiberemote.core.stb.state.PvrPlaybackStateImpl;
import ca.evtara.fiberemote.core.stb.state.VodPlaybackStateImpl;
import ca.evtara.fiberemote.core.stb.utils.StbUtil;
import ca.evtara.fiberemote.core.utils.Throttler;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodMedia;
import ca.evtara.fiberemote.injection.component.ServiceComponent;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;
import ca.evtara.fiberemote.ticore.epg.ChannelType;
import ca.evtara.fiberemote.ticore.util.CoreInt;

import com.evtara.cts.iptv.companion.sdk.stb.PairedSTB;
import com.evtara.cts.iptv.companion.sdk.stb.STB;
import com.evtara.cts.iptv.companion.sdk.stb.STBInfo;
import com.evtara.cts.iptv.companion.sdk.stb.STBManager;
import com.evtara.cts.iptv.companion.sdk.stb.TunerStatusInfo;
import com.evtara.cts.iptv.companion.sdk.stb.command.CommandCallback;
import com.evtara.cts.iptv.companion.sdk.stb.command.CommandException;
import com.evtara.cts.iptv.companion.sdk.stb.command.OpenApplicationCommand;
import com.evtara.cts.iptv.companion.sdk.stb.command.RefreshTunerStatusInfoCommand;
import com.evtara.cts.iptv.companion.sdk.stb.command.RemoteKeyCommand;
import com.evtara.cts.iptv.companion.sdk.stb.command.STBBaseCommand;
import com.evtara.cts.iptv.companion.sdk.stb.command.TuneCommand;
import com.evtara.cts.iptv.companion.sdk.stb.impl.TunerStatusInfoImpl;
import com.evtara.cts.iptv.companion.sdk.util.PropertyObservable;
import com.evtara.cts.iptv.companion.sdk.util.PropertyObserver;
import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CompanionStbControlService implements StbControlService
{
    /**
     * One instance observes both the paired and the detected box lists and dispatches on the
     * property name it receives.
     */
    private final PropertyObserver stbManagerPropertyObserver = new StbManagerPropertyObserver();
    /**
     * Watches the Awake property of each paired box's info object and turns every change into an
     * awake notification.
     */
    private final PropertyObserver pairedStbStbInfoPropertyObserver = new PairedStbStbInfoPropertyObserver();
    /**
     * Watches Available on each paired box; removal in updatePairedSTBs must pass this same
     * instance and property name.
     */
    private final PropertyObserver pairedStbPropertyObserver = new PairedStbPropertyObserver();
    /**
     * Watches the controlled box's tuner status; it is attached in registerSTBMonitoring and
     * detached in unregisterSTBMonitoring, always for the same seven property names.
     */
    private final PropertyObserver pairedStbTunerStatusInfoPropertyObserver = new PairedStbTunerStatusInfoPropertyObserver();
    /**
     * Copy-on-write lists let a listener subscribe or unsubscribe from inside a notification loop,
     * because each loop iterates over a snapshot of the list.
     */
    private final List<StbCommandErrorListener> stbCommandErrorListeners = new CopyOnWriteArrayList<>();
    private final List<TuningService.Listener> tuningServiceListeners = new CopyOnWriteArrayList<>();
    private final List<StbEventListener> stbEventListeners = new CopyOnWriteArrayList<>();
    private final STBManager stbManager;
    /**
     * Emits once per Available change of any paired box, carrying that box wrapped as a watchable
     * device.
     */
    private final SCRATCHEvent<WatchableDevice> onPairedStbAvailabilityChangedEvent;
    /**
     * Created here without an initial value, unlike activeStbAwake below, which starts at false.
     */
    private final SCRATCHBehaviorSubject<List<DetectedStb>> onDetectedStbAvailabilityChanged;
    /**
     * Set to isStbOn() before awake listeners are called, on every Awake or Available change.
     */
    private final SCRATCHBehaviorSubject<Boolean> activeStbAwake = SCRATCHObservables.behaviorSubject(false);
    private final StbServiceSeekPositionHelper seekPositionHelper;
    private final Throttler throttler;
    /**
     * Returned by getCurrentControlledSTB while controlledSTB is null, so isStbOn, isStbAvailable
     * and the tuner observer can call methods on it without a null check.
     */
    private final PairedSTB dummyStb;
    /**
     * -1 means no channel is known; registerTuningServiceListener and registerSTBMonitoring replay
     * the value to listeners only when it is 0 or more.
     */
    private int currentTunedChannelNumber = -1;
    /**
     * Holds currentTunedChannelNumber as it was just before the last
     * updateCurrentTunedChannelNumber call.
     */
    private int previouslyTunedChannelNumber = -1;
    /**
     * Elapsed program time saved after each SeekSpeed change and compared against in
     * shouldNotifySeekSpeedUpdate.
     */
    private long lastElapsedTime;
    /**
     * The non-private fields below are assigned by serviceComponent.inject during construction;
     * they are declared nullable and remain null if the component leaves them unset.
     */
    @Nullable
    ApplicationPreferences applicationPreferences;
    @Nullable
    DateProvider dateProvider;
    @Nullable
    FilteredEpgChannelService epgChannelService;
    @Nullable
    SCRATCHObservable<SessionConfiguration> sessionConfiguration;
    /**
     * The box that commands are sent to, chosen by updateControlledSTB; null when no box is
     * paired.
     */
    @Nullable
    private PairedSTB controlledSTB;
    /**
     * Wraps controlledSTB and is set in the same step; it is null exactly when controlledSTB is
     * null, and every send path resolves false in that case.
     */
    @Nullable
    private PairedSTBCommand stbCommand;
    /**
     * Snapshot read by all playback getters: taken from the box when monitoring starts, replaced
     * by live info when pending count is zero, and by a copy when commands start pending.
     */
    @Nullable
    private TunerStatusInfo currentValidTunerStatusInfo;
    /**
     * Device id preferred when choosing the controlled box, matched ignoring case; filled with the
     * chosen box's id only while it is null.
     */
    @Nullable
    private String currentStbId;
    /**
     * Boxes that currently carry the Available and Awake observers, kept so those observers can be
     * removed when the paired list changes.
     */
    @Nullable
    private List<PairedSTB> pairedSTBs = new ArrayList<>();
    /**
     * Last schedule item passed to the channel generateState overload; it is read only by
     * toString.
     */
    @Nullable
    private EpgScheduleItem currentScheduleItemFromState;
    /**
     * Timer for delayed tune sends; a new one is created for each delayed send, and the previous
     * one is cancelled first.
     */
    private SCRATCHTimer timer;

    /**
     * The order of steps matters: the throttler reads dateProvider, which exists only after
     * injection.
     */
    public CompanionStbControlService(STBManager stbManager, CoreInt coreInt, ServiceComponent serviceComponent)
    {
        setupComponent(serviceComponent);
        this.stbManager = stbManager;
        onPairedStbAvailabilityChangedEvent = SCRATCHObservables.event();
        onDetectedStbAvailabilityChanged = SCRATCHObservables.behaviorSubject();
        // initialize runs before dummyStb, seekPositionHelper, throttler and timer are assigned,
        // so the code it reaches must not use them; field initializers such as the observers and
        // listener lists already exist.
        initialize();
        dummyStb = new DummyPairedSTB();
        lastElapsedTime = 0;
        seekPositionHelper = new StbServiceSeekPositionHelper();
        throttler = new Throttler(dateProvider, coreInt);
        timer = EnvironmentFactory.currentEnvironment.provideTimerFactory().createNew();
    }

    private void setupComponent(@NonNull ServiceComponent serviceComponent)
    {
        serviceComponent.inject(this);
    }

    private void initialize()
    {
        // Both names go to the same observer, which tells them apart by the property argument.
        stbManager.observeProperty(stbManagerPropertyObserver, "PairedSTBs");
        stbManager.observeProperty(stbManagerPropertyObserver, "DetectedSTBs");
        // Seeds selection with the current list so a box paired before construction is controlled
        // without waiting for a property change.
        updatePairedSTBs(SCRATCHCollectionUtils.nullSafe(stbManager.getPairedSTBs()));
    }

    /**
     * Overload that waits for acknowledgment before calling back.
     */
    private static SCRATCHPromise<Boolean> sendCommand(@Nullable final PairedSTBCommand stbCommand, STBBaseCommand stbBaseCommand, Success success, final SCRATCHConsumer<CommandException> error)
    {
        return sendCommand(stbCommand, stbBaseCommand, true, success, error);
    }

    /**
     * Adapts the SDK callback style to a promise: the emitter receives true on success or false on
     * failure, then the first value is converted to a promise. Each callback runs its side effect
     * before emitting, so listeners have been told by the time the promise resolves. With no
     * command sender it resolves false at once and neither callback runs.
     */
    private static SCRATCHPromise<Boolean> sendCommand(@Nullable final PairedSTBCommand stbCommand, STBBaseCommand stbBaseCommand, boolean waitAck, Success success, final SCRATCHConsumer<CommandException> error)
    {
        if (stbCommand == null)
        {
            return SCRATCHPromise.resolved(false);
        }

        return SCRATCHObservables.<Boolean>create(emitter -> stbCommand.sendCommand(stbBaseCommand, new CommandCallback()
        {
            @Override
            public void success()
            {
                success.accept();
                emitter.onNext(true);
                emitter.onComplete();
            }

            @Override
            public void failure(CommandException exception)
            {
                error.accept(exception);
                emitter.onNext(false);
                emitter.onComplete();
            }
        }, waitAck)).convert(SCRATCHPromise.<Boolean>fromFirst());
    }


    /**
     * Re-runs selection against the manager's current list; a box whose id matches ignoring case
     * becomes controlled, otherwise the first box is used and the id is still kept.
     */
    @Override
    public void setStbCurrentId(final String stbId)
    {
        currentStbId = stbId;
        updateControlledSTB(stbManager.getPairedSTBs());
    }

    @Override
    public void subscribeStbCommandError(@NonNull StbCommandErrorListener stbCommandErrorListener)
    {
        stbCommandErrorListeners.add(stbCommandErrorListener);
    }

    @Override
    public void unsubscribeStbCommandError(@NonNull StbCommandErrorListener stbCommandErrorListener)
    {
        stbCommandErrorListeners.remove(stbCommandErrorListener);
    }

    /**
     * Named keys map directly onto the SDK key enum.
     */
    private SCRATCHPromise<Boolean> createRemoteCommand(RemoteKeyCommand.RemoteKey remoteKey, StbService.STBCommand stbCommand)
    {
        RemoteKeyCommand command = new RemoteKeyCommand(remoteKey);
        return sendRemoteCommand(command, stbCommand);
    }

    /**
     * Arrow, channel, menu and transport keys go through the enum overload and digits through the
     * String overload; any command not listed resolves false without contacting the box.
     */
    @NonNull
    @Override
    public SCRATCHPromise<Boolean> sendStbCommand(@NonNull final StbService.STBCommand stbCommandType)
    {
        switch (stbCommandType)
        {
            case SELECT:
                return createRemoteCommand(RemoteKeyCommand.RemoteKey.SELECT, stbCommandType);
            case UP:
                return createRemoteCommand(RemoteKeyCommand.RemoteKey.UP, stbCommandType);
            case LEFT:
                return createRemoteCommand(RemoteKeyCommand.RemoteKey.LEFT, stbCommandType);
            case DOWN:
                return createRemoteCommand(RemoteKeyCommand.RemoteKey.DOWN, stbCommandType);
            case RIGHT:
                return createRemoteCommand(RemoteKeyCommand.RemoteKey.RIGHT, stbCommandType);
            case NUMBER_1:
                return createRemoteCommand("1", stbCommandType);
            case NUMBER_2:
                return createRemoteCommand("2", stbCommandType);
            case NUMBER_3:
                return createRemoteCommand("3", stbCommandType);
            case NUMBER_4:
                return createRemoteCommand("4", stbCommandType);
            case NUMBER_5:
                return createRemoteCommand("5", stbCommandType);
            case NUMBER_6:
                return createRemoteCommand("6", stbCommandType);
            case NUMBER_7:
                return createRemoteCommand("7", stbCommandType);
            case NUMBER_8:
                return createRemoteCommand("8", stbCommandType);
            case NUMBER_9:
                return createRemoteCommand("9", stbCommandType);
            case NUMBER_0:
                return createRemoteCommand("0", stbCommandType);
            case CHANNEL_UP:
                return createRemoteCommand(RemoteKeyCommand.RemoteKey.CHANNELUP, stbCommandType);
            case CHANNEL_DOWN:
                return createRemoteCommand(RemoteKeyCommand.RemoteKey.CHANNELDOWN, stbCommandType);
            case CHANNEL_LAST:
                return createRemoteCommand(RemoteKeyCommand.RemoteKey.RECENT, stbCommandType);
            case BACK:
                return createRemoteCommand(RemoteKeyCommand.RemoteKey.BACK, stbCommandType);
            case GUIDE:
                return createRemoteCommand(RemoteKeyCommand.RemoteKey.GUIDE, stbCommandType);
            case PVR:
                return createRemoteCommand(RemoteKeyCommand.RemoteKey.RECORDEDTV, stbCommandType);
            case ON_DEMAND:
                return createRemoteCommand(RemoteKeyCommand.RemoteKey.VOD, stbCommandType);
            case MENU:
                return createRemoteCommand(RemoteKeyCommand.RemoteKey.MENU, stbCommandType);
            case EXIT:
                return createRemoteCommand(RemoteKeyCommand.RemoteKey.EXIT, stbCommandType);
            case STOP:
                return createRemoteCommand(RemoteKeyCommand.RemoteKey.STOP, stbCommandType);
            default:
                return SCRATCHPromise.resolved(false);
        }
    }

    /**
     * Sends only the first character: "7" becomes the character 7, and an empty string would throw
     * before anything is sent.
     */
    private SCRATCHPromise<Boolean> createRemoteCommand(String key, StbService.STBCommand stbCommand)
    {
        RemoteKeyCommand command = new RemoteKeyCommand(key.charAt(0));
        return sendRemoteCommand(command, stbCommand);
    }


    /**
     * On failure every command-error listener receives the app-level command that failed, not the
     * SDK exception; success does nothing beyond resolving true.
     */
    private SCRATCHPromise<Boolean> sendRemoteCommand(final RemoteKeyCommand remoteKeyCommand, final StbService.STBCommand stbCommand)
    {
        return sendCommand(this.stbCommand, remoteKeyCommand, () -> {
        }, throwable -> {
            for (StbCommandErrorListener listener : stbCommandErrorListeners)
            {
                listener.onStbCommandError(stbCommand);
            }
        });
    }

    /**
     * Replays the current channel to a new listener when one is known, so it need not wait for the
     * next change.
     */
    @Override
    public void registerTuningServiceListener(@NonNull TuningService.Listener listener)
    {
        tuningServiceListeners.add(listener);
        if (currentTunedChannelNumber >= 0)
        {
            listener.onSuccess(currentTunedChannelNumber);
        }
    }

    @Override
    public void unregisterTuningServiceListener(@NonNull TuningService.Listener listener)
    {
        tuningServiceListeners.remove(listener);
    }

    /**
     * Reads the field once so the callbacks and a delayed send use the same sender even if
     * selection changes meanwhile.
     */
    @NonNull
    @Override
    public SCRATCHPromise<Boolean> tuneChannelNumber(final int channelNumber)
    {
        final PairedSTBCommand stbCommandLocal = stbCommand;
        if (stbCommandLocal == null)
        {
            return SCRATCHPromise.resolved(false);
        }

        // Listeners are told optimistically before the box answers: tuning 5 while on 3 sets
        // previous to 3 and current to 5 and calls onSuccess(5) now, then onSuccess(5) again on
        // acknowledgment.
        updateCurrentTunedChannelNumber(channelNumber);

        // Goes through the throttler, not sendCommand, so rapid channel changes can be delayed.
        return SCRATCHObservables.<Boolean>create(emitter -> sendThrottledCommand(stbCommandLocal, TuneCommand.commandWithTuneUrl(StbUtil.buildChannelURLCommand(channelNumber)), new CommandCallback()
        {
            @Override
            public void success()
            {
                notifyListenersChannelUpdated(channelNumber);
                emitter.onNext(true);
                emitter.onComplete();
            }

            @Override
            public void failure(CommandException exception)
            {
                // On failure the current number is reset from the snapshot's channel, and
                // listeners get onFailure with that derived value as both arguments.
                String currentChannelNumber = currentValidTunerStatusInfo.getChannelNumber();
                currentTunedChannelNumber = StbUtil.adjustChannelNumberForBounds(currentChannelNumber);
                notifyListenersChannelTuneFail(currentTunedChannelNumber);
                emitter.onNext(false);
                emitter.onComplete();
            }
        })).convert(SCRATCHPromise.<Boolean>fromFirst());
    }

    /**
     * Success reports the EPG service's PVR channel number when it is 0 or more and a failure with
     * it otherwise; a command error also reports failure with that number.
     */
    @NonNull
    @Override
    public SCRATCHPromise<Boolean> tuneRecording(final String recordingId, final long epochSeconds)
    {
        return sendCommand(stbCommand, TuneCommand.commandWithTuneUrl(StbUtil.buildRecordingURLCommand(recordingId, epochSeconds)), () -> {
            final int pvrChannelNumber = epgChannelService.getPvrChannelNumber();
            if (pvrChannelNumber >= 0)
            {
                notifyListenersChannelUpdated(pvrChannelNumber);
            }
            else
            {
                notifyListenersChannelTuneFail(pvrChannelNumber);
            }
        }, error -> notifyListenersChannelTuneFail(epgChannelService.getPvrChannelNumber()));
    }

    /**
     * Same notifications as the time-based overload, but the box is told which recording to play
     * by its external id.
     */
    @NonNull
    @Override
    public SCRATCHPromise<Boolean> tuneRecording(final String externalId)
    {
        return sendCommand(stbCommand, TuneCommand.commandWithRecordingId(externalId), () -> {
            final int pvrChannelNumber = epgChannelService.getPvrChannelNumber();
            if (pvrChannelNumber >= 0)
            {
                notifyListenersChannelUpdated(pvrChannelNumber);
            }
            else
            {
                notifyListenersChannelTuneFail(pvrChannelNumber);
            }
        }, error -> notifyListenersChannelTuneFail(epgChannelService.getPvrChannelNumber()));
    }

    /**
     * Cancels the timer holding any earlier scheduled send before deciding; a positive throttler
     * delay schedules this send on a fresh timer, while zero or less sends at once.
     */
    private void sendThrottledCommand(final PairedSTBCommand stbCommand, final STBBaseCommand stbBaseCommand, final CommandCallback callback)
    {
        timer.cancel();
        final int throttlingDelayForNewAction = throttler.getThrottlingDelayInMillisForNewAction();
        if (throttlingDelayForNewAction > 0)
        {
            timer = EnvironmentFactory.currentEnvironment.provideTimerFactory().createNew();
            timer.schedule(() -> stbCommand.sendCommand(stbBaseCommand, callback), throttlingDelayForNewAction);
        }
        else
        {
            stbCommand.sendCommand(stbBaseCommand, callback);
        }
    }

    /**
     * Opens an application on the box with the URL from getTuningUrl; the promise carries only the
     * acknowledgment outcome and no listener is told.
     */
    @NonNull
    @Override
    public SCRATCHPromise<Boolean> tuneVodAsset(@NonNull final VodAsset vodAsset, VodAssetTuningAction vodAssetTuningAction)
    {
        // A null asset or no controlled STB resolves false without contacting the STB.
        if (vodAsset == null || controlledSTB == null)
        {
            return SCRATCHPromise.resolved(false);
        }

        return sendCommand(stbCommand, new OpenApplicationCommand(getTuningUrl(vodAsset, vodAssetTuningAction)), () -> {
            // No need to do anything on success
        }, error -> {
            // No need to do anything on failure
        });
    }

    /**
     * Feature and preview look for a media of the action's media type and fall back to the item
     * URL built from the asset's mds id; any other action uses the item URL. Both builders read
     * controlledSTB's client version, so callers must have a controlled box, as tuneVodAsset
     * checks.
     */
    private String getTuningUrl(final VodAsset vodAsset, final VodAssetTuningAction vodAssetTuningAction)
    {
        final String url;

        switch (vodAssetTuningAction)
        {
            case FEATURE:
            case PREVIEW:
                final String vodAssetUrlForMedia = getVodAssetUrlForMedia(vodAsset.getMedias(), vodAssetTuningAction.getVodMediaType());
                url = (vodAssetUrlForMedia != null ? vodAssetUrlForMedia : getVodAssetItemUrl(vodAsset.getMdsId()));
                break;
            default:
                url = getVodAssetItemUrl(vodAsset.getMdsId());
                break;
        }
        return url;
    }

    /**
     * The first argument is always the currentTunedChannelNumber field and the second is the
     * caller's value, so in tuneChannelNumber's failure path the two are equal.
     */
    private void notifyListenersChannelTuneFail(final int currentChannelNumber)
    {
        for (TuningService.Listener listener : tuningServiceListeners)
        {
            listener.onFailure(currentTunedChannelNumber, currentChannelNumber);
        }
    }

    private void notifyListenersChannelUpdated(final int currentChannelNumber)
    {
        for (TuningService.Listener listener : tuningServiceListeners)
        {
            listener.onSuccess(currentChannelNumber);
        }
    }

    /**
     * Tells whether a seek speed change should be notified, by comparing the elapsed time with the
     * last known one and the direction of the current seek speed.
     *
     * @return true to notify that seek speed changed, false to ignore it
     */
    private boolean shouldNotifySeekSpeedUpdate()
    {
        // Elapsed time is recomputed for each term, and speed 0 counts as forward. For example,
        // elapsed 40000 after 30000 at speed 2 gives true, 20000 after 30000 at speed 2 gives
        // false, and 20000 after 30000 at speed -2 gives true.
        return programElapsedTimeInMillis() == 0
                || (programElapsedTimeInMillis() > lastElapsedTime && currentSeekSpeed() >= 0)
                || (programElapsedTimeInMillis() < lastElapsedTime && currentSeekSpeed() < 0)
                || programElapsedTimeInMillis() == lastElapsedTime;
    }

    private void notifyStbCurrentlyPlayingItemChangedListeners()
    {
        for (StbEventListener listener : stbEventListeners)
        {
            listener.onStbCurrentlyPlayingItemChanged();
        }
    }

    private void notifyStbInfoChangedListeners()
    {
        for (StbEventListener listener : stbEventListeners)
        {
            listener.onStbInfoChanged();
        }
    }

    /**
     * The observable is updated before listeners run, so a listener reading activeStbAwake sees
     * the new value.
     */
    private void notifyStbAwakeChangedListeners()
    {
        activeStbAwake.notifyEvent(isStbOn());
        for (StbEventListener listener : stbEventListeners)
        {
            listener.onStbAwakeChanged();
        }
    }

    /**
     * Saves the outgoing number first so getPreviouslyTunedChannelNumber returns it, then calls
     * onSuccess with the new number.
     */
    private void updateCurrentTunedChannelNumber(int channelNumber)
    {
        previouslyTunedChannelNumber = currentTunedChannelNumber;
        currentTunedChannelNumber = channelNumber;
        notifyListenersChannelUpdated(currentTunedChannelNumber);
    }

    /**
     * Selection runs before pairedSTBs is replaced, so the Awake loops in register and unregister
     * monitoring act on the previous list; after that, Available and Awake observers move from the
     * old boxes to the new ones.
     */
    private void updatePairedSTBs(List<PairedSTB> newPairedSTBs)
    {
        updateControlledSTB(newPairedSTBs);

        if (pairedSTBs != null)
        {
            for (PairedSTB stb : pairedSTBs)
            {
                // Removal needs the same observer instance and property name that were used when
                // observing.
                stb.removePropertyObserver(pairedStbPropertyObserver, "Available");
                stb.getSTBInfo().removePropertyObserver(pairedStbStbInfoPropertyObserver, "Awake");
            }
        }

        pairedSTBs = newPairedSTBs;

        for (PairedSTB pairedSTB : pairedSTBs)
        {
            pairedSTB.observeProperty(pairedStbPropertyObserver, "Available");
            pairedSTB.getSTBInfo().observeProperty(pairedStbStbInfoPropertyObserver, "Awake");
        }

    }

    /**
     * Chooses the box whose id matches currentStbId, otherwise the first box; an empty list
     * selects none. Monitoring is rebuilt only when the chosen object differs by identity, so an
     * unchanged list does nothing. Example: boxes A and B with currentStbId "b" selects B, while
     * "c" selects A and keeps "c".
     */
    protected void updateControlledSTB(final List<PairedSTB> newPairedSTBs)
    {
        final PairedSTB newControlledSTB;

        if (newPairedSTBs.size() > 0)
        {
            PairedSTB activeSTB = findActiveStb(newPairedSTBs);
            newControlledSTB = activeSTB != null ? activeSTB : newPairedSTBs.get(0);
            // Only a missing id is filled in; an unmatched id is kept, so a box with that id that
            // shows up later will be selected.
            if (currentStbId == null)
            {
                currentStbId = newControlledSTB.getDeviceId();
            }
        }
        else
        {
            newControlledSTB = null;
        }

        if (newControlledSTB != controlledSTB)
        {
            // Must run while controlledSTB still holds the old box, because unregistering reads
            // that field.
            unregisterSTBMonitoring();
            controlledSTB = newControlledSTB;
            if (newControlledSTB != null)
            {
                stbCommand = new PairedSTBCommand(newControlledSTB);
                registerSTBMonitoring();
            }
            else
            {
                stbCommand = null;
            }
        }
    }

    /**
     * Returns null when currentStbId is null, since equalsIgnoreCase(null) is false for every box.
     */
    private PairedSTB findActiveStb(List<PairedSTB> stbs)
    {
        return getPairedStbByDeviceId(stbs, currentStbId);
    }

    /**
     * Searches the manager's live list rather than the cached pairedSTBs.
     */
    private PairedSTB getPairedStbByDeviceId(String stbId)
    {
        return this.getPairedStbByDeviceId(stbManager.getPairedSTBs(), stbId);
    }

    /**
     * Matches ignoring case and returns the first match; an empty list or no match gives null.
     */
    private PairedSTB getPairedStbByDeviceId(List<PairedSTB> stbs, String stbId)
    {
        for (PairedSTB stb : stbs)
        {
            if (stb.getDeviceId().equalsIgnoreCase(stbId))
            {
                return stb;
            }
        }

        return null;
    }

    /**
     * Takes the box's live tuner status as the snapshot, derives the channel from it, attaches the
     * seven tuner observers and the Awake observers, and replays the channel if it is 0 or more.
     */
    private void registerSTBMonitoring()
    {
        if (controlledSTB != null)
        {
            currentValidTunerStatusInfo = controlledSTB.getTunerStatusInfo();
            currentTunedChannelNumber = StbUtil.adjustChannelNumberForBounds(currentValidTunerStatusInfo.getChannelNumber());
            currentValidTunerStatusInfo.observeProperty(pairedStbTunerStatusInfoPropertyObserver, "ChannelNumber");
            currentValidTunerStatusInfo.observeProperty(pairedStbTunerStatusInfoPropertyObserver, "SeekSpeed");
            currentValidTunerStatusInfo.observeProperty(pairedStbTunerStatusInfoPropertyObserver, "ProgramExternalId");
            currentValidTunerStatusInfo.observeProperty(pairedStbTunerStatusInfoPropertyObserver, "CurrentSeek");
            currentValidTunerStatusInfo.observeProperty(pairedStbTunerStatusInfoPropertyObserver, "ProgramSeekPosition");
            currentValidTunerStatusInfo.observeProperty(pairedStbTunerStatusInfoPropertyObserver, "PendingCount");
            currentValidTunerStatusInfo.observeProperty(pairedStbTunerStatusInfoPropertyObserver, "ErrorCount");

            for (PairedSTB stb : pairedSTBs)
            {
                stb.getSTBInfo().observeProperty(pairedStbStbInfoPropertyObserver, "Awake");
            }

            if (currentTunedChannelNumber >= 0)
            {
                notifyListenersChannelUpdated(currentTunedChannelNumber);
            }
            // Auto refresh is enabled last, once the observers are in place to receive its
            // updates.
            controlledSTB.enableAutoRefresh();
        }
        else
        {
            currentTunedChannelNumber = -1;
        }
    }

    /**
     * Mirrors registration: auto refresh is disabled first, then the same observers are removed.
     * currentValidTunerStatusInfo and currentTunedChannelNumber are left unchanged.
     */
    private void unregisterSTBMonitoring()
    {
        if (controlledSTB != null)
        {
            controlledSTB.disableAutoRefresh();
            PropertyObservable tunerStatusInfo = controlledSTB.getTunerStatusInfo();
            tunerStatusInfo.removePropertyObserver(pairedStbTunerStatusInfoPropertyObserver, "ChannelNumber");
            tunerStatusInfo.removePropertyObserver(pairedStbTunerStatusInfoPropertyObserver, "SeekSpeed");
            tunerStatusInfo.removePropertyObserver(pairedStbTunerStatusInfoPropertyObserver, "ProgramExternalId");
            tunerStatusInfo.removePropertyObserver(pairedStbTunerStatusInfoPropertyObserver, "CurrentSeek");
            tunerStatusInfo.removePropertyObserver(pairedStbTunerStatusInfoPropertyObserver, "ProgramSeekPosition");
            tunerStatusInfo.removePropertyObserver(pairedStbTunerStatusInfoPropertyObserver, "PendingCount");
            tunerStatusInfo.removePropertyObserver(pairedStbTunerStatusInfoPropertyObserver, "ErrorCount");

            for (PairedSTB stb : pairedSTBs)
            {
                stb.getSTBInfo().removePropertyObserver(pairedStbStbInfoPropertyObserver, "Awake");
            }
        }
    }

    /**
     * Sends the key and reports acknowledgment only; unlike sendRemoteCommand, no error listener
     * is told of a failure.
     */
    private SCRATCHPromise<Boolean> sendRemoteKeyCommand(RemoteKeyCommand.RemoteKey remoteKey)
    {
        return sendCommand(stbCommand, new RemoteKeyCommand(remoteKey), () -> {
            // No need to do anything on success
        }, error -> {
            // No need to do anything on failure
        });
    }

    @NonNull
    @Override
    public SCRATCHPromise<Boolean> refreshCurrentProgram()
    {
        return sendCommand(stbCommand, new RefreshTunerStatusInfoCommand(), () -> {
            // No need to do anything on success
        }, error -> {
            // No need to do anything on failure
        });
    }

    @Override
    public void subscribeStbStateUpdatedUpdated(@NonNull StbEventListener stbEventListener)
    {
        stbEventListeners.add(stbEventListener);
    }

    @Override
    public void unSubscribeStbStateUpdatedUpdated(@NonNull StbEventListener stbEventListener)
    {
        stbEventListeners.remove(stbEventListener);
    }

    /**
     * With no controlled box, the info of the fallback box from getCurrentControlledSTB is used.
     */
    @Override
    public boolean isStbOn()
    {
        STBInfo stbInfo = getCurrentControlledSTB().getSTBInfo();
        return (stbInfo != null) && stbInfo.isAwake();
    }

    /**
     * Looks the id up ignoring case in the manager's list; false when no box matches or its info
     * is null.
     */
    @Override
    public boolean isStbOn(final String deviceId)
    {
        final PairedSTB pairedSTB = this.getPairedStbByDeviceId(deviceId);
        STBInfo stbInfo = (pairedSTB != null) ? pairedSTB.getSTBInfo() : null;
        return (stbInfo != null) && stbInfo.isAwake();
    }

    @Override
    public boolean isStbAvailable()
    {
        return getCurrentControlledSTB().isAvailable();
    }

    /**
     * False when no paired box has this id, ignoring case.
     */
    @Override
    public boolean isStbAvailable(final String deviceId)
    {
        final PairedSTB pairedSTB = this.getPairedStbByDeviceId(deviceId);
        return (pairedSTB != null) && pairedSTB.isAvailable();
    }

    @NonNull
    @Override
    public SCRATCHPromise<Boolean> seekBack()
    {
        return sendRemoteKeyCommand(RemoteKeyCommand.RemoteKey.REWIND);
    }

    @NonNull
    @Override
    public SCRATCHPromise<Boolean> seekForward()
    {
        return sendRemoteKeyCommand(RemoteKeyCommand.RemoteKey.FORWARD);
    }

    /**
     * Not supported by this implementation; it resolves false without sending anything.
     */
    @NonNull
    @Override
    public SCRATCHPromise<Boolean> seekToBeginning()
    {
        return SCRATCHPromise.resolved(false);
    }

    @NonNull
    @Override
    public SCRATCHPromise<Boolean> playPause()
    {
        return sendRemoteKeyCommand(RemoteKeyCommand.RemoteKey.PLAYPAUSE);
    }

    /**
     * The box's speed is converted using the snapshot's asset type; 0 when the snapshot has no
     * speed.
     */
    @Override
    public int currentSeekSpeed()
    {
        if (currentValidTunerStatusInfo.getSeekSpeed() != null)
        {
            return StbUtil.getSeekSpeedFromStbSpeed(currentValidTunerStatusInfo.getSeekSpeed(), currentValidTunerStatusInfo.getAssetType());
        }
        return 0;
    }

    /**
     * Seek bounds come from the snapshot and default to 0 when absent.
     */
    @Override
    public long minSeekInSeconds()
    {
        if (currentValidTunerStatusInfo.getMinSeek() != null)
        {
            return currentValidTunerStatusInfo.getMinSeek();
        }
        return 0L;
    }

    @Override
    public long maxSeekInSeconds()
    {
        if (currentValidTunerStatusInfo.getMaxSeek() != null)
        {
            return currentValidTunerStatusInfo.getMaxSeek();
        }
        return 0L;
    }

    @NonNull
    @Override
    public SCRATCHPromise<Boolean> skipForward()
    {
        return sendRemoteKeyCommand(RemoteKeyCommand.RemoteKey.SKIPFORWARD);
    }

    @NonNull
    @Override
    public SCRATCHPromise<Boolean> skipBack()
    {
        return sendRemoteKeyCommand(RemoteKeyCommand.RemoteKey.SKIPBACK);
    }

    @Override
    public KompatInstant currentPlayTime()
    {
        return getCurrentSeekDate();
    }

    /**
     * Derived by the helper from the seek position last passed to refresh, together with the
     * current converted speed.
     */
    @Override
    public long programElapsedTimeInMillis()
    {
        return seekPositionHelper.getSeekPosition(currentSeekSpeed());
    }

    /**
     * Combines elapsed time with the snapshot's program start and duration and the provider's
     * current time.
     */
    private KompatInstant getCurrentSeekDate()
    {
        return StbUtil.getCurrentSeekDate(programElapsedTimeInMillis(), currentValidTunerStatusInfo.getProgramStartTime(), currentValidTunerStatusInfo.getProgramDuration(), dateProvider);
    }

    /**
     * A null account returns every paired box; otherwise only boxes whose account id equals the
     * account's external id. New device objects are built on each call.
     */
    @NonNull
    @Override
    public List<WatchableDevice> getPairedStbsAsWatchableDevice(@Nullable final TvAccount tvAccount)
    {
        List<WatchableDevice> allStbsAsWatchable = new ArrayList<>();
        for (PairedSTB devicePairedSTB : stbManager.getPairedSTBs())
        {
            if (tvAccount == null || devicePairedSTB.getTvAccountId().equals(tvAccount.getExternalId()))
            {
                allStbsAsWatchable.add(pairedStbAsWatchableDevice(devicePairedSTB));
            }
        }
        return allStbsAsWatchable;
    }

    private WatchableDevice pairedStbAsWatchableDevice(final PairedSTB pairedSTB)
    {
        // The device type comes from disk presence and the id from the box, so devices for the
        // same box compare by content, not by identity.
        return new WatchableDeviceImpl(new WatchableDeviceInfoImpl(pairedSTB.getFriendlyName(), getWatchableTypeFromPairedStb(pairedSTB), pairedSTB.getDeviceId()), this, this);
    }


    /**
     * Both buffer bounds return the current time, so the reported buffer window has zero length.
     */
    @Override
    public KompatInstant bufferMinimumTime()
    {
        //Keep the date up to date
        return this.dateProvider.now();
    }

    @Override
    public KompatInstant bufferMaximumTime()
    {
        //Keep the date up to date
        return this.dateProvider.now();
    }

    @NonNull
    @Override
    public SCRATCHPromise<Boolean> powerOn()
    {
        return sendRemoteKeyCommand(RemoteKeyCommand.RemoteKey.POWERON);
    }

    /**
     * Like the other tuner getters, this reads the snapshot, so while commands are pending it
     * reflects the state from before they began.
     */
    @Nullable
    @Override
    public String getCurrentExternalProgramId()
    {
        return StbUtil.programIdFromStbExternalId(currentValidTunerStatusInfo.getProgramExternalId());
    }

    @Override
    public int getCurrentChannelNumber()
    {
        return StbUtil.adjustChannelNumberForBounds(currentValidTunerStatusInfo.getChannelNumber());
    }

    @Override
    public ChannelType getCurrentChannelType()
    {
        return StbUtil.getChannelTypeForCompanionAssetType(currentValidTunerStatusInfo.getAssetType());
    }

    /**
     * A box whose info reports a disk is PVR; a null box, null info or no disk gives RECEIVER.
     */
    private WatchableDeviceType getWatchableTypeFromPairedStb(PairedSTB pairedSTB)
    {
        WatchableDeviceType type = WatchableDeviceType.RECEIVER;
        if (pairedSTB != null)
        {
            final STBInfo stbInfo = pairedSTB.getSTBInfo();
            if (stbInfo != null && stbInfo.isDiskPresent())
            {
                type = WatchableDeviceType.PVR;
            }
        }
        return type;
    }

    /**
     * Records the schedule item for toString. A channel with a type other than NONE gives a
     * companion state; otherwise an empty NONE state carrying the current tuned number.
     */
    @Override
    public PlaybackState generateState(@Nullable EpgChannel epgChannel, EpgScheduleItem epgScheduleItem, DateProvider dateProvider, DateFormatter dateFormatter, DateFormatterAccessible dateFormatterAccessible)
    {
        currentScheduleItemFromState = epgScheduleItem;
        if (epgChannel != null && epgChannel.getType() != ChannelType.NONE)
        {
            return new CompanionPlaybackStateImpl(epgChannel, epgScheduleItem, this, dateFormatter, dateFormatterAccessible);
        }
        return new EmptyPlaybackStateImpl(ChannelType.NONE, currentTunedChannelNumber, false);
    }

    @Override
    public PlaybackState generateState(@NonNull VodAsset vodAsset)
    {
        return new VodPlaybackStateImpl(vodAsset, this);
    }

    @Override
    public PlaybackState generateState(@Nullable ProgramDetail pvrProgramDetail, EpgChannel epgChannel, EpgScheduleItem epgScheduleItem)
    {
        return new PvrPlaybackStateImpl(epgChannel, epgScheduleItem, pvrProgramDetail, this);
    }

    /**
     * Only PVR playback carries a recording id in the tune URL; other channel types return null.
     */
    @Nullable
    @Override
    public String getCurrentRecordingId()
    {
        if (getCurrentChannelType() == ChannelType.PVR)
        {
            return StbUtil.getRecordingIdFromTunedUrl(currentValidTunerStatusInfo.getTuneUrl());
        }
        return null;
    }

    /**
     * The first media whose type equals the requested one wins; null when none matches, which
     * makes getTuningUrl fall back to the item URL.
     */
    private String getVodAssetUrlForMedia(List<VodMedia> vodAssetMedias, VodMedia.Type type)
    {
        String mediaId = null;

        for (VodMedia media : SCRATCHCollectionUtils.nullSafe(vodAssetMedias))
        {
            if (media.getType().equals(type))
            {
                mediaId = media.getMediaId();
                break;
            }
        }
        String assetMediaUrl = null;
        if (mediaId != null)
        {
            //noinspection ConstantConditions
            assetMediaUrl = StbUtil.getPlayVodMediaUrl(mediaId, controlledSTB.getSTBInfo().getClientVersion(), applicationPreferences);
        }
        return assetMediaUrl;
    }

    private String getVodAssetItemUrl(final String mdsId)
    {
        //noinspection ConstantConditions
        return StbUtil.getVodAssetUrl(mdsId, controlledSTB.getSTBInfo().getClientVersion(), applicationPreferences);
    }


    @NonNull
    @Override
    public String toString()
    {
        return "CompanionStbControlService{" +
                "applicationPreferences=" + applicationPreferences +
                ", stbManager=" + stbManager +
                ", dateProvider=" + dateProvider +
                ", epgChannelService=" + epgChannelService +
                ", controlledSTB=" + controlledSTB +
                ", stbCommand=" + stbCommand +
                ", stbCommandErrorListeners=" + stbCommandErrorListeners +
                ", tuningServiceListeners=" + tuningServiceListeners +
                ", stbEventListeners=" + stbEventListeners +
                ", currentTunedChannelNumber=" + currentTunedChannelNumber +
                ", previouslyTunedChannelNumber=" + previouslyTunedChannelNumber +
                ", currentStbId='" + currentStbId + '\'' +
                ", currentScheduleItemFromState=" + currentScheduleItemFromState +
                '}';
    }

    /**
     * Intentionally empty here.
     */
    @Override
    public void checkAndNotifyStbsAvailability()
    {
        // Unsupported method at this level
    }

    @Override
    public int getPreviouslyTunedChannelNumber()
    {
        return previouslyTunedChannelNumber;
    }

    @NonNull
    @Override
    public SCRATCHObservable<List<DetectedStb>> onDetectedStbsChanged()
    {
        return onDetectedStbAvailabilityChanged;
    }

    /**
     * A null list gives an empty list; otherwise there is one entry per SDK box, in the same
     * order, keeping only the friendly name.
     */
    private List<DetectedStb> wrapDetectedStb(@Nullable List<STB> detectedStbs)
    {
        if (detectedStbs == null)
        {
            return Collections.emptyList();
        }

        final List<DetectedStb> detectedStbList = new ArrayList<>(detectedStbs.size());
        for (STB stb : detectedStbs)
        {
            detectedStbList.add(new DetectedStb(stb.getFriendlyName()));
        }
        return detectedStbList;
    }

    @NonNull
    @Override
    public SCRATCHObservable<WatchableDevice> onPairedStbAvailabilityChanged()
    {
        return onPairedStbAvailabilityChangedEvent;
    }

    /**
     * The casts assume the manager delivers a list of paired boxes for PairedSTBs and a list of
     * SDK boxes for DetectedSTBs.
     */
    private class StbManagerPropertyObserver implements PropertyObserver
    {
        @Override
        public void propertyChanged(Object object, String property, Object oldValue, Object newValue)
        {
            if ("PairedSTBs".equals(property))
            {
                updatePairedSTBs((List<PairedSTB>) newValue);
            }
            else if ("DetectedSTBs".equals(property))
            {
                onDetectedStbAvailabilityChanged.notifyEvent(wrapDetectedStb((List<STB>) newValue));
            }
        }
    }

    /**
     * Reacts to tuner property changes by refreshing the snapshot or notifying listeners,
     * depending on whether commands are pending.
     */
    private class PairedStbTunerStatusInfoPropertyObserver implements PropertyObserver
    {
        @Override
        public void propertyChanged(Object object, String property, Object oldValue, @Nullable Object newValue)
        {
            // Reads live info from the controlled box, not the snapshot, so the pending check sees
            // the current count.
            final TunerStatusInfo tunerStatusInfo = getCurrentControlledSTB().getTunerStatusInfo();
            // notifies listeners unless there are pending semi-updated data in TunerStatusInfo;
            // while commands are pending, a snapshot of the last valid info is kept instead
            if (tunerStatusInfo.getPendingCount() == 0)
            {
                switch (property)
                {
                    // Error count changes produce no notification.
                    case "ErrorCount":
                        break;

                    case "SeekSpeed":
                        if (newValue != null && !newValue.equals(oldValue) && shouldNotifySeekSpeedUpdate())
                        {
                            notifyStbInfoChangedListeners();
                        }
                        // Saved even when nothing was notified, so the next comparison uses this
                        // latest position.
                        lastElapsedTime = programElapsedTimeInMillis();
                        break;

                    // Goes through the full comparison so the seek helper is refreshed along with
                    // the notification.
                    case "ProgramSeekPosition":
                        if (newValue != null && !newValue.equals(oldValue))
                        {
                            compareTunerInfoStatuses(tunerStatusInfo);
                        }
                        break;

                    case "CurrentSeek":
                        if (newValue != null && !newValue.equals(oldValue))
                        {
                            notifyStbInfoChangedListeners();
                        }
                        break;

                    // Reached when the count changes and is now zero, meaning pending commands
                    // have settled, so live info replaces the frozen copy.
                    case "PendingCount":
                        compareTunerInfoStatuses(tunerStatusInfo);
                        break;

                    default:
                        break;
                }
            }
            else if ("PendingCount".equals(property) && (oldValue instanceof Integer) && (newValue instanceof Integer) && ((Integer) oldValue == 0) && ((Integer) newValue != 0))
            {
                // Only a change from zero to non-zero freezes a copy; other changes while commands
                // are pending are dropped, so getters keep the last consistent state.
                currentValidTunerStatusInfo = new TunerStatusInfoImpl(tunerStatusInfo);
            }
        }

        /**
         * Compares the last valid TunerStatusInfo snapshot with the updated TunerStatusInfo to detect changes:
         * <ul>
         * <li> missing snapshot or different channel number updates the tuned channel and notifies a playing item change</li>
         * <li> different external ID notifies a playing item change</li>
         * <li> different asset type notifies a playing item change and an info change</li>
         * <li> otherwise only an info change is notified</li>
         * </ul>
         *
         * @param updatedTunerStatusInfo the updated info
         */
        private void compareTunerInfoStatuses(final TunerStatusInfo updatedTunerStatusInfo)
        {
            // Example: a snapshot on channel 3 and an update on channel 7 move current to the
            // adjusted 7 with previous 3, call onSuccess, and send a playing-item notification but
            // no info-changed notification.
            final TunerStatusInfo oldTunerInfo = currentValidTunerStatusInfo;
            currentValidTunerStatusInfo = Validate.notNull(updatedTunerStatusInfo);
            // Refreshed before any listener runs, so listeners reading elapsed time see the new
            // position.
            seekPositionHelper.refresh(currentValidTunerStatusInfo.getProgramSeekPosition(), currentValidTunerStatusInfo.getAssetType());

            if (oldTunerInfo == null || StbUtil.propertyHasChanged(oldTunerInfo.getChannelNumber(), updatedTunerStatusInfo.getChannelNumber()))
            {
                final int channelNumber = StbUtil.adjustChannelNumberForBounds(updatedTunerStatusInfo.getChannelNumber());
                updateCurrentTunedChannelNumber(channelNumber);
                notifyStbCurrentlyPlayingItemChangedListeners();
            }
            else if (StbUtil.propertyHasChanged(oldTunerInfo.getProgramExternalId(), updatedTunerStatusInfo.getProgramExternalId()))
            {
                notifyStbCurrentlyPlayingItemChangedListeners();
            }
            else if (StbUtil.propertyHasChanged(oldTunerInfo.getAssetType(), updatedTunerStatusInfo.getAssetType()))
            {
                notifyStbCurrentlyPlayingItemChangedListeners();
                notifyStbInfoChangedListeners();
            }
            else
            {
                notifyStbInfoChangedListeners();
            }
        }

    }

    private class PairedStbStbInfoPropertyObserver implements PropertyObserver
    {
        @Override
        public void propertyChanged(Object object, String property, Object oldValue, Object newValue)
        {
            // An Awake change on any paired box triggers this, but listeners and activeStbAwake
            // then read the controlled box's state through isStbOn.
            if ("Awake".equals(property))
            {
                notifyStbAwakeChangedListeners();
            }
        }
    }

    private class PairedStbPropertyObserver implements PropertyObserver
    {
        @Override
        public void propertyChanged(Object object, String property, Object oldValue, Object newValue)
        {
            // object is the box whose Available property changed, and it may differ from the
            // controlled box.
            if ("Available".equals(property))
            {
                notifyStbAwakeChangedListeners();

                onPairedStbAvailabilityChangedEvent.notifyEvent(pairedStbAsWatchableDevice((PairedSTB) object));
            }
        }
    }

    /**
     * A no-argument callback so each send path can supply its own success side effect.
     */
    private interface Success
    {
        void accept();
    }

    /**
     * Never returns null, so callers can chain calls without checking.
     */
    private PairedSTB getCurrentControlledSTB()
    {
        return (controlledSTB != null) ? controlledSTB : dummyStb;
    }

    @NonNull
    @Override
    public SCRATCHObservable<Boolean> activeStbAwake()
    {
        return activeStbAwake;
    }
}
