/*
 * Converts NetflixGroup values to and from SCRATCH JSON nodes, both as an instance HTTP mapper and
 * through static helpers that other mappers can call. Reading copies the "title" string and passes
 * the "tiles" array to NetflixTileMapper, then runs applyDefaults and validateNonnull on the built
 * NetflixGroupImpl. Writing mirrors this with the same two keys. The list helpers map one element
 * at a time and return null when given null.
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

public class NetflixGroupMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<NetflixGroup>{

    /**
     * Entry point for a parsed response body: unwraps the root's object node and delegates to the
     * static toObject.
     */
    @Override
    public NetflixGroup mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(NetflixGroup object) {
        return fromObject(object).toString();
    }

    public NetflixGroupMapper() {
        super();
    }

    /**
     * A null node yields null rather than an empty group, so callers nesting this mapper can pass
     * a missing field straight through.
     */
    public static NetflixGroup toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }

        NetflixGroupImpl netflixGroupImpl = new NetflixGroupImpl();
        netflixGroupImpl.setTitle(jsonNode.getNullableString("title"));
        netflixGroupImpl.setTiles(NetflixTileMapper.toList(jsonNode.getArray("tiles")));

        // Defaults are applied before validateNonnull, so any field a default fills counts as
        // present when validation runs.
        netflixGroupImpl.applyDefaults();

        return netflixGroupImpl.validateNonnull();
    }

    public static List<NetflixGroup> toList(SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }

        // Each index is mapped through toObject in array order, and the list is wrapped
        // unmodifiable so callers cannot change the mapped result.
        List<NetflixGroup> list = new ArrayList<NetflixGroup>();
        for (int i = 0 ; i < jsonArray.size() ; i++) {
            list.add(toObject(jsonArray.getNode(i)));
        }
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(NetflixGroup netflixGroup) {
        return fromObject(netflixGroup, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * Writes into a caller-supplied node, which must be non-null even when the group is null; a
     * null group returns null and leaves the node untouched.
     */
    public static SCRATCHJsonNode fromObject(NetflixGroup netflixGroup, SCRATCHMutableJsonNode jsonNode) {
        Validate.notNull(jsonNode);
        if (netflixGroup == null) {
            return null;
        }

        jsonNode.set("title", netflixGroup.getTitle());
        jsonNode.set("tiles", NetflixTileMapper.fromList(netflixGroup.getTiles()));
        return jsonNode;
    }

    public static SCRATCHJsonArray fromList(List<NetflixGroup> list) {
        if (list == null) {
            return null;
        }

        // Each group gets its own fresh node through the one-argument fromObject before being
        // appended.
        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (NetflixGroup netflixGroup : list) {
            jsonArray.add(fromObject(netflixGroup));
        }
        return jsonArray;
    }
}
