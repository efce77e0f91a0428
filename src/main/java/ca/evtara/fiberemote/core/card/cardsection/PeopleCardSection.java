/*
 * Card section listing people: content yields Person objects, and observable content yields
 * display Cells.
 */
package ca.evtara.fiberemote.core.card.cardsection;

import ca.evtara.fiberemote.core.asd.programdetail.Person;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;

import java.util.List;

public interface PeopleCardSection extends CardSection<List<Person>, List<Cell>>
{
}
