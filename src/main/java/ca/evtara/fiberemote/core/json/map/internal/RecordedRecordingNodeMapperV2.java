/*
 * Turns one JSON node for a recorded PVR recording into a mutable recorded-recording entity by
 * reading its fields one at a time. When a scheduled end is present, the scheduled start and end
 * set the dates and the duration. Otherwise an exception is reported through the crash adapter and
 * a duration in seconds is used instead. A testing preference, read once at construction, can
 * replace the nPVR availability end with a time a fixed number of minutes after the availability
 * start.
 */
package ca.evtara.fiberemote.core.json.map.internal;

import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.json.map.NScreenJsonMapperImpl;
import ca.evtara.fiberemote.core.json.type.CompanionV3KeepUntil;
import ca.evtara.fiberemote.core.json.type.CompanionV3ShowType;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.pvr.entity.PvrRecordedRecordingImpl;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.rights.RightsDeserializer;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.concurrent.TimeUnit;

public class RecordedRecordingNodeMapperV2 extends NScreenJsonMapperImpl<PvrRecordedRecording> {

    /**
     * The static deserializer is shared by every instance of this mapper.
     */
    private static final RightsDeserializer RIGHTS_DESERIALIZER = new RightsDeserializer();
    private final CrashlyticsAdapter crashlyticsAdapter;
    /**
     * This value is fixed when the mapper is built, so a later change to the preference only
     * affects mappers created afterwards. A value of zero or less leaves the availability times as
     * the server sent them.
     */
    private final int testingNpvrAvailabilityOverrideInMinutes;

    public RecordedRecordingNodeMapperV2(CrashlyticsAdapter crashlyticsAdapter) {
        this.crashlyticsAdapter = crashlyticsAdapter;
        this.testingNpvrAvailabilityOverrideInMinutes = EnvironmentFactory.currentEnvironment.provideApplicationPreferences().getInt(FonseApplicationPreferenceKeys.TESTING_OVERRIDE_NPVR_AVAILABILITY_END_TIME_AFTER_START_TIME_IN_MINUTES);
    }

    @Override
    protected PvrRecordedRecordingImpl doMapObject(SCRATCHJsonNode recordingNode) {
        PvrRecordedRecordingImpl recordedRecording = new PvrRecordedRecordingImpl();

        recordedRecording.setPvrChannelId(recordingNode.getString("channelId"));
        recordedRecording.setIsCurrentlyRecording(recordingNode.getBoolean("currentlyRecording"));
        recordedRecording.setDescription(recordingNode.getString("description"));

        // A null scheduled end selects the fallback path below.
        KompatInstant scheduledEndTime = recordingNode.getInstant("scheduledEndTime");
        if (scheduledEndTime != null) {
            KompatInstant startDate = recordingNode.getInstant("scheduledStartTime");
            recordedRecording.setStartDateEndDateAndDurationInMinutes(startDate, scheduledEndTime);
        } else {
            // The exception is built only to be reported, never thrown, so mapping continues with
            // the duration field.
            RuntimeException runtimeException =
                    new RuntimeException("No scheduledEndTime for recording " +
                            recordingNode.getString("episodeTitle") + " started at " + recordingNode.getInstant("startTime"));
            crashlyticsAdapter.recordException(runtimeException, true);
            KompatInstant startDate = recordingNode.getInstant("scheduledStartTime");
            // The duration field is in seconds, and toMinutes truncates before the cast to int.
            // For example, 5430 seconds gives 90 minutes and 59 seconds gives 0.
            int duration = (int) TimeUnit.SECONDS.toMinutes(recordingNode.getInt("duration"));
            recordedRecording.setStartDateAndDurationInMinutes(startDate, duration);
        }

        // The actual recording start and end are stored apart from the scheduled dates set above.
        recordedRecording.setRecordingStartDate(recordingNode.getInstant("startTime"));
        recordedRecording.setRecordingEndDate(recordingNode.getInstant("endTime"));
        recordedRecording.setEpisodeTitle(recordingNode.getString("episodeTitle"));
        // CompanionV3KeepUntil only translates the key; its keepUntil field is what gets stored.
        // SPACE_IS_NEEDED is passed as the value for a key that matches no constant.
        recordedRecording.setKeepUntil(SCRATCHKeyTypeMapper.fromKey(recordingNode.getString("keepUntil"), CompanionV3KeepUntil.values(), CompanionV3KeepUntil.SPACE_IS_NEEDED).keepUntil);
        recordedRecording.setNpvrAvailabilityEndTime(recordingNode.getInstant("npvrAvailabilityEndTime"));
        recordedRecording.setNpvrAvailabilityStartTime(recordingNode.getInstant("npvrAvailabilityStartTime"));
        recordedRecording.setNpvrEarliestAvailabilityStartTime(recordingNode.getInstant("npvrEarliestAvailabilityStartTime"));
        recordedRecording.setNpvrToken(recordingNode.getNullableString("npvrToken"));
        recordedRecording.setProgramId(recordingNode.getString("programId"));
        recordedRecording.setPvrSeriesId(recordingNode.getString("pvrSeriesId"));
        recordedRecording.setRatingIdentifier(recordingNode.getString("rating"));
        recordedRecording.setRecordingId(recordingNode.getString("recordingId"));
        recordedRecording.setRights(RIGHTS_DESERIALIZER.deserialize(recordingNode));
        recordedRecording.setPvrSeriesDefinitionId(recordingNode.getString("seriesDefinitionId"));
        recordedRecording.setShowType(CompanionV3ShowType.mapValue(recordingNode.getString("showType")));
        // hardEndPadding is in seconds and is truncated to whole minutes, so 150 seconds becomes 2
        // minutes.
        recordedRecording.setEndPaddingDurationInMinutes((int) TimeUnit.SECONDS.toMinutes(recordingNode.getInt("hardEndPadding")));
        recordedRecording.setRecordingStartDate(recordingNode.getInstant("startTime"));
        recordedRecording.setTitle(recordingNode.getString("title"));

        // This runs after every availability field is set, so the override replaces the end time
        // sent by the server. For example, an override of 30 with an availability start of 20:00
        // makes the end 20:30. Nothing changes when no availability start was sent.
        if (testingNpvrAvailabilityOverrideInMinutes > 0 && recordedRecording.getNpvrAvailabilityStartTime() != null) {
            recordedRecording.setNpvrAvailabilityEndTime(SCRATCHDateUtils.addMinutes(recordedRecording.getNpvrAvailabilityStartTime(), testingNpvrAvailabilityOverrideInMinutes));
        }

        return recordedRecording;
    }
}
