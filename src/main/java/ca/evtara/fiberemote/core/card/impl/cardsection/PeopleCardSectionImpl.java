/*
 * Turns a list of Person into PersonCells for a people card section. castOrCrewListReceived
 * sanitizes the incoming list, publishes it on persons only when it changed, builds one cell per
 * person, and pushes the cells to personCells and, as a new list, to observableContent.
 * fetchSectionData completes with the first value that persons emits, so it waits until a list has
 * been received.
 */
package ca.evtara.fiberemote.core.card.impl.cardsection;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.asd.entity.PersonUtils;
import ca.evtara.fiberemote.core.asd.programdetail.Person;
import ca.evtara.fiberemote.core.card.cardsection.CardSection;
import ca.evtara.fiberemote.core.card.cardsection.PeopleCardSection;
import ca.evtara.fiberemote.core.card.impl.CardSectionImpl;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.PersonCell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.NavigateToRouteCellExecuteCallback;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.PersonCellArtworkManager;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.PersonCellImpl;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

import java.util.ArrayList;
import java.util.List;

public class PeopleCardSectionImpl extends CardSectionImpl<List<Person>, List<Cell>> implements PeopleCardSection
{
    /**
     * Holds the sanitized list; it is transient and created in initializeTransient.
     */
    private transient SCRATCHBehaviorSubject<List<Person>> persons;
    private transient SCRATCHBehaviorSubject<List<PersonCell>> personCells;
    /**
     * Holds the raw list as received, before sanitizing.
     */
    private List<Person> castAndCrew = new ArrayList<Person>();

    public PeopleCardSectionImpl(List<Person> personList)
    {
        super(CardSection.Type.PEOPLE);

        // The subjects must exist before castOrCrewListReceived runs, because it notifies them; a
        // null list leaves them without a value.
        initializeTransient();

        if (personList != null)
        {
            castOrCrewListReceived(personList);
        }
    }

    private void initializeTransient()
    {
        persons = SCRATCHObservables.<List<Person>> behaviorSubject();
        personCells = SCRATCHObservables.<List<PersonCell>> behaviorSubject();
        observableContent = SCRATCHObservables.<List<Cell>> behaviorSubject();
    }

    public void castOrCrewListReceived(List<Person> castAndCrew)
    {
        // Replaces the stored raw list and republishes it at once.
        this.castAndCrew = castAndCrew;
        notifyCastAndCrewIfAvailable();
    }

    private void notifyCastAndCrewIfAvailable()
    {
        List<Person> sanitizeCastAndCrew = CastAndCrewSanitizerWithIdAndTargetRoute.sharedInstance().sanitizeCastAndCrew(castAndCrew);
        // Emits only when the sanitized list differs from the last one, whereas the cell lists
        // below are always re-emitted.
        persons.notifyEventIfChanged(sanitizeCastAndCrew);
        List<PersonCell> newPersonCells = createPersonCells(sanitizeCastAndCrew);
        personCells.notifyEvent(newPersonCells);

        // Copies the cells into a List<Cell> for the content subject; Validate.notNull guards the
        // subject that initializeTransient assigns.
        Validate.notNull(observableContent).notifyEvent(new ArrayList<Cell>(personCells.getLastResult()));
    }

    private List<PersonCell> createPersonCells(List<Person> allPersons)
    {
        // Looked up once per call and shared by the navigation callbacks of all cells.
        NavigationService navigationService = EnvironmentFactory.currentEnvironment.provideNavigationService();
        List<PersonCell> newPersonCells = new ArrayList<PersonCell>(allPersons.size());
        for (Person person : allPersons)
        {
            // Each cell gets the name, the character or role, the target route, an artwork manager
            // and a navigate-on-execute callback.
            PersonCell personCell = new PersonCellImpl(person.getName(),
                    PersonUtils.getCharacterNameOrRole(person),
                    person.getTargetRoute(),
                    new PersonCellArtworkManager(person.getArtworks()),
                    new NavigateToRouteCellExecuteCallback(navigationService));
            newPersonCells.add(personCell);
        }
        return newPersonCells;
    }

    @Override
    public String getDataNotAvailableText()
    {
        return CoreLocalizedStrings.CARD_SECTION_LIST_PEOPLE_EMPTY.get();
    }

    @Override
    protected SCRATCHOperation<List<Person>> fetchSectionData()
    {
        // The operation succeeds with the first list that persons emits, so no fetch happens here.
        final SCRATCHShallowOperation<List<Person>> operation = new SCRATCHShallowOperation<List<Person>>();
        persons.first().subscribe(new SCRATCHObservableCallback<List<Person>>()
        {
            @Override
            public void onEvent(SCRATCHObservableToken token, List<Person> sanitizedPersons)
            {
                operation.dispatchSuccess(sanitizedPersons);
            }
        });
        return operation;
    }

}
