/*
 * Onboarding steps provider for the EPG that adds no members of its own.
 */
package ca.evtara.fiberemote.core.epg;

import ca.evtara.fiberemote.core.onboarding.OnBoardingStepsProvider;

public interface EpgOnBoardingController extends OnBoardingStepsProvider {

}
