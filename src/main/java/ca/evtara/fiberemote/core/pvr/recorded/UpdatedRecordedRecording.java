/*
 * Holds the optional changes to one recorded recording, keyed by a mandatory recording id, and
 * converts them into three kinds of request body. Instances come from the nested Builder or the id
 * constructor; stopRecording() and applyV4Parameters() then change and return the same instance.
 * Each static converter reads a different subset of fields, so which fields must be set depends on
 * the converter used.
 */
package ca.evtara.fiberemote.core.pvr.recorded;

import ca.evtara.fiberemote.core.pvr.datasource.ScheduleRecordingRequestBody;
import ca.evtara.fiberemote.core.pvr.datasource.ScheduleRecordingRequestBodyImpl;
import ca.evtara.fiberemote.core.pvr.datasource.UpdateRecordedRecordingRequestBody;
import ca.evtara.fiberemote.core.pvr.datasource.UpdateRecordedRecordingRequestBodyImpl;
import ca.evtara.fiberemote.core.pvr.datasource.UpdateRecordingRequestBody;
import ca.evtara.fiberemote.core.pvr.datasource.UpdateRecordingRequestBodyImpl;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepAtMost;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.concurrent.TimeUnit;

/**
 * Represents the possible updates that can be done on a recorded recording.
 * Different updates can be combined into one, as needed.
 */
public class UpdatedRecordedRecording
{
    private final String recordingId;
    /**
     * Null in any of these fields means that change was not set; the converters pass most of them
     * to the request builders unchanged.
     */
    private Boolean stopRecording;
    private Integer endPaddingDurationInMinutes;
    private KeepUntil keepUntil;
    private KeepAtMost keepAtMost;
    private String channelId;
    private String programId;
    private Integer channelNumber;
    private KompatInstant startTime;

    public UpdatedRecordedRecording(final String recordingId)
    {
        this.recordingId = recordingId;
    }

    public boolean isStopRecording()
    {
        // An unset flag counts as false, so only an explicit true reports a stop request.
        return stopRecording != null && stopRecording;
    }

    /**
     * Copies channel, program, number, start time and the keepUntil object as they are, nulls
     * included.
     */
    public static UpdateRecordedRecordingRequestBody toScratchModel(final UpdatedRecordedRecording updatedRecordedRecording)
    {
        final UpdateRecordedRecordingRequestBodyImpl.Builder builder = new UpdateRecordedRecordingRequestBodyImpl.Builder()
        .channelId(updatedRecordedRecording.channelId)
        .programId(updatedRecordedRecording.programId)
        .channelNumber(updatedRecordedRecording.channelNumber)
        .startTime(updatedRecordedRecording.startTime)
        .keepUntil(updatedRecordedRecording.keepUntil);
        // Padding is sent in seconds and only when set: 5 minutes becomes 300, while null leaves
        // the builder's padding untouched.
        if (updatedRecordedRecording.endPaddingDurationInMinutes != null)
        {
            builder.endPadding((int) TimeUnit.MINUTES.toSeconds(updatedRecordedRecording.endPaddingDurationInMinutes));
        }

        return builder.build() ;

    }

    /**
     * Unlike toScratchModel, this converts padding unconditionally and sends keepUntil as its key,
     * so both endPaddingDurationInMinutes and keepUntil must be set before calling it.
     */
    public static ScheduleRecordingRequestBody toScheduleRecordingModel(final UpdatedRecordedRecording updatedRecordedRecording)
    {
        return new ScheduleRecordingRequestBodyImpl.Builder()
                .endPadding((int) TimeUnit.MINUTES.toSeconds(updatedRecordedRecording.endPaddingDurationInMinutes))
                .channelId(updatedRecordedRecording.channelId)
                .channelNumber(updatedRecordedRecording.channelNumber)
                .keepUntil(updatedRecordedRecording.keepUntil.getKey())
                .startTime(updatedRecordedRecording.startTime)
                .programId(updatedRecordedRecording.programId)
                .build();
    }

