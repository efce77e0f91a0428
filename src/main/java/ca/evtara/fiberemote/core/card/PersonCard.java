package ca.evtara.fiberemote.core.card;

/**
 * Card of a person (cast or crew member): the shows and airings in which the person takes part.
 */
public interface PersonCard extends Card
{
}
