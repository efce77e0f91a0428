/*
 * Converts between JSON nodes and ErrorInfo values, one at a time or as lists, and acts as the
 * framework's HTTP response mapper. Reading builds an ErrorInfoImpl from the code,
 * localizedErrorMessages and useFallbackURL keys and validates it, so bad input ends in an
 * exception instead of a partial object. Writing sets code and useFallbackURL on a mutable node
 * from the configured JSON factory. ListMapper sends a root array through the same per-element
 * functions.
 */
package ca.evtara.fiberemote.ticore.playback.error;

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

public class ErrorInfoMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ErrorInfo> {
    @Override
    public ErrorInfo mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    /**
     * Expects a non-null object: fromObject returns null for null input, and toString is then
     * called on that result.
     */
    @Override
    public String objectToString(ErrorInfo object) {
        return fromObject(object).toString();
    }


    /**
     * A single deserializer instance is shared by every toObject call; it turns the node's
     * localizedErrorMessages key into the message map.
     */
    private static ErrorInfo.ErrorMessageByLanguageDeserializer errorMessageByLanguageDeserializer = new ErrorInfo.ErrorMessageByLanguageDeserializer();

    /**
     * A null node gives null. Otherwise the result is validated, and
     * SCRATCHModelNullFieldException is thrown when code or the message map comes out null.
     */
    public static ErrorInfo toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }

        ErrorInfoImpl object = new ErrorInfoImpl();

        object.setCode(node.getNullableString("code"));
        object.setLocalizedErrorMessages(errorMessageByLanguageDeserializer.deserialize(node, "localizedErrorMessages"));
        object.setUseFallbackURL(node.getBoolean("useFallbackURL"));

        return object
                .applyDefaults()
                .validateNonnull();
    }

    /**
     * Maps elements in index order, from 0 to size minus one, and returns an unmodifiable list, so
     * callers must copy it before changing it. An exception from any element escapes, and no list
     * is returned.
     */
    public static List<ErrorInfo> toList(SCRATCHJsonArray node) {
        if (node == null) {
            return null;
        }

        List<ErrorInfo> list = new ArrayList<>();
        for (int i = 0; i < node.size(); i ++) {
            list.add(toObject(node.getNode(i)));
        }
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(ErrorInfo object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * node is passed to Validate.notNull before object is checked for null; a null object returns
     * null, not the untouched node.
     */
    public static SCRATCHJsonNode fromObject(ErrorInfo object, SCRATCHMutableJsonNode node) {

        Validate.notNull(node);

        if (object == null) {
            return null;
        }

        node.set("code", object.code());
        node.set("useFallbackURL", object.useFallbackURL());

        return node;
    }

    /**
     * A null list gives null; otherwise each element becomes its own fresh node, added to the
     * array in list order.
     */
    public static SCRATCHJsonArray fromList(List<ErrorInfo> list) {
        if (list == null) {
            return null;
        }

        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (ErrorInfo object : list) {
            array.add(fromObject(object));
        }
        return array;
    }

    /**
     * Applies the same per-element mapping to a JSON array root; the connector uses this mapper to
     * decode its fetch response.
     */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<ErrorInfo>> {

        @Override
        public List<ErrorInfo> mapObject(SCRATCHJsonRootNode object) {
            return ErrorInfoMapper.toList(object.getArray());
        }

        @Override
        public String objectToString(List<ErrorInfo> object) {
            return ErrorInfoMapper.fromList(object).toString();
        }

    }
}
