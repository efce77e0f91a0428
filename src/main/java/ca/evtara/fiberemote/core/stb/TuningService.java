package ca.evtara.fiberemote.core.stb;

import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import com.dralanor.scratch.core.event.SCRATCHPromise;

import java.io.Serializable;

/**
 * Provides methods for tuning and getting state related to tuning
 *
 */
public interface TuningService extends Serializable
{
    /**
     * Callback for tune outcomes, added through registerTuningServiceListener and removed through
     * unregisterTuningServiceListener.
     */
    interface Listener
    {

        /**
         * The pincode arrives as an int, so any leading zeros are not kept. Do not compare it as
         * text.
         */
        void onSuccess(int pincode);

        /**
         * A failed tune reports two separate numbers, an error code and a unique error number.
         * Keep both when logging or showing the error.
         */
        void onFailure(int errorCode, final int uniqueErrorNumber);

    }

    /**
     * Tuning function.  tune to the live stream of the channel
     * specified by the channelNumber.
     *
     * @param channelNumber the number of the channel to tune
     */
    SCRATCHPromise<Boolean> tuneChannelNumber(int channelNumber);

    /**
     * Tuning function.  tune to the given vod asset using the given action.
     *
     * @param vodAsset the vod asset to tune
     * @param action   the tuning action
     */
    SCRATCHPromise<Boolean> tuneVodAsset(final VodAsset vodAsset, final VodAssetTuningAction action);

    /**
     * Tuning function.  tune to the recording specified by the
     * recording id.
     * SEE@{@link #tuneRecording(String, long)}
     */
    SCRATCHPromise<Boolean> tuneRecording(String recordingId);

    /**
     * Tuning function.  tune to the recording specified by the
     * recording id.
     *
     * @param recordingId   the id of the recording to tune
     * @param startPosition indicate to start or resume recording at specific second
     */
    SCRATCHPromise<Boolean> tuneRecording(String recordingId, long startPosition);

    /**
     * Return the last channel tuned.  Used for channel up/down.
     *
     * @return the channel number of the previous channel
     */
    public int getPreviouslyTunedChannelNumber();

    /**
     * Reload the current program.
     */
    SCRATCHPromise<Boolean> refreshCurrentProgram();

    /**
     * Register a tuning service listener to be notified for tunes.
     *
     * @param tuningServiceListener
     */
    void registerTuningServiceListener(Listener tuningServiceListener);

    /**
     * Unregister a tuning service listener.
     *
     * @param tuningServiceListener
     */
    void unregisterTuningServiceListener(Listener tuningServiceListener);

    /**
     * Set the current StbId.
     *
     * @param id
     */
    void setStbCurrentId(String id);

}
