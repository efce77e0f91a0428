/*
 * Converts tile objects to and from JSON nodes in both directions, and plugs into the HTTP JSON
 * mapper base class through mapObject and objectToString. Reading builds a mutable tile
 * implementation field by field, hands the nested images node to the image mapper, and reads a
 * list by calling toObject on each element. Writing fills either a node the caller passes in or a
 * fresh one from the configured JSON factory, and writes a list element by element.
 */
package ca.evtara.fiberemote.core.netflix;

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

public class NetflixTileMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<NetflixTile>
{
    @Override
    public NetflixTile mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        // Reads the root's object node; if getObject returns null, toObject's null check turns
        // that into a null tile.
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(NetflixTile object)
    {
        // Serializes through a freshly created node, so calls share no node state.
        return fromObject(object).toString();
    }

    public static NetflixTile toObject(final SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }

        final NetflixTileImpl proxy = new NetflixTileImpl();
        proxy.setTitle(jsonNode.getNullableString("title"));
        proxy.setSubtitle(jsonNode.getNullableString("subtitle"));
        proxy.setDeepLink(jsonNode.getNullableString("deepLink"));
        proxy.setImage(NetflixImageMapper.toObject(jsonNode.getNode("images")));
        proxy.setCanSendImpression(jsonNode.getNullableBoolean("canSendImpression"));
        // Defaults are applied only after every parsed field is set, and the value returned is the
        // result of validateNonnull rather than proxy itself.
        proxy.applyDefaults();
        return proxy.validateNonnull();
    }

    public static List<NetflixTile> toList(final SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        final List<NetflixTile> resultList = new ArrayList<NetflixTile>();
        final int size = jsonArray.size();
        for (int i = 0; i < size; i++) {
            // A null element node becomes a null entry, because toObject returns null for null
            // input; the list handed back is read-only.
            resultList.add(toObject(jsonArray.getNode(i)));
        }
        return Collections.unmodifiableList(resultList);
    }

    public static SCRATCHJsonNode fromObject(final NetflixTile netflixTile) {
        return fromObject(netflixTile, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(final NetflixTile netflixTile, final SCRATCHMutableJsonNode jsonNode) {
        // The target node is checked before the null-tile check, so a null node is rejected even
        // when the tile is null. A null tile with a valid node returns null and leaves the node
        // untouched.
        Validate.notNull(jsonNode);
        if (netflixTile == null) {
            return null;
        }
        jsonNode.set("title", netflixTile.getTitle());
        jsonNode.set("subtitle", netflixTile.getSubtitle());
        jsonNode.set("deepLink", netflixTile.getDeepLink());
        jsonNode.set("images", NetflixImageMapper.fromObject(netflixTile.image()));
        jsonNode.set("canSendImpression", netflixTile.canSendImpression());

        return jsonNode;
    }

    public static SCRATCHJsonArray fromList(final List<NetflixTile> netflixTileList) {
        if (netflixTileList == null) {
            return null;
        }
        final SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (final NetflixTile netflixTile : netflixTileList) {
            // A null tile in the list maps to null through fromObject, and that null is passed to
            // add unchanged.
            jsonArray.add(NetflixTileMapper.fromObject(netflixTile));
        }
        return jsonArray;
    }
}
