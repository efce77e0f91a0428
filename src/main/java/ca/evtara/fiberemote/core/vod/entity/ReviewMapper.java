/*
 * Converts between JSON nodes and Review objects in both directions, using the same five keys each
 * way and delegating the nested score to ReviewScoreMapper. Reading builds a ReviewImpl through
 * its setters and then applies its defaults, so string fields that read as null are replaced by
 * the default provider's value. Writing copies the getters into a mutable node, either a fresh one
 * or one the caller supplies.
 */
package ca.evtara.fiberemote.core.vod.entity;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReviewMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<Review> {
    @Override
    public Review mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(Review object) {
        return fromObject(object).toString();
    }

    public static Review toObject(SCRATCHJsonNode node) {
        // A null node yields null rather than an empty review.
        if (node == null) { return null; }

        ReviewImpl object = new ReviewImpl();

        object.setPublisher(node.getNullableString("publisher"));
        object.setCritic(node.getNullableString("critic"));
        object.setQuote(node.getNullableString("quote"));
        object.setReviewUrl(node.getNullableString("reviewUrl"));
        // If getNode returns null, the score stays null, because ReviewScoreMapper.toObject
        // returns null for a null node.
        object.setReviewScore(ReviewScoreMapper.toObject(node.getNode("reviewScore")));
        // Runs after every setter, so defaults apply only to the fields the JSON left null.
        object.applyDefaults();

        return object;
    }

    public static List<Review> toList(SCRATCHJsonArray array) {
        if (array == null) { return null; }

        List<Review> list = new ArrayList<Review>();
        for (int i = 0; i < array.size(); ++i) {
            list.add(toObject(array.getNode(i)));
        }
        // The result is read-only; callers that need to add or remove reviews must copy it first.
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(Review object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(Review object, SCRATCHMutableJsonNode json) {
        // The target node is checked before the null object test, so a null json fails even when
        // object is null; for a null object the supplied node is left unwritten and null is
        // returned.
        Validate.notNull(json);
        if (object == null) { return null; }

        json.set("publisher", object.getPublisher());
        json.set("critic", object.getCritic());
        json.set("quote", object.getQuote());
        json.set("reviewUrl", object.getReviewUrl());
        json.set("reviewScore", ReviewScoreMapper.fromObject(object.getReviewScore()));

        return json;
    }

    public static SCRATCHJsonArray fromList(List<Review> list) {
        if (list == null) { return null; }

        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (Review item : list) {
            array.add(fromObject(item));
        }
        return array;
    }
}
