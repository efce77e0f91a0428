/*
 * Converts alert buttons between JSON and BootstrapAlertButton in both directions. Reading goes
 * through toObject, which fills a BootstrapAlertButtonImpl from the type, url and label keys, and
 * toList applies it to each array element. Writing goes through fromObject, which puts the same
 * three keys into a mutable node, and fromList builds an array from a list. The instance methods
 * mapObject and objectToString only wrap these static helpers.
 */
package ca.evtara.fiberemote.core.killswitch;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public  class BootstrapAlertButtonMapper
        extends SCRATCHHttpJsonBidirectionalMapperImpl<BootstrapAlertButton> {

    @Override
    public BootstrapAlertButton mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(BootstrapAlertButton object) {
        return fromObject(object).toString();
    }

    public static BootstrapAlertButton toObject(final SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }

        final BootstrapAlertButtonImpl instance = new BootstrapAlertButtonImpl();

        // The type string is matched against the BootstrapAlertButtonType keys with a null
        // default, so a value other than "url" or "cancel" leaves the button type null.
        instance.setButtonType(SCRATCHKeyTypeMapper.
                fromKey(jsonNode.getString("type"), BootstrapAlertButtonType.values(), null));
        instance.setUrl(jsonNode.getNullableString("url"));
        instance.setLabel(jsonNode.getNullableString("label"));

        return instance.applyDefaults();
    }

    public static List<BootstrapAlertButton> toList(final SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }

        final List<BootstrapAlertButton> list = new ArrayList<BootstrapAlertButton>();
        // Elements are mapped by index and kept in order; a null array gives null rather than an
        // empty list, and a non-null result cannot be modified.
        for (int index = 0; index < jsonArray.size(); index++) {
            list.add(toObject(jsonArray.getNode(index)));
        }
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(final BootstrapAlertButton object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(final BootstrapAlertButton object, final SCRATCHMutableJsonNode objectNode) {
        // The target node is checked before the null-object test, so a null node is rejected even
        // when object is null.
        Validate.notNull(objectNode);

        if (object == null) {
            return null;
        }

        // The type is written as its key string, for example CANCEL becomes "cancel", so toObject
        // can read it back.
        objectNode.set("type", object.getButtonType() != null ? object.getButtonType().getKey() : null);
        objectNode.set("url", object.getUrl());
        objectNode.set("label", object.getLabel());

        return objectNode;
    }

    public static SCRATCHJsonArray fromList(final List<BootstrapAlertButton> list) {
        if (list == null) {
            return null;
        }

        final SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (final BootstrapAlertButton object : list) {
            // A null element in the list is added as null, because fromObject returns null for it.
            jsonArray.add(fromObject(object));
        }
        return jsonArray;
    }
}
