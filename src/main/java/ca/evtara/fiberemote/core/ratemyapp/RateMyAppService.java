/*
 * Contract for deciding when to show the app rating panel and for recording that the user was
 * asked.
 */
package ca.evtara.fiberemote.core.ratemyapp;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;

public interface RateMyAppService extends Serializable {

    SCRATCHObservable<Boolean> displayAppRatingPanel();

    void markUserHasBeenAskedToRateApp();

    boolean isAppRatingFeatureEnabled();

    int appRatingPanelIndex();

}
