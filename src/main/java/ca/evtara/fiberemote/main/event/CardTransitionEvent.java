/*
 * Immutable event value telling listeners whether a card has opened or closed.
 */
package ca.evtara.fiberemote.main.event;

public class CardTransitionEvent {

    public final TransitionType transitionType;

    public CardTransitionEvent(TransitionType transitionType) {
        this.transitionType = transitionType;
    }

    public enum TransitionType {
        OPEN,
        CLOSED;
    }
}
