/*
 * Serializes a CreateStreamingSessionRequestBody into JSON text and wraps it in an HTTP request
 * body with the caller's content type, compression flag and chunking flag. Most fields are written
 * only when non-null, and availableNetworks only when it is non-empty. mergedTvAccounts,
 * outputTarget and programmingId are set on every call. Enum-like values are written as their
 * keys, and resolution is written as its main value.
 */
package ca.evtara.fiberemote.ticore.playback.model;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestBody;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.json.map.SCRATCHJsonMapperImpl;

public class CreateStreamingSessionRequestBodyCustomMapper {

    public SCRATCHHttpRequestBody mapBody(CreateStreamingSessionRequestBody createStreamingSessionRequestBody, String contentType, boolean compressBody, boolean chunked) {
        // Validate.notNull stops the mapping before any field is set if the JSON factory returns
        // no node.
        SCRATCHMutableJsonNode node = Validate.notNull(SCRATCHConfiguration.jsonFactory().createMutableJsonNode());

        if (createStreamingSessionRequestBody.assetId() != null) {
            node.set("assetId", createStreamingSessionRequestBody.assetId());
        }

        if (createStreamingSessionRequestBody.type() != null) {
            // The session type is sent as its key string.
            node.set("type", createStreamingSessionRequestBody.type() != null ? createStreamingSessionRequestBody.type().getKey() : null);
        }

        if (createStreamingSessionRequestBody.playbackTvAccountOverride() != null) {
            node.set("playbackTvAccountOverride", createStreamingSessionRequestBody.playbackTvAccountOverride());
        }

        if (createStreamingSessionRequestBody.vodQualifier() != null) {
            // The VOD qualifier is sent as its key string.
            node.set("vodQualifier", createStreamingSessionRequestBody.vodQualifier() != null ? createStreamingSessionRequestBody.vodQualifier().getKey() : null);
        }

        if (createStreamingSessionRequestBody.epgCurrentTime() != null) {
            node.set("epgCurrentTime", createStreamingSessionRequestBody.epgCurrentTime());
        }

        if (createStreamingSessionRequestBody.npvrToken() != null) {
            node.set("npvrToken", createStreamingSessionRequestBody.npvrToken());
        }

        if (createStreamingSessionRequestBody.purchaseToken() != null) {
            node.set("purchaseToken", createStreamingSessionRequestBody.purchaseToken());
        }

        // Skipped for both null and empty lists; otherwise each network becomes its key, so two
        // networks produce a two-string JSON array.
        if (SCRATCHCollectionUtils.isNotEmpty(createStreamingSessionRequestBody.availableNetworks())) {
            node.set("availableNetworks", SCRATCHJsonMapperImpl.stringListToJsonArray(SCRATCHKeyTypeMapper.getKeys(createStreamingSessionRequestBody.availableNetworks())));
        }

        if (createStreamingSessionRequestBody.castingId() != null) {
            node.set("castingId", createStreamingSessionRequestBody.castingId());
        }

        if (createStreamingSessionRequestBody.channelNumber() != null) {
            node.set("channelNumber", createStreamingSessionRequestBody.channelNumber());
        }

        // Set on every call, with no null or empty check, unlike the optional fields above.
        node.set("mergedTvAccounts", SCRATCHJsonMapperImpl.stringListToJsonArray(createStreamingSessionRequestBody.mergedTvAccounts()));

        // The external device target is sent under the name outputTarget; it must be non-null
        // because getKey is called on it directly.
        node.set("outputTarget", createStreamingSessionRequestBody.externalDeviceTarget().getKey());
        // Set on every call, even when programmingId is null.
        node.set("programmingId", createStreamingSessionRequestBody.programmingId());

        if (createStreamingSessionRequestBody.resolution() != null) {
            // Only the resolution's main value is sent, not the whole Resolution.
            node.set("resolution", createStreamingSessionRequestBody.resolution().getMainValue());
        }

        // The JSON text is taken only after every field is set, so any new field must be added
        // before this point.
        return new SCRATCHHttpRequestBody.Builder()
                .setRequestBody(node.toString())
                .setRequestContentType(contentType)
                .setCompressBody(compressBody)
                .setChunked(chunked)
                .build();
    }

}
