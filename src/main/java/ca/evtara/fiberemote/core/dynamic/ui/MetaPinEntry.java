package ca.evtara.fiberemote.core.dynamic.ui;

import com.dralanor.scratch.core.event.SCRATCHObservable;

/**
 * Only the count of entered digits is observable; no method exposes the digits themselves.
 */
public interface MetaPinEntry extends MetaControl
{
    public void addDigit(int digit);
    public void removeDigit();
    public void confirmLastEntry();
    public SCRATCHObservable<Boolean> isInError();
    
    /**
     * @return an observable of the number of digits entered so far
     */ 
    public SCRATCHObservable<Integer> enteredPinLength();
}
