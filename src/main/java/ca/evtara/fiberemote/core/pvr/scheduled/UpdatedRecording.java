/*
 * Carries the settings to change on an existing recording, either a single recording identified by
 * recordingId or a series identified by pvrSeriesId, and turns them into backend request bodies.
 * RecordingBuilder and SeriesRecordingBuilder validate and build instances; the static
 * applyV4Parameters and applyTimerId then fill in fields by mutating that same object.
 * toScratchModel reads the channel, program and start time, which stay null unless
 * applyV4Parameters ran first, while toUpdateTimerRequestBody substitutes defaults for unset
 * values.
 */
package ca.evtara.fiberemote.core.pvr.scheduled;

import ca.evtara.fiberemote.core.json.type.CompanionV3KeepUntil;
import ca.evtara.fiberemote.core.pvr.datasource.ScheduleRecordingRequestBody;
import ca.evtara.fiberemote.core.pvr.datasource.ScheduleRecordingRequestBodyImpl;
import ca.evtara.fiberemote.core.pvr.datasource.UpdateTimerRequestBody;
import ca.evtara.fiberemote.core.pvr.datasource.UpdateTimerRequestBodyImpl;
import ca.evtara.fiberemote.core.pvr.recorded.UpdatedRecordedRecording;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.concurrent.TimeUnit;

public class UpdatedRecording
{
    /**
     * Starts as "0" in the constructor and is replaced only through applyTimerId, which is why it
     * is not final.
     */
    private String timerId;

    private final String recordingId;
    /**
     * Paddings are held in minutes, as toScratchModel converts endPadding with TimeUnit.MINUTES;
     * null means the builder left the value unset, and toUpdateTimerRequestBody then sends 0.
     */
    private final Integer startPadding;
    private final Integer endPadding;
    private final KeepUntil keepUntil;

    /**
     * Neither builder sets these four; only applyV4Parameters fills them.
     */
    private String programId;
    private String channelId;
    private Integer channelNumber;
    private KompatInstant startTime;

    private final String pvrSeriesId;
    private final String seriesUpdateUniqueId;
    private final KeepAtMost keepAtMost;
    private final FirstRunRerunChoice firstRunRerunChoice;
    private final StartTimeChoice startTimeChoice;
    private final FrequencyChoice frequencyChoice;
    /**
     * RecordingBuilder always passes 1; SeriesRecordingBuilder passes 1 unless setPriority changes
     * it.
     */
    private final int priority;

    public UpdatedRecording(
            String recordingId,
            Integer startPadding,
            Integer endPadding,
            KeepUntil keepUntil,
            String pvrSeriesId,
            String seriesUpdateUniqueId,
            KeepAtMost keepAtMost,
            FirstRunRerunChoice firstRunRerunChoice,
            StartTimeChoice startTimeChoice,
            FrequencyChoice frequencyChoice,
            int priority)
    {
        this.recordingId = recordingId;
        this.startPadding = startPadding;
        this.endPadding = endPadding;
        this.keepUntil = keepUntil;
        this.pvrSeriesId = pvrSeriesId;
        this.seriesUpdateUniqueId = seriesUpdateUniqueId;
        this.keepAtMost = keepAtMost;
        this.firstRunRerunChoice = firstRunRerunChoice;
        this.startTimeChoice = startTimeChoice;
        this.frequencyChoice = frequencyChoice;
        this.priority = priority;
        this.timerId = "0";
    }

    public static ScheduleRecordingRequestBody toScratchModel(UpdatedRecording updatedRecording)
    {
        // endPadding is stored in minutes and converted to seconds here, so 5 becomes 300; start
        // padding, frequency and the series settings are not part of this body.
        return new ScheduleRecordingRequestBodyImpl.Builder()
                .channelId(updatedRecording.getChannelId())
                .programId(updatedRecording.getProgramId())
                .channelNumber(updatedRecording.getChannelNumber())
                .startTime(updatedRecording.getStartTime())
                .keepUntil(SCRATCHKeyTypeMapper.toKey(updatedRecording.getKeepUntil(), CompanionV3KeepUntil.values()))
                .endPadding((int) TimeUnit.MINUTES.toSeconds(updatedRecording.getEndPadding()))
                .build();
    }

