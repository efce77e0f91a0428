/*
 * Declares a serializable controller that provides dynamic content and onboarding steps, and
 * exposes the EPG controller to use as an observable.
 */
package ca.evtara.fiberemote.core.epg;

import ca.evtara.fiberemote.core.BaseController;
import ca.evtara.fiberemote.core.onboarding.OnBoardingStepsProvider;
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentController;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;

public interface MetaEpgController extends DynamicContentController, OnBoardingStepsProvider, Serializable
{
    SCRATCHObservable<BaseController> epgController();
}
