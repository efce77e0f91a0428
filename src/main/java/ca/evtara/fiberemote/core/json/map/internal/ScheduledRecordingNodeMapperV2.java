/*
 * Turns a JSON node for a scheduled PVR recording into a mutable scheduled-recording entity tied
 * to the PVR type and TV account id given at construction. The class works both as a node mapper
 * and as an HTTP response mapper; the response path takes the body's root object and runs it
 * through the same node mapping. Timing comes from the start and end fields, with a fallback to a
 * duration in seconds. Paddings are also seconds that are cut to whole minutes. A testing
 * preference read at construction can override the availability end time.
 */
package ca.evtara.fiberemote.core.json.map.internal;

import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.json.map.NScreenJsonMapperImpl;
import ca.evtara.fiberemote.core.json.type.CompanionV3KeepUntil;
import ca.evtara.fiberemote.core.json.type.CompanionV3ShowType;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.pvr.entity.PvrScheduledRecordingImpl;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;
import ca.evtara.fiberemote.ticore.authentication.PvrType;
import ca.evtara.fiberemote.ticore.rights.RightsDeserializer;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.http.SCRATCHHttpResponseMapper;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.concurrent.TimeUnit;

public class ScheduledRecordingNodeMapperV2 extends NScreenJsonMapperImpl<PvrScheduledRecording> implements SCRATCHHttpResponseMapper<PvrScheduledRecording> {
    private static final RightsDeserializer RIGHTS_DESERIALIZER = new RightsDeserializer();

    private final PvrType pvrType;
    private final String tvAccountId;
    /**
     * This value is read once in the constructor, and a value of zero or less disables the
     * override.
     */
    private final int testingNpvrAvailabilityOverrideInMinutes;

    public ScheduledRecordingNodeMapperV2(PvrType pvrType, String tvAccountId) {
        this.pvrType = pvrType;
        this.tvAccountId = tvAccountId;
        this.testingNpvrAvailabilityOverrideInMinutes = EnvironmentFactory.currentEnvironment.provideApplicationPreferences().getInt(FonseApplicationPreferenceKeys.TESTING_OVERRIDE_NPVR_AVAILABILITY_END_TIME_AFTER_START_TIME_IN_MINUTES);
    }

    @Override
    protected PvrScheduledRecordingImpl doMapObject(SCRATCHJsonNode recordingNode) {
        // Every entity this mapper builds carries the PVR type and account id fixed at
        // construction.
        PvrScheduledRecordingImpl recording = new PvrScheduledRecordingImpl(pvrType, tvAccountId);

        recording.setRecordingId(recordingNode.getString("recordingId"));
        recording.setPvrChannelId(recordingNode.getString("channelId"));
        recording.setProgramId(recordingNode.getString("programId"));
        recording.setPvrSeriesId(recordingNode.getString("pvrSeriesId"));

        // Unlike the recorded mapper, this reads the start and end fields, not the scheduled ones.
        KompatInstant endTime = recordingNode.getInstant("endTime");
        if (endTime != null) {
            KompatInstant startTime = recordingNode.getInstant("startTime");
            recording.setStartDateEndDateAndDurationInMinutes(startTime, endTime);
        } else {
            // With no end time, the entity gets a start plus a duration instead, and no error is
            // reported for this case.
            KompatInstant startTime = recordingNode.getInstant("startTime");
            // The duration is in seconds and is truncated, so 3600 gives 60 minutes and 3599 gives
            // 59.
            int duration = (int) TimeUnit.SECONDS.toMinutes(recordingNode.getInt("duration"));
            recording.setStartDateAndDurationInMinutes(startTime, duration);
        }

        recording.setTitle(recordingNode.getString("title"));
        recording.setPvrSeriesDefinitionId(recordingNode.getString("seriesDefinitionId"));

        recording.setEpisodeTitle(recordingNode.getString("episodeTitle"));
        // Start and end paddings are seconds truncated to minutes, so 90 seconds gives 1 minute.
        recording.setStartPaddingDurationInMinutes((int) TimeUnit.SECONDS.toMinutes(recordingNode.getInt("startPadding")));
        recording.setEndPaddingDurationInMinutes((int) TimeUnit.SECONDS.toMinutes(recordingNode.getInt("endPadding")));
        // SPACE_IS_NEEDED is passed as the value for a keepUntil key that matches no constant.
        recording.setKeepUntil(SCRATCHKeyTypeMapper.fromKey(recordingNode.getString("keepUntil"), CompanionV3KeepUntil.values(), CompanionV3KeepUntil.SPACE_IS_NEEDED).keepUntil);
        recording.setShowType(CompanionV3ShowType.mapValue(recordingNode.getString("showType")));
        recording.setDescription(recordingNode.getString("description"));
        recording.setConflictedFlag(recordingNode.getBoolean("conflicted"));
        recording.setRatingIdentifier(recordingNode.getString("rating"));
        recording.setNpvrToken(recordingNode.getNullableString("npvrToken"));
        recording.setNpvrEarliestAvailabilityStartTime(recordingNode.getInstant("npvrEarliestAvailabilityStartTime"));
        recording.setNpvrAvailabilityStartTime(recordingNode.getInstant("npvrAvailabilityStartTime"));
        recording.setNpvrAvailabilityEndTime(recordingNode.getInstant("npvrAvailabilityEndTime"));
        recording.setRights(RIGHTS_DESERIALIZER.deserialize(recordingNode));

        // This comes last so the override replaces the end time read just above. It is skipped
        // when the preference is zero or negative or when no availability start was sent.
        if (testingNpvrAvailabilityOverrideInMinutes > 0 && recording.getNpvrAvailabilityStartTime() != null) {
            recording.setNpvrAvailabilityEndTime(SCRATCHDateUtils.addMinutes(recording.getNpvrAvailabilityStartTime(), testingNpvrAvailabilityOverrideInMinutes));
        }

        return recording;
    }

    @Override
    public PvrScheduledRecording mapObject(SCRATCHHttpResponse response) {
        // The response body must have an object at its root. doMapObject is called on it directly.
        return doMapObject(response.getJsonBody().getObject());
    }
}
