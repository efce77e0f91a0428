/*
 * Converts NetflixImage to and from JSON, storing the artwork tile under the "tile" key and
 * delegating its contents to NetflixArtworkTileMapper. Unlike the group, body, token and response
 * mappers, reading here runs no non-null validation. The image keeps whatever tile the artwork
 * mapper returns.
 */
package ca.evtara.fiberemote.core.netflix;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class NetflixImageMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<NetflixImage>{

    @Override
    public NetflixImage mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(NetflixImage object) {
        return fromObject(object).toString();
    }

    public NetflixImageMapper() {
        super();
    }

    public static NetflixImage toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }

        NetflixImageImpl netflixImageImpl = new NetflixImageImpl();
        // The JSON key is "tile" while the field is artworkTile; fromObject writes the same key,
        // so a value survives a round trip.
        netflixImageImpl.setArtworkTile(NetflixArtworkTileMapper.toObject(jsonNode.getNode("tile")));

        // applyDefaults has nothing to fill here, but the call keeps the same read sequence as the
        // other mappers.
        netflixImageImpl.applyDefaults();

        return netflixImageImpl;
    }

    public static SCRATCHJsonNode fromObject(NetflixImage netflixImage) {
        return fromObject(netflixImage, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * The target node must be non-null; a null image returns null without writing anything.
     */
    public static SCRATCHJsonNode fromObject(NetflixImage netflixImage, SCRATCHMutableJsonNode jsonNode) {
        Validate.notNull(jsonNode);
        if (netflixImage == null) {
            return null;
        }

        jsonNode.set("tile", NetflixArtworkTileMapper.fromObject(netflixImage.getArtworkTile()));
        return jsonNode;
    }
}
