/*
 * Converts between JSON nodes and ReviewSummary objects, reading and writing the nested scores
 * through ReviewScoreMapper. The JSON keys for the scores are critics and audience, while the Java
 * properties are criticsScore and audienceScore. Both directions use the same keys, so a round
 * trip keeps the scores in place.
 */
package ca.evtara.fiberemote.core.vod.entity;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class ReviewSummaryMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ReviewSummary> {
    @Override
    public ReviewSummary mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(ReviewSummary object) {
        return fromObject(object).toString();
    }

    public static ReviewSummary toObject(SCRATCHJsonNode node) {
        // A null node maps to null rather than an empty summary.
        if (node == null) { return null; }

        ReviewSummaryImpl object = new ReviewSummaryImpl();

        object.setProvider(node.getNullableString("provider"));
        object.setCriticsScore(ReviewScoreMapper.toObject(node.getNode("critics")));
        object.setAudienceScore(ReviewScoreMapper.toObject(node.getNode("audience")));
        object.setProviderUrl(node.getNullableString("providerUrl"));
        // Does not replace null strings, so provider and providerUrl stay null whenever
        // getNullableString returned null for them.
        object.applyDefaults();

        return object;
    }

    public static SCRATCHJsonNode fromObject(ReviewSummary object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(ReviewSummary object, SCRATCHMutableJsonNode json) {
        Validate.notNull(json);
        // json is validated before this check, so it must be non-null even for a null summary; for
        // a null summary the node is left unwritten and null is returned.
        if (object == null) { return null; }

        json.set("provider", object.getProvider());
        json.set("critics", ReviewScoreMapper.fromObject(object.getCriticsScore()));
        json.set("audience", ReviewScoreMapper.fromObject(object.getAudienceScore()));
        json.set("providerUrl", object.getProviderUrl());

        return json;
    }
}
