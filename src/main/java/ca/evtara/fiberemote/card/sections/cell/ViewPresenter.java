package ca.evtara.fiberemote.card.sections.cell;

/**
 * Base class for presenters
 */
public class ViewPresenter
{
}
