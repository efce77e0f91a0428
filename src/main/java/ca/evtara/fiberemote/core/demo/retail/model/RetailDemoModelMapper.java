/*
 * Converts between JSON nodes and RetailDemoModel. Reading builds a RetailDemoModelImpl from the
 * "version", "presentation" and "screensaver" properties through three shared deserializers,
 * applies defaults and rejects any null field. Writing emits only the "version" property.
 */
package ca.evtara.fiberemote.core.demo.retail.model;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class RetailDemoModelMapper
        extends SCRATCHHttpJsonBidirectionalMapperImpl<RetailDemoModel> {

    /**
     * These deserializers are static, so every mapper instance shares them; they are created once
     * when the class loads.
     */
    private static RetailDemoModelScreensaverDeserializer serializer_ca_evtara_fiberemote_core_demo_retail_model_RetailDemoModelScreensaverDeserializer = new RetailDemoModelScreensaverDeserializer();
    private static RetailDemoModelVersionDeserializer serializer_ca_evtara_fiberemote_core_demo_retail_model_RetailDemoModelVersionDeserializer = new RetailDemoModelVersionDeserializer();
    private static RetailDemoModelPresentationDeserializer serializer_ca_evtara_fiberemote_core_demo_retail_model_RetailDemoModelPresentationDeserializer = new RetailDemoModelPresentationDeserializer();

    @Override
    public RetailDemoModel mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(RetailDemoModel object) {
        return fromObject(object).toString();
    }

    /**
     * A null node gives null. Otherwise a null field surfaces as SCRATCHModelNullFieldException
     * from validateNonnull. An absent "presentation" property gives an empty map, which passes
     * that check.
     */
    public static RetailDemoModel toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }
        RetailDemoModelImpl object = new RetailDemoModelImpl();

        object.setVersion(serializer_ca_evtara_fiberemote_core_demo_retail_model_RetailDemoModelVersionDeserializer.deserialize(jsonNode, "version"));
        object.setPresentation(serializer_ca_evtara_fiberemote_core_demo_retail_model_RetailDemoModelPresentationDeserializer.deserialize(jsonNode, "presentation"));
        object.setScreensaver(serializer_ca_evtara_fiberemote_core_demo_retail_model_RetailDemoModelScreensaverDeserializer.deserialize(jsonNode, "screensaver"));

        object.applyDefaults();
        return object.validateNonnull();
    }

    public static SCRATCHJsonNode fromObject(RetailDemoModel object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * The node is validated before the null check on object, so a null node fails even for a null
     * model. Only version is written, through RetailDemoModelVersionMapper; presentation and
     * screensaver are not part of the output.
     */
    public static SCRATCHJsonNode fromObject(RetailDemoModel object, SCRATCHMutableJsonNode mutableJsonNode) {
        Validate.notNull(mutableJsonNode);
        if (object == null) {
            return null;
        }
        mutableJsonNode.set("version", RetailDemoModelVersionMapper.fromObject(object.version()));

        return mutableJsonNode;
    }

}
