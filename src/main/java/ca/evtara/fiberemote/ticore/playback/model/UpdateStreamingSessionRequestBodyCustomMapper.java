/*
 * Builds the HTTP request body for a streaming session update as a JSON string. Optional values
 * are written only when present, while the numeric values and the output target are always
 * written. The content type, compression and chunking flags go straight to
 * SCRATCHHttpRequestBody.Builder.
 */
package ca.evtara.fiberemote.ticore.playback.model;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestBody;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.json.map.SCRATCHJsonMapperImpl;

public class UpdateStreamingSessionRequestBodyCustomMapper
{
    public SCRATCHHttpRequestBody mapBody(UpdateStreamingSessionRequestBody requestBody, String contentType, boolean compressBody, boolean chunkedTransferEnabled)
    {
        SCRATCHMutableJsonNode mutableJsonNode = Validate.notNull(SCRATCHConfiguration.jsonFactory().createMutableJsonNode());

        // The action and epgCurrentTime keys are left out entirely when null, instead of being
        // written as null values.
        if (requestBody.action() != null)
        {
            mutableJsonNode.set("action", requestBody.action().getKey());
        }

        if (requestBody.epgCurrentTime() != null)
        {
            mutableJsonNode.set("epgCurrentTime", requestBody.epgCurrentTime());
        }
        
        // availableNetworks is written only for a list that has entries, as a JSON array of the
        // networks' key strings.
        if (SCRATCHCollectionUtils.isNotEmpty(requestBody.availableNetworks()))
        {
            mutableJsonNode.set("availableNetworks", SCRATCHJsonMapperImpl.stringListToJsonArray(SCRATCHKeyTypeMapper.getKeys(requestBody.availableNetworks())));
        }

        // bookmark and currentBitrate are always written because int values cannot be absent, so a
        // value of 0 is sent as 0.
        mutableJsonNode.set("bookmark", requestBody.bookmarkPositionInSeconds());
        mutableJsonNode.set("currentBitrate", requestBody.currentBitrate());
        // externalDeviceTarget must be non-null here, because its key is read without a null
        // check; the key is sent under outputTarget.
        mutableJsonNode.set("outputTarget", requestBody.externalDeviceTarget().getKey());

        return new SCRATCHHttpRequestBody.Builder()
                .setRequestBody(mutableJsonNode.toString())
                .setRequestContentType(contentType)
                .setCompressBody(compressBody)
                .setChunked(chunkedTransferEnabled)
                .build();
    }
}
