/*
 * Maps one entry of the series-recordings data array into a PvrSeriesRecordingDto by running the
 * V2 parent mapping first and then setting the series, channel and program identifiers read from
 * the same node.
 */
package ca.evtara.fiberemote.core.json.map.internal;

import ca.evtara.fiberemote.core.pvr.entity.PvrSeriesRecordingDto;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;

/**
 * <code>
 * <pre>
 * {
   "data": [
   {
   "channelId": "23341",
   "programId": "2_EP018243680000",
   "seriesId": "SH018243680000",
   "index": 0
   }
   ]
 }
 * </pre>
 * </code>
 */

public class SeriesRecordingsNodeMapperV4 extends SeriesRecordingNodeMapperV2 {
    
    @Override
    public PvrSeriesRecordingDto doMapObject(SCRATCHJsonNode objectNode) {
        PvrSeriesRecordingDto seriesRecordingV2 = super.doMapObject(objectNode);

        // These setters run after the parent mapping, so their values replace anything the parent
        // put in the same fields.
        seriesRecordingV2.setPvrSeriesId(objectNode.getString("seriesId"));
        seriesRecordingV2.setPvrChannelId(objectNode.getString("channelId"));
        seriesRecordingV2.setProgramId(objectNode.getString("programId"));

        return seriesRecordingV2;
    }
}