    public static UpdateTimerRequestBody toUpdateTimerRequestBody(UpdatedRecording updatedRecording)
    {
        FrequencyChoice frequencyChoice = updatedRecording.getFrequencyChoice();
        KeepUntil keepUntil = updatedRecording.getKeepUntil();
        KeepAtMost keepAtMost = updatedRecording.getKeepAtMost();

        // Unset values default here: frequency and keepUntil become null keys, while keepAtMost,
        // startPadding and endPadding become 0; paddings go out as stored, without the
        // minute-to-second conversion done in toScratchModel.
        return UpdateTimerRequestBodyImpl.builder()
                .frequency(frequencyChoice == null ? null : frequencyChoice.getKey())
                .keepAtMost(keepAtMost == null ? 0 : keepAtMost.getNumericalValue())
                .startPadding(updatedRecording.getStartPadding() == null ? 0 : updatedRecording.getStartPadding())
                .endPadding(updatedRecording.getEndPadding() != null ? updatedRecording.getEndPadding() : 0)
                .keepUntil(keepUntil != null ? keepUntil.getKey() : null)
                .priority(updatedRecording.priority)
                .build();
    }

    /**
     * Builds a series update whose recordingId is null, so isSeries is true once pvrSeriesId
     * passes validation. There is no setter for startPadding, so it stays null and the update body
     * sends 0.
     */
    public static class SeriesRecordingBuilder
    {
        private Integer startPadding;
        private Integer endPadding;
        private KeepUntil keepUntil;
        private String pvrSeriesId;
        private String updateUniqueId;
        private KeepAtMost keepAtMost;
        private FirstRunRerunChoice firstRunRerunChoice;
        private StartTimeChoice startTimeChoice;
        private FrequencyChoice frequencyChoice;
        private int priority = 1;

        public UpdatedRecording build()
        {
            validateMandatoryParameters();
            return new UpdatedRecording(null, startPadding, endPadding, keepUntil,
                    pvrSeriesId, updateUniqueId, keepAtMost, firstRunRerunChoice, startTimeChoice, frequencyChoice, priority );
        }

        private void validateMandatoryParameters()
        {
            Validate.notNull(pvrSeriesId, "pvrSeriesId cannot be null");
            Validate.notNull(updateUniqueId, "updateUniqueId cannot be null");

            // priority is not counted, so a builder holding only the two ids and a priority fails
            // this check.
            Validate.isTrue(startPadding !=null || endPadding !=null || keepUntil !=null || keepAtMost !=null ||
                    firstRunRerunChoice !=null || startTimeChoice !=null || frequencyChoice !=null, "You must provide at least one of optional parameters");
        }

        public SeriesRecordingBuilder setEndPadding(Integer endPadding)
        {
            this.endPadding = endPadding;
            return this;
        }

        public SeriesRecordingBuilder setFirstRunRerunChoice(FirstRunRerunChoice firstRunRerunChoice)
        {
            this.firstRunRerunChoice = firstRunRerunChoice;
            return this;
        }

        public SeriesRecordingBuilder setFrequencyChoice(FrequencyChoice frequencyChoice)
        {
            this.frequencyChoice = frequencyChoice;
            return this;
        }

        public SeriesRecordingBuilder setKeepAtMost(KeepAtMost keepAtMost)
        {
            this.keepAtMost = keepAtMost;
            return this;
        }

        public SeriesRecordingBuilder setKeepUntil(KeepUntil keepUntil)
        {
            this.keepUntil = keepUntil;
            return this;
        }

        public SeriesRecordingBuilder setPriority(int priority)
        {
            this.priority = priority;
            return this;
        }

        public SeriesRecordingBuilder setPvrSeriesId(String pvrSeriesId)
        {
            this.pvrSeriesId = pvrSeriesId;
            return this;
        }

        public SeriesRecordingBuilder setStartTimeChoice(StartTimeChoice startTimeChoice)
        {
            this.startTimeChoice = startTimeChoice;
            return this;
        }

        public SeriesRecordingBuilder setUpdateUniqueId(String updateUniqueId)
        {
            this.updateUniqueId = updateUniqueId;
            return this;
        }
    }

    /**
     * Builds an update of a single recording; all series fields are null, so isSeries is false,
     * and priority is fixed at 1.
     */
    public static class RecordingBuilder
    {
        private Integer startPadding;
        private Integer endPadding;
        private KeepUntil keepUntil;
        private String recordingId;
        private FrequencyChoice frequencyChoice;

