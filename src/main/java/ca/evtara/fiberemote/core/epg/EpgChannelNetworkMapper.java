/*
 * Converts between SCRATCH JSON nodes and EpgChannelNetwork objects under the keys name and
 * supplierId. mapObject takes the root node's object and passes it to toObject. objectToString
 * runs fromObject and turns the resulting node into a string. The supplier id on both sides is
 * handled by SupplierIdMapper.
 */
package ca.evtara.fiberemote.core.epg;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class EpgChannelNetworkMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<EpgChannelNetwork> {
    @Override
    public EpgChannelNetwork mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(EpgChannelNetwork object) {
        return fromObject(object).toString();
    }

    public static EpgChannelNetwork toObject(final SCRATCHJsonNode node) {
        // A null node yields a null network rather than an empty instance.
        if (node == null) {
            return null;
        }

        final EpgChannelNetworkImpl instance = new EpgChannelNetworkImpl();
        instance.setName(node.getNullableString("name"));
        instance.setSupplierId(SupplierIdMapper.toObject(node.getNode("supplierId")));
        // applyDefaults is called here to match the Builder path, even though it currently changes
        // nothing.
        instance.applyDefaults();

        return instance;
    }

    public static SCRATCHJsonNode fromObject(final EpgChannelNetwork object) {
        // A new mutable node is created from the configured JSON factory for each call.
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(final EpgChannelNetwork object, final SCRATCHMutableJsonNode node) {
        // The target node is checked before the object, so the null-object shortcut below still
        // needs a node to be supplied.
        Validate.notNull(node);

        // A null object returns null, not the empty node that was passed in.
        if (object == null) {
            return null;
        }

        node.set("name", object.getName());
        node.set("supplierId", SupplierIdMapper.fromObject(object.getSupplierId()));

        return node;
    }
}
