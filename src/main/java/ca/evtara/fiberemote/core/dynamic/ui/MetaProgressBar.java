package ca.evtara.fiberemote.core.dynamic.ui;

import com.dralanor.scratch.core.event.SCRATCHObservable;

/**
 * Both the percentage and the maximum are observables, so they may change while the bar is shown.
 */
public interface MetaProgressBar extends MetaControl
{
    /**
     * @return a float representing the percentage of the progress
     */
    public SCRATCHObservable<Float>    progressPercentage();
    
    /**
     * @return an int value representing the relative maximum level of progression
     */
    public SCRATCHObservable<Integer>  maxValue();
}
