/*
 * Holds a progress bar's state as two behavior subjects that the UI observes. The progress
 * percentage starts with no value and the maximum value starts at 1. The setters push a new value
 * only when it differs from the current one.
 */
package ca.evtara.fiberemote.core.dynamic.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaProgressBar;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaControlImpl;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class MetaProgressBarImpl extends MetaControlImpl implements MetaProgressBar
{

    private final SCRATCHBehaviorSubject<Float> progressPercentage = SCRATCHObservables.behaviorSubject();
    private final SCRATCHBehaviorSubject<Integer> seekBarMaxValue = SCRATCHObservables.behaviorSubject(1);

    @Override
    public MetaProgressBarImpl setIsVisible(boolean isVisible)
    {
        // Narrows the return type so chained calls keep this class.
        return (MetaProgressBarImpl)super.setIsVisible(isVisible);
    }

    public void setProgressPercentage(float percentage)
    {
        progressPercentage.notifyEventIfChanged(percentage);
    }

    public void setMaxValue(int maxValue)
    {
        seekBarMaxValue.notifyEventIfChanged(maxValue);
    }

    @Override
    public SCRATCHObservable<Integer> maxValue()
    {
        return seekBarMaxValue;
    }

    @Override
    public SCRATCHObservable<Float> progressPercentage()
    {
        return progressPercentage;
    }
}
