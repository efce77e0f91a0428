/*
 * Converts settings to and from JSON, pairing isOptIn with the key optIn and
 * isOptInDialogIncomplete with the key defaultChoice. The connector obtains it through getMapper
 * to decode GET responses and to encode POST bodies.
 */
package ca.evtara.fiberemote.core.personalizedrecommendations;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class PersonalizedRecommendationsSettingsMapper extends com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl<PersonalizedRecommendationsSettings> {

    @Override
    public PersonalizedRecommendationsSettings mapObject(SCRATCHJsonRootNode json) {
        return toObject(json.getObject());
    }

    @Override
    public java.lang.String objectToString(PersonalizedRecommendationsSettings object) {
        return fromObject(object).toString();
    }

    public static PersonalizedRecommendationsSettings toObject(com.dralanor.scratch.core.json.SCRATCHJsonNode json) {
        // A null node yields null settings rather than an object with both flags false.
        if (json == null) return null;
        PersonalizedRecommendationsSettingsImpl instance = new PersonalizedRecommendationsSettingsImpl();
        instance.setIsOptIn(json.getBoolean("optIn"));
        instance.setIsOptInDialogIncomplete(json.getBoolean("defaultChoice"));
        return instance.applyDefaults();
    }

    public static com.dralanor.scratch.core.json.SCRATCHJsonNode fromObject(PersonalizedRecommendationsSettings object) {
        return fromObject(object, com.dralanor.scratch.core.SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * The target node must be non-null even when object is null; a null object then returns null
     * instead of the node and leaves the node unchanged.
     */
    public static com.dralanor.scratch.core.json.SCRATCHJsonNode fromObject(PersonalizedRecommendationsSettings object, SCRATCHMutableJsonNode json) {
        Validate.notNull(json);
        if (object == null) return null;
        json.set("optIn", object.isOptIn());
        json.set("defaultChoice", object.isOptInDialogIncomplete());
        return json;
    }
}
