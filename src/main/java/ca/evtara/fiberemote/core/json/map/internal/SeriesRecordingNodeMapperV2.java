/*
 * Turns one JSON node describing a series recording rule into a mutable series recording DTO. It
 * works as a node mapper, or through mapObject on an HTTP response whose body root is an object.
 * Channel, program and start time come from the fields of the original airing, and paddings are
 * seconds truncated to minutes. Each of the three enum choices has a fixed default passed for
 * unmatched keys, and the keep-until result is reused to pick the keep-at-most value.
 */
package ca.evtara.fiberemote.core.json.map.internal;

import ca.evtara.fiberemote.core.json.map.NScreenJsonMapperImpl;
import ca.evtara.fiberemote.core.json.type.CompanionV3KeepUntil;
import ca.evtara.fiberemote.core.json.type.CompanionV3ShowTypeChoice;
import ca.evtara.fiberemote.core.json.type.CompanionV3StartTimeChoice;
import ca.evtara.fiberemote.core.pvr.conflicts.PvrSeriesConflictImpl;
import ca.evtara.fiberemote.core.pvr.entity.PvrSeriesRecordingDto;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepAtMost;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrSeriesRecording;

import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.http.SCRATCHHttpResponseMapper;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

import java.util.concurrent.TimeUnit;

public class SeriesRecordingNodeMapperV2 extends NScreenJsonMapperImpl<PvrSeriesRecording> implements SCRATCHHttpResponseMapper<PvrSeriesRecording> {

    @Override
    public PvrSeriesRecordingDto doMapObject(SCRATCHJsonNode seriesNode) {
        PvrSeriesRecordingDto pvrSeries = new PvrSeriesRecordingDto();
        pvrSeries.setPvrSeriesId(seriesNode.getString("pvrSeriesId"));
        pvrSeries.setPvrChannelId(seriesNode.getString("originalChannelId"));
        pvrSeries.setProgramId(seriesNode.getString("originalProgramId"));
        pvrSeries.setStartDate(seriesNode.getInstant("originalStartTime"));
        pvrSeries.setTitle(seriesNode.getString("title"));
        pvrSeries.setCancelled(seriesNode.getBoolean("canceled"));
        // Paddings arrive in seconds, so 120 gives 2 minutes and 119 gives 1.
        pvrSeries.setStartPaddingDurationInMinutes((int) TimeUnit.SECONDS.toMinutes(seriesNode.getInt("startPadding")));
        pvrSeries.setEndPaddingDurationInMinutes((int) TimeUnit.SECONDS.toMinutes(seriesNode.getInt("endPadding")));
        pvrSeries.setRecordingSeriesId(seriesNode.getString("recordingSeriesId"));

        String conflictDataToken = seriesNode.getString("conflictDataToken");
        // A conflict is attached only for a token that is neither null nor empty. The conflict
        // object receives the DTO itself along with the token.
        if (conflictDataToken != null && !"".equals(conflictDataToken)) {
            pvrSeries.setPvrSeriesConflict(new PvrSeriesConflictImpl(pvrSeries, conflictDataToken));
        }

        // FIRST_RUN_ONLY is passed as the value for an unmatched show-type key.
        CompanionV3ShowTypeChoice showTypeChoice = SCRATCHKeyTypeMapper.fromKey(seriesNode.getString("showTypeChoice"), CompanionV3ShowTypeChoice.values(), CompanionV3ShowTypeChoice.FIRST_RUN_ONLY);
        pvrSeries.setFirstRunRerunChoice(showTypeChoice.firstRunRerunChoice);

        // ORIGINAL_TIME is passed as the value for an unmatched start-time key.
        CompanionV3StartTimeChoice startTimeChoice = SCRATCHKeyTypeMapper.fromKey(seriesNode.getString("startTimeChoice"), CompanionV3StartTimeChoice.values(), CompanionV3StartTimeChoice.ORIGINAL_TIME);
        pvrSeries.setStartTimeChoice(startTimeChoice.startTimeChoice);

        CompanionV3KeepUntil keepUntil = SCRATCHKeyTypeMapper.fromKey(seriesNode.getString("keepUntil"), CompanionV3KeepUntil.values(), CompanionV3KeepUntil.SPACE_IS_NEEDED);
        pvrSeries.setKeepUntil(keepUntil.keepUntil);

        // keepAtMost may be absent, which is why the read is nullable. The best match depends on
        // the keep-until value resolved just above, so keepUntil must be mapped before this line.
        pvrSeries.setKeepAtMost(KeepAtMost.findBestMatch(seriesNode.getNullableInt("keepAtMost"), keepUntil.keepUntil));

        return pvrSeries;
    }

    @Override
    public PvrSeriesRecording mapObject(SCRATCHHttpResponse response) {
        // The body root must be an object, and it is passed straight to doMapObject.
        return doMapObject(response.getJsonBody().getObject());
    }
}
