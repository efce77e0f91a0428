/*
 * Converts one error message between a JSON node and an ErrorMessage, and acts as a framework HTTP
 * response mapper for a single message object. Reading copies four nullable string keys and then
 * validates the result; writing sets the same four keys on a mutable node.
 */
package ca.evtara.fiberemote.ticore.playback.error;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class ErrorMessageMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ErrorMessage> {

    @Override
    public ErrorMessage mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    /**
     * Expects a non-null message: a null one makes fromObject return null, and toString is then
     * called on that null.
     */
    @Override
    public String objectToString(ErrorMessage object) {
        return fromObject(object).toString();
    }

    /**
     * A null node gives null. A node without title, body or language throws
     * SCRATCHModelNullFieldException, while a missing supportUrl just stays null.
     */
    public static ErrorMessage toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }

        ErrorMessageImpl object = new ErrorMessageImpl();

        object.setTitle(node.getNullableString("title"));
        object.setBody(node.getNullableString("body"));
        object.setSupportUrl(node.getNullableString("supportUrl"));
        object.setLanguage(node.getNullableString("language"));

        return object
                .applyDefaults()
                .validateNonnull();
    }

    public static SCRATCHJsonNode fromObject(ErrorMessage object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * node is passed to Validate.notNull before object is checked for null; a null object returns
     * null instead of the untouched node.
     */
    public static SCRATCHJsonNode fromObject(ErrorMessage object, SCRATCHMutableJsonNode node) {
        Validate.notNull(node);
        if (object == null) {
            return null;
        }

        node.set("title", object.title());
        node.set("body", object.body());
        node.set("supportUrl", object.supportUrl());
        node.set("language", object.language());

        return node;
    }
}
