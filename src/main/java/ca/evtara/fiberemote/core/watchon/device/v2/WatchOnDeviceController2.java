/*
 * Playback controller contract that also supplies onboarding steps and can stop the current
 * playable.
 */
package ca.evtara.fiberemote.core.watchon.device.v2;

import ca.evtara.fiberemote.core.BaseController;
import ca.evtara.fiberemote.core.onboarding.OnBoardingStepsProvider;

public interface WatchOnDeviceController2 extends BaseController, OnBoardingStepsProvider
{
    void stopPlayable();
}
