/*
 * Turns a stored seen-steps string into an OnBoardingSeenSteps object for subclasses by parsing it
 * as JSON and handing the resulting object to the mapper.
 */
package ca.evtara.fiberemote.core.onboarding.impl;

import ca.evtara.fiberemote.core.onboarding.OnBoardingSeenSteps;
import ca.evtara.fiberemote.core.onboarding.OnBoardingSeenStepsMapper;
import ca.evtara.fiberemote.core.onboarding.OnBoardingSeenStepsSerializer;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.SCRATCHStringUtils;

abstract class BaseOnBoardingSeenStepsSerializer implements OnBoardingSeenStepsSerializer
{
    OnBoardingSeenSteps createOnBoardingSeenStepsFromSerializedString(final String value)
    {
        // A null or empty stored value is replaced by an empty JSON object, so the parser always
        // receives an object literal and the result has no seen steps.
        final String stepsString = SCRATCHStringUtils.isNullOrEmpty(value) ? "{}" : value;
        return OnBoardingSeenStepsMapper.toObject(SCRATCHConfiguration.createNewJsonParser().parse(stepsString).getObject());
    }
}
