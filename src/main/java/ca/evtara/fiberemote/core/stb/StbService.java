package ca.evtara.fiberemote.core.stb;

import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.stb.state.PlaybackState;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;
import ca.evtara.fiberemote.ticore.epg.ChannelType;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Serializable;
import java.util.List;

/**
 * Allows the user to control the STB and show the state of the device
 *
 */
public interface StbService extends Serializable {

    /**
     * Checks whether the stbs can be reached and notifies subscribers. It returns nothing, so
     * results arrive only through the notification.
     */
    void checkAndNotifyStbsAvailability();

    /**
     * @return true if the active stb is powered on, false otherwise
     */
    boolean isStbOn();

    /**
     * @param stbProfileId
     * @return true if the specified stb is powered on, false otherwise
     */
    boolean isStbOn(String stbProfileId);

    /**
     * @return true if the active stb is available
     */
    boolean isStbAvailable();

    /**
     * @param stbProfileId
     * @return true if the specified stb is available
     */
    boolean isStbAvailable(final String stbProfileId);

    /**
     * Send a custom command to the STB.
     *
     * @param command
     */
    SCRATCHPromise<Boolean> sendStbCommand(STBCommand command);

    /**
     * Power on the STB
     */
    SCRATCHPromise<Boolean> powerOn();

    /**
     * Skip forward command
     */
    SCRATCHPromise<Boolean> skipForward();

    /**
     * Skip back command
     */
    SCRATCHPromise<Boolean> skipBack();

    /**
     * Seek forward command
     */
    SCRATCHPromise<Boolean> seekForward();

    /**
     * Seek back command
     */
    public SCRATCHPromise<Boolean> seekBack();

    /**
     * Seek to beginning command
     */
    public SCRATCHPromise<Boolean> seekToBeginning();

    /**
     * subscribe the error sent by the STB. @see StbCommandErrorListener
     *
     * @param listener
     */
    void subscribeStbCommandError(StbCommandErrorListener listener);

    /**
     * unsubscribe the error sent by the STB. @see StbCommandErrorListener
     *
     * @param listener
     */
    public void unsubscribeStbCommandError(StbCommandErrorListener listener);

    /**
     * subscribe to get the state of the STB.
     *
     * @param listener
     */
    void subscribeStbStateUpdatedUpdated(StbEventListener listener);

    /**
     * unsubscribe from the state of the STB.
     *
     * @param listener
     */
    void unSubscribeStbStateUpdatedUpdated(StbEventListener listener);

    /**
     * @return whether the active stb is awake
     */
    SCRATCHObservable<Boolean> activeStbAwake();


    /**
     * @return the minimum time filled by the player's buffer.
     */
    KompatInstant bufferMinimumTime();

    /**
     * @return the maximum time filled by the player's buffer.
     */
    KompatInstant bufferMaximumTime();

    /**
     * @return the current play position
     */
    KompatInstant currentPlayTime();

    /**
     * minSeek represent the distance in seconds between the current time and the
     * minimum time which the user is allowed to seek
     */
    long minSeekInSeconds();

    /**
     * maxSeek represent the distance in seconds between the current time and the
     * maximum time which the user is allowed to seek
     */
    long maxSeekInSeconds();


    /**
     * Gets the number of milliseconds that a program has been playing.
     *
     * @return long representing time elapsed of program in milliseconds
     */
    long programElapsedTimeInMillis();

    /**
     * @param selectedEpgChannel
     * @param selectedEpgScheduleItem
     * @param currentProgramDetail
     * @return playback state corresponding to the current program
     */
    PlaybackState generateState(ProgramDetail currentProgramDetail, EpgChannel selectedEpgChannel, EpgScheduleItem selectedEpgScheduleItem);

    /**
     * @param selectedEpgChannel
     * @param selectedEpgScheduleItem
     * @param dateProvider
     * @return playback state corresponding to the channel/program combination
     */
    PlaybackState generateState(EpgChannel selectedEpgChannel, EpgScheduleItem selectedEpgScheduleItem, DateProvider dateProvider, DateFormatter dateFormatter, DateFormatterAccessible dateFormatterAccessible);

    /**
     * @param vodAsset
     * @return playback state corresponding to the vod asset
     */
    PlaybackState generateState(VodAsset vodAsset);

    /**
     * @return the current seek speed in STB command speed
     */
    int currentSeekSpeed();

    /**
     * Gets the type of the current channel.
     *
     * @return an enum indicating the channel type
     */
    ChannelType getCurrentChannelType();

    /**
     * Gets the number of the channel currently tuned.
     *
     * @return an int specifying the channel number
     */
    int getCurrentChannelNumber();

    /**
     * Identifiers of what is playing now: an external program id here, and a recording id below.
     */
    String getCurrentExternalProgramId();

    String getCurrentRecordingId();

    /**
     * Commands accepted by sendStbCommand, mostly one per remote-control key. Java serializes enum
     * constants by name, so renaming one breaks any stored or serialized value.
     */
    public static enum STBCommand {
        SELECT,
        UP,
        LEFT,
        DOWN,
        RIGHT,
        NUMBER_1,
        NUMBER_2,
        NUMBER_3,
        NUMBER_4,
        NUMBER_5,
        NUMBER_6,
        NUMBER_7,
        NUMBER_8,
        NUMBER_9,
        NUMBER_0,
        CHANNEL_UP,
        CHANNEL_DOWN,
        CHANNEL_LAST,
        BACK,
        GUIDE,
        PVR,
        ON_DEMAND,
        MENU,
        RECORD,
        EXIT,
        STOP,
        APPS,
        PLAY_PAUSE,
        REWIND,
        FAST_FORWARD, INFO
    }

    /**
     * @param tvAccount The current tv account.
     * @return The paired stbs of the account as watchable devices.
     */
    List<WatchableDevice> getPairedStbsAsWatchableDevice(final TvAccount tvAccount);

    /**
     * Toggles play and pause. It returns a Boolean promise like the other playback commands.
     */
    SCRATCHPromise<Boolean> playPause();

    /**
     * Emits a paired stb, as a watchable device, each time its availability changes.
     */
    SCRATCHObservable<WatchableDevice> onPairedStbAvailabilityChanged();

    /**
     * Emits the current list of detected stbs whenever detection results change.
     */
    SCRATCHObservable<List<DetectedStb>> onDetectedStbsChanged();

}