    /**
     * Only the keep-until key is carried over and every other field is ignored; without keepUntil
     * the body is built with nothing set.
     */
    public static UpdateRecordingRequestBody toUpdateRecordingModel(final UpdatedRecordedRecording updatedRecordedRecording)
    {
        UpdateRecordingRequestBodyImpl.Builder builder = UpdateRecordingRequestBodyImpl.builder();

        if (updatedRecordedRecording.keepUntil != null)
        {
            builder.keepUntil(updatedRecordedRecording.keepUntil.getKey());
        }

        return builder.build();
    }

    /**
     * Changes the given instance rather than copying it. The recordingId check matters here
     * because the public constructor accepts null.
     */
    public static UpdatedRecordedRecording stopRecording(UpdatedRecordedRecording builder)
    {
        Validate.notNull(builder.recordingId, "recordingId is mandatory");
        builder.stopRecording = true;
        return builder;
    }

    /**
     * Overwrites all four fields on the same instance, nulls included. duplicateStartTime becomes
     * the startTime sent by toScratchModel and toScheduleRecordingModel.
     */
    public static UpdatedRecordedRecording applyV4Parameters(UpdatedRecordedRecording builder, String channelId, String programId, Integer channelNumber, KompatInstant duplicateStartTime)
    {
        builder.channelId = channelId;
        builder.programId = programId;
        builder.channelNumber = channelNumber;
        builder.startTime = duplicateStartTime;

        return builder;
    }

    public Integer getEndPaddingDurationInMinutes() {
        return endPaddingDurationInMinutes;
    }

    public KeepUntil getKeepUntil() {
        return keepUntil;
    }

    public String getRecordingId() {
        return recordingId;
    }

    /**
     * Collects values through chained setters and checks nothing until build(). build() fails
     * through Validate when recordingId was never set, and otherwise copies every field into a new
     * instance.
     */
    public static class Builder
    {
        private String recordingId;
        private Boolean stopRecording;
        private Integer endPaddingDurationInMinutes;
        private KeepUntil keepUntil;
        private KeepAtMost keepAtMost;
        private String channelId;
        private String programId;
        private Integer channelNumber;
        private KompatInstant startTime;

        public UpdatedRecordedRecording build()
        {
            validateMandatoryParameters();

            final UpdatedRecordedRecording updatedRecordedRecording = new UpdatedRecordedRecording(recordingId);
            updatedRecordedRecording.stopRecording = stopRecording;
            updatedRecordedRecording.endPaddingDurationInMinutes = endPaddingDurationInMinutes;
            updatedRecordedRecording.keepUntil = keepUntil;
            updatedRecordedRecording.keepAtMost = keepAtMost;
            updatedRecordedRecording.channelId = channelId;
            updatedRecordedRecording.programId = programId;
            updatedRecordedRecording.channelNumber = channelNumber;
            updatedRecordedRecording.startTime = startTime;

            return updatedRecordedRecording;
        }

        private void validateMandatoryParameters()
        {
            Validate.notNull(recordingId, "recordingId is mandatory");
        }

        public Builder setChannelId(String channelId)
        {
            this.channelId = channelId;
            return this;
        }

        public Builder setChannelNumber(Integer channelNumber)
        {
            this.channelNumber = channelNumber;
            return this;
        }

        public Builder setEndPaddingDurationInMinutes(Integer endPaddingDurationInMinutes)
        {
            this.endPaddingDurationInMinutes = endPaddingDurationInMinutes;
            return this;
        }

        public Builder setKeepUntil(KeepUntil keepUntil)
        {
            this.keepUntil = keepUntil;
            return this;
        }

        public Builder setProgramId(String programId)
        {
            this.programId = programId;
            return this;
        }

        public Builder setRecordingId(String recordingId)
        {
            this.recordingId = recordingId;
            return this;
        }

        public Builder setStartTime(KompatInstant startTime)
        {
            this.startTime = startTime;
            return this;
        }

        public Builder setStopRecording(Boolean stopRecording)
        {
            this.stopRecording = stopRecording;
            return this;
        }
    }
}
