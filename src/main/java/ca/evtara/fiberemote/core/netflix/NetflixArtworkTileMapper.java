/*
 * Converts artwork tiles between JSON nodes and objects for HTTP mapping. Reading takes the url,
 * width and height entries, applies defaults and then validates. Writing sets the same three keys
 * on a new or supplied mutable node.
 */
package ca.evtara.fiberemote.core.netflix;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class NetflixArtworkTileMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<NetflixArtworkTile> {

    @Override
    public NetflixArtworkTile mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(NetflixArtworkTile object) {
        return fromObject(object).toString();
    }

    /**
     * A null node gives null instead of a tile. A node with missing entries still gives a tile,
     * because defaults fill them before validation.
     */
    public static NetflixArtworkTile toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }
        NetflixArtworkTileImpl object = new NetflixArtworkTileImpl();
        object.setUrl(jsonNode.getNullableString("url"));
        object.setWidth(jsonNode.getNullableInt("width"));
        object.setHeight(jsonNode.getNullableInt("height"));
        object.applyDefaults();
        return object.validateNonnull();
    }

    public static SCRATCHJsonNode fromObject(NetflixArtworkTile object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * The node is validated before the object is checked, so a null node is rejected even when the
     * object is null. A null object returns null and leaves the node untouched.
     */
    public static SCRATCHJsonNode fromObject(NetflixArtworkTile object, SCRATCHMutableJsonNode jsonNode) {
        Validate.notNull(jsonNode);
        if (object == null) {
            return null;
        }
        jsonNode.set("url", object.getUrl());
        jsonNode.set("width", object.getWidth());
        jsonNode.set("height", object.getHeight());

        return jsonNode;
    }

}
