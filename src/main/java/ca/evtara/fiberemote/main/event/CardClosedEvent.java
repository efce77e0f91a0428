package ca.evtara.fiberemote.main.event;

/**
 * Posted on the bus when the last open card closes.
 */
public class CardClosedEvent
{
}
