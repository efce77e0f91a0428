/*
 * Maps Episode objects to and from JSON nodes under the keys seriesTitle, season and number. It
 * builds EpisodeImpl instances when reading, and the base class overrides delegate to the static
 * methods.
 */
package ca.evtara.fiberemote.core.universal.model;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class EpisodeMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<UnifiedMixedItem.Episode> {

    @Override
    public UnifiedMixedItem.Episode mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(UnifiedMixedItem.Episode object) {
        return fromObject(object).toString();
    }

    public static UnifiedMixedItem.Episode toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }
        EpisodeImpl result = new EpisodeImpl();
        // seriesTitle is read as nullable, but validateNonnull below throws
        // SCRATCHModelNullFieldException when it is missing, so every episode this returns has a
        // title.
        result.setSeriesTitle(node.getNullableString("seriesTitle"));
        result.setSeason(node.getInt("season"));
        result.setNumber(node.getInt("number"));
        result.applyDefaults();
        return result.validateNonnull();
    }

    public static SCRATCHJsonNode fromObject(UnifiedMixedItem.Episode object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(UnifiedMixedItem.Episode object, SCRATCHMutableJsonNode node) {
        // Returns the given node after adding the three keys; a null node is rejected even when
        // the object is null, which otherwise returns null.
        Validate.notNull(node);
        if (object == null) {
            return null;
        }
        node.set("seriesTitle", object.seriesTitle());
        node.set("season", object.season());
        node.set("number", object.number());
        return node;
    }

}
