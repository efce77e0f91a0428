package ca.evtara.fiberemote.ticore.playback.error;

import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

public class ErrorMessageMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ErrorMessage> {

    /**
     * Returns null for a null node. Throws SCRATCHModelNullFieldException when title, body or
     * language reads as null; a null supportUrl is accepted.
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
}
