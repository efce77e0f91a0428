/*
 * Converts ReviewFreshness to and from a JSON node with the boolean keys "certified", "fresh" and
 * "rotten". The static toObject and fromObject do the work, and the instance overrides adapt them
 * to the framework's root-node mapper.
 */
package ca.evtara.fiberemote.core.vod.entity;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class ReviewFreshnessMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ReviewFreshness>
{
    @Override
    public ReviewFreshness mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(ReviewFreshness object)
    {
        return fromObject(object).toString();
    }

    /**
     * Returns null for a null node. Otherwise each flag is read with getBoolean, and the object is
     * returned after applyDefaults, with no validateNonnull step.
     */
    public static ReviewFreshness toObject(SCRATCHJsonNode node)
    {
        if (node == null)
        {
            return null;
        }

        ReviewFreshnessImpl object = new ReviewFreshnessImpl();
        object.setIsCertified(node.getBoolean("certified"));
        object.setIsFresh(node.getBoolean("fresh"));
        object.setIsRotten(node.getBoolean("rotten"));
        object.applyDefaults();
        return object;
    }

    public static SCRATCHJsonNode fromObject(ReviewFreshness object)
    {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * Fills the given node and returns it. For a null object it returns null, but only after the
     * node itself has been checked.
     */
    public static SCRATCHJsonNode fromObject(ReviewFreshness object, SCRATCHMutableJsonNode outputNode)
    {
        Validate.notNull(outputNode);

        if (object == null)
        {
            return null;
        }

        outputNode.set("certified", object.isCertified());
        outputNode.set("fresh", object.isFresh());
        outputNode.set("rotten", object.isRotten());
        return outputNode;
    }
}
