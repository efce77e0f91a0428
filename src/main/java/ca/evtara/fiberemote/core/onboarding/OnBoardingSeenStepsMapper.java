/*
 * Converts OnBoardingSeenSteps to and from JSON by delegating to the codec classes nested in
 * OnBoardingSeenSteps, using the field name seenStepsMap in both directions. toObject builds an
 * OnBoardingSeenStepsImpl from a node, and fromObject writes the map into a new or supplied
 * mutable node. The two overrides route the HTTP mapper's root-node and string conversions through
 * these methods.
 */
package ca.evtara.fiberemote.core.onboarding;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class OnBoardingSeenStepsMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<OnBoardingSeenSteps>
{

    @Override
    public OnBoardingSeenSteps mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(OnBoardingSeenSteps object)
    {
        return fromObject(object).toString();
    }


    /**
     * These codec instances have no fields, so one static pair serves every call.
     */
    private static OnBoardingSeenSteps.OnBoardingStepsDeserializer onBoardingStepsDeserializer = new OnBoardingSeenSteps.OnBoardingStepsDeserializer();
    private static OnBoardingSeenSteps.OnBoardingStepsSerializer onBoardingStepsSerializer = new OnBoardingSeenSteps.OnBoardingStepsSerializer();

    public static OnBoardingSeenSteps toObject(SCRATCHJsonNode node)
    {
        // A null node maps to null, while a node lacking the field maps to an instance with an
        // empty map.
        if (node == null)
        {
            return null;
        }

        OnBoardingSeenStepsImpl
                onboardingResult = new OnBoardingSeenStepsImpl();
        onboardingResult.setSeenStepsMap(onBoardingStepsDeserializer.deserialize(node, "seenStepsMap"));

        onboardingResult.applyDefaults();

        return onboardingResult;
    }

    public static SCRATCHJsonNode fromObject(OnBoardingSeenSteps onboardingResult)
    {
        return fromObject(onboardingResult, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(OnBoardingSeenSteps onboardingResult, SCRATCHMutableJsonNode node)
    {
        // The supplied node is validated before the null result check, and on a null result
        // nothing is written to it.
        Validate.notNull(node);
        if (onboardingResult == null)
        {
            return null;
        }

        onBoardingStepsSerializer.serialize(node, "seenStepsMap", onboardingResult.getSeenStepsMap());

        return node;
    }


}
