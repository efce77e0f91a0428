/*
 * Dynamic content controller that also provides onboarding steps and hands out its content root.
 */
package ca.evtara.fiberemote.core.ui.dynamic;

import ca.evtara.fiberemote.core.onboarding.OnBoardingStepsProvider;

import java.io.Serializable;

public interface DynamicContentRootController extends DynamicContentController, OnBoardingStepsProvider, Serializable
{
    DynamicContentRoot getDynamicContentRoot();
}
