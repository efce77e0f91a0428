/*
 * Converts between JSON nodes and ReviewScore objects under the keys score and freshness, handing
 * the nested freshness to ReviewFreshnessMapper in both directions.
 */
package ca.evtara.fiberemote.core.vod.entity;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class ReviewScoreMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ReviewScore> {
    @Override
    public ReviewScore mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(ReviewScore object) {
        return fromObject(object).toString();
    }

    public static ReviewScore toObject(SCRATCHJsonNode node) {
        // A null node maps to null, which ReviewMapper and ReviewSummaryMapper rely on to leave
        // absent scores null.
        if (node == null) { return null; }

        ReviewScoreImpl object = new ReviewScoreImpl();

        // Read as a plain int, so unlike the string fields there is no null state for the score.
        object.setScore(node.getInt("score"));
        object.setFreshness(ReviewFreshnessMapper.toObject(node.getNode("freshness")));
        object.applyDefaults();

        return object;
    }

    public static SCRATCHJsonNode fromObject(ReviewScore object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(ReviewScore object, SCRATCHMutableJsonNode json) {
        Validate.notNull(json);
        // The supplied node must be non-null even when object is null; in that case null is
        // returned and the node is not written.
        if (object == null) { return null; }

        json.set("score", object.getScore());
        json.set("freshness", ReviewFreshnessMapper.fromObject(object.getFreshness()));

        return json;
    }
}