        public UpdatedRecording build()
        {
            validateMandatoryParameters();
            return new UpdatedRecording(recordingId, startPadding, endPadding, keepUntil, null, null, null, null, null, frequencyChoice, 1);
        }

        private void validateMandatoryParameters()
        {
            Validate.notNull(recordingId, "recordingId cannot be null");
            // frequencyChoice is not counted, so setting only recordingId and frequencyChoice
            // still fails.
            Validate.isTrue(startPadding != null || endPadding != null || keepUntil != null, "You must provide at least one of startPadding, endPadding or keepUntil");
        }

        public RecordingBuilder setEndPadding(Integer endPadding)
        {
            this.endPadding = endPadding;
            return this;
        }

        public RecordingBuilder setFrequencyChoice(FrequencyChoice frequencyChoice)
        {
            this.frequencyChoice = frequencyChoice;
            return this;
        }

        public RecordingBuilder setKeepUntil(KeepUntil keepUntil)
        {
            this.keepUntil = keepUntil;
            return this;
        }

        public RecordingBuilder setRecordingId(String recordingId)
        {
            this.recordingId = recordingId;
            return this;
        }

        public RecordingBuilder setStartPadding(Integer startPadding)
        {
            this.startPadding = startPadding;
            return this;
        }
    }

    /**
     * Mutates and returns the same instance rather than a copy, so every holder of the object sees
     * the new channel, program and start time.
     */
    public static UpdatedRecording applyV4Parameters(UpdatedRecording updatedRecording, String channelId, String programId, Integer channelNumber, KompatInstant startTime)
    {
        updatedRecording.channelId = channelId;
        updatedRecording.programId = programId;
        updatedRecording.channelNumber = channelNumber;
        updatedRecording.startTime = startTime;
        return updatedRecording;
    }

    /**
     * Overwrites the "0" default set by the constructor; like applyV4Parameters it changes the
     * passed object in place.
     */
    public static UpdatedRecording applyTimerId(UpdatedRecording updatedRecording, String timerId)
    {
        updatedRecording.timerId = timerId;
        return updatedRecording;
    }

    /**
     * startPadding is always set to 0, which alone satisfies RecordingBuilder's at-least-one
     * check; recordingId must still be non-null or build fails.
     */
    public static UpdatedRecording copyFrom(UpdatedRecordedRecording updatedRecordedRecording)
    {
        return new UpdatedRecording.RecordingBuilder()
                .setKeepUntil(updatedRecordedRecording.getKeepUntil())
                .setEndPadding(updatedRecordedRecording.getEndPaddingDurationInMinutes())
                .setRecordingId(updatedRecordedRecording.getRecordingId())
                .setStartPadding(0)
                .build();
    }

    /**
     * Read only by toUpdateTimerRequestBody within this class, which turns it into its key.
     */
    private FrequencyChoice getFrequencyChoice()
    {
        return frequencyChoice;
    }

    public String getChannelId()
    {
        return channelId;
    }

    public Integer getChannelNumber()
    {
        return channelNumber;
    }

    public Integer getEndPadding()
    {
        return endPadding;
    }

    public FirstRunRerunChoice getFirstRunRerunChoice()
    {
        return firstRunRerunChoice;
    }

    public KeepAtMost getKeepAtMost()
    {
        return keepAtMost;
    }

    public KeepUntil getKeepUntil()
    {
        return keepUntil;
    }

    public String getProgramId()
    {
        return programId;
    }

    public String getPvrSeriesId()
    {
        return pvrSeriesId;
    }

    public String getRecordingId()
    {
        return recordingId;
    }

    public Integer getStartPadding()
    {
        return startPadding;
    }

    public KompatInstant getStartTime()
    {
        return startTime;
    }

    public StartTimeChoice getStartTimeChoice()
    {
        return startTimeChoice;
    }

    public String getTimerId()
    {
        return timerId;
    }

    /**
     * True for instances from SeriesRecordingBuilder, which requires pvrSeriesId, and false for
     * those from RecordingBuilder, which passes null.
     */
    public boolean isSeries()
    {
        return pvrSeriesId != null;
    }

    /**
     * The series update id that SeriesRecordingBuilder requires; it is null for single-recording
     * updates.
     */
    public String seriesUpdateUniqueId()
    {
        return seriesUpdateUniqueId;
    }
}
