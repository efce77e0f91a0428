/*
 * Converts a bootstrap alert between JSON and BootstrapAlertInfo. toObject reads the dismiss,
 * message and buttons keys and hands the buttons array to BootstrapAlertButtonMapper.toList;
 * fromObject writes the same keys, using BootstrapAlertButtonMapper.fromList for the array, so
 * both directions share one set of key names.
 */
package ca.evtara.fiberemote.core.killswitch;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public  class BootstrapAlertInfoMapper
        extends SCRATCHHttpJsonBidirectionalMapperImpl<BootstrapAlertInfo> {

    @Override
    public BootstrapAlertInfo mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(BootstrapAlertInfo object) {
        return fromObject(object).toString();
    }

    public static BootstrapAlertInfo toObject(final SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }

        final BootstrapAlertInfoImpl instance = new BootstrapAlertInfoImpl();

        // A dismiss value other than "continue" or "quit" leaves the action null, since fromKey is
        // given null as its default.
        instance.setDismissAction(SCRATCHKeyTypeMapper.
                fromKey(jsonNode.getString("dismiss"), BootstrapAlertDismissAction.values(), null));
        instance.setMessage(jsonNode.getNullableString("message"));
        // When the array is present, toList wraps the result, so the button list set here cannot
        // be modified.
        instance.setButtons(BootstrapAlertButtonMapper.toList(jsonNode.getArray("buttons")));

        return instance.applyDefaults();
    }

    public static SCRATCHJsonNode fromObject(final BootstrapAlertInfo object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(final BootstrapAlertInfo object, final SCRATCHMutableJsonNode objectNode) {
        // Checked before the null-object test, so a null node is rejected even when there is
        // nothing to write.
        Validate.notNull(objectNode);

        if (object == null) {
            return null;
        }

        objectNode.set("dismiss", object.getDismissAction() != null ? object.getDismissAction().getKey() : null);
        objectNode.set("message", object.getMessage());
        // A null button list reaches fromList, which returns null, so the key is written with a
        // null value.
        objectNode.set("buttons", BootstrapAlertButtonMapper.fromList(object.getButtons()));

        return objectNode;
    }
}
