/*
 * Maps an HTTP response to a list of series recordings paired with the response's "etag" header.
 * ListMapper reads the "series" array from the root JSON object. It turns each element into a
 * SeriesRecordingV5MerlinDto through its node overload, then converts that DTO with
 * SeriesRecordingsV5MerlinTransformer. The outer mapObject only adds the header and wraps the
 * result in SingleETagData.
 */
package ca.evtara.fiberemote.core.etagdata.mapper;

import ca.evtara.fiberemote.core.etagdata.SingleETagData;
import ca.evtara.fiberemote.core.json.type.CompanionV3ShowTypeChoice;
import ca.evtara.fiberemote.core.json.type.CompanionV3StartTimeChoice;
import ca.evtara.fiberemote.core.pvr.datasource.ISO8601DurationSerializers;
import ca.evtara.fiberemote.core.pvr.npvrmerlin.dto.SeriesRecordingV5MerlinDto;
import ca.evtara.fiberemote.core.pvr.npvrmerlin.dto.SeriesRecordingV5MerlinDtoImpl;
import ca.evtara.fiberemote.core.pvr.npvrmerlin.mapper.SeriesRecordingsV5MerlinTransformer;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepAtMost;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrSeriesRecording;
import ca.evtara.fiberemote.core.universal.model.SupplierIdDtoMapper;

import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.http.SCRATCHHttpResponseMapper;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

import java.util.ArrayList;
import java.util.List;

public class SeriesRecordingsV5MerlinNoETagDataResponseMapper implements SCRATCHHttpResponseMapper<SingleETagData<List<PvrSeriesRecording>>> {

    @Override
    public SingleETagData<List<PvrSeriesRecording>> mapObject(SCRATCHHttpResponse objectToMap) {
        String header = objectToMap.getHeader("etag");
        // ListMapper holds no fields, so a fresh instance on each call behaves the same as a
        // shared one.
        List<PvrSeriesRecording> data = new ListMapper().mapObject(objectToMap);
        return new SingleETagData<List<PvrSeriesRecording>>(header, data);
    }

    public static class ListMapper implements SCRATCHHttpResponseMapper<List<PvrSeriesRecording>> {

        @Override
        public List<PvrSeriesRecording> mapObject(SCRATCHHttpResponse objectToMap) {
            // The list is sized to the array length, and elements are added in array order. For
            // example, a "series" array of three nodes gives a list of three recordings, with
            // index 0 first.
            SCRATCHJsonArray series = objectToMap.getJsonBody().getObject().getArray("series");
            List<PvrSeriesRecording> recordings = new ArrayList<PvrSeriesRecording>(series.size());
            for (int i = 0; i < series.size(); i++) {
                // The call resolves to the SCRATCHJsonNode overload because getNode returns a
                // node, not a response.
                recordings.add(SeriesRecordingsV5MerlinTransformer.toPvrSeriesRecording(mapObject(series.getNode(i))));
            }
            return recordings;
        }

        /**
         * Builds one DTO from a series JSON node, reading each field by its JSON key. Most string
         * fields use the nullable getters, but keepUntil, showTypeChoice and startTimeChoice are
         * read with getString.
         */
        public SeriesRecordingV5MerlinDto mapObject(SCRATCHJsonNode jsonNode) {
            if (jsonNode == null) {
                // A null node yields a null DTO, which the loop above still passes to the
                // transformer.
                return null;
            }
            // A new duration deserializer is made for each node; it is used only for postPadding.
            ISO8601DurationSerializers deserializers = new ISO8601DurationSerializers();
            // keepUntil must be resolved first because the keepAtMost match below takes it as an
            // argument. fromKey receives null as its last argument here, while showTypeChoice
            // passes ANY in that position.
            KeepUntil keepUntil = SCRATCHKeyTypeMapper.fromKey(jsonNode.getString("keepUntil"), KeepUntil.values(), null);
            KeepAtMost keepAtMost = KeepAtMost.findBestMatch(jsonNode.getNullableInt("keepAtMost"), keepUntil);
            // seriesId and channelId are nested objects mapped by SupplierIdDtoMapper, and the
            // DTO's startDate is read from the "originalStartTime" key.
            return SeriesRecordingV5MerlinDtoImpl.builder()
                    .recordingSeriesId(jsonNode.getNullableString("recordingSeriesId"))
                    .epgSeriesId(jsonNode.getNullableString("epgSeriesId"))
                    .tvServiceChannelId(jsonNode.getNullableString("tvServiceChannelId"))
                    .seriesId(SupplierIdDtoMapper.toObject(jsonNode.getNode("seriesId")))
                    .channelId(SupplierIdDtoMapper.toObject(jsonNode.getNode("channelId")))
                    .title(jsonNode.getNullableString("title"))
                    .description(jsonNode.getNullableString("description"))
                    .keepUntil(keepUntil)
                    .keepAtMost(keepAtMost)
                    .showTypeChoice(SCRATCHKeyTypeMapper.fromKey(jsonNode.getString("showTypeChoice"), CompanionV3ShowTypeChoice.values(), CompanionV3ShowTypeChoice.ANY))
                    .startTimeChoice(SCRATCHKeyTypeMapper.fromKey(jsonNode.getString("startTimeChoice"), CompanionV3StartTimeChoice.values(), null))
                    .postPadding(deserializers.deserialize(jsonNode, "postPadding"))
                    .startDate(jsonNode.getInstant("originalStartTime"))
                    .build();
        }
    }

}
