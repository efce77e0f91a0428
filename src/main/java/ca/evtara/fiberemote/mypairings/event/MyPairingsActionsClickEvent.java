/*
 * Immutable message posted on the bus by the My Pairings step fragments. It carries which step was
 * acted on, a box name and whether the user cancelled.
 */
package ca.evtara.fiberemote.mypairings.event;

import ca.evtara.fiberemote.mypairings.MyPairingsActionsStep;

public class MyPairingsActionsClickEvent {

    private final MyPairingsActionsStep pairingStep;
    private final String stbName;
    /**
     * Boxed Boolean, so it can hold null, though the fragments shown always pass true or false.
     */
    private final Boolean isCancelled;

    public MyPairingsActionsClickEvent(MyPairingsActionsStep step, String name, Boolean isCancelled) {
        this.pairingStep = step;
        this.stbName = name;
        this.isCancelled = isCancelled;
    }

    public Boolean getIsCancelled() {
        return isCancelled;
    }

    public MyPairingsActionsStep getPairingStep() {
        return pairingStep;
    }

    public String getStbName() {
        return stbName;
    }
}
