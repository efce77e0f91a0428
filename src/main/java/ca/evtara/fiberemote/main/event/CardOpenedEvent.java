package ca.evtara.fiberemote.main.event;

/**
 * Posted on the bus when a card opens while none was open.
 */
public class CardOpenedEvent
{
}
