/*
 * Keeps only people whose name, id and target route are all nonblank, returning them in input
 * order as a read-only list. The private constructor leaves sharedInstance as the single instance.
 */
package ca.evtara.fiberemote.core.card.impl.cardsection;

import ca.evtara.fiberemote.core.asd.programdetail.Person;

import com.dralanor.scratch.core.SCRATCHStringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CastAndCrewSanitizerWithIdAndTargetRoute implements CastAndCrewSanitizer {
    private CastAndCrewSanitizerWithIdAndTargetRoute() {
    }

    @Override
    public List<Person> sanitizeCastAndCrew(List<Person> cast) {
        // A null cast list throws NullPointerException here.
        List<Person> sanitized = new ArrayList<Person>(cast.size());
        for (Person person : cast) {
            // A person is dropped if any one field is blank; for example, a named person with a
            // blank id is excluded.
            if (SCRATCHStringUtils.isNotBlank(person.getName())
                    && SCRATCHStringUtils.isNotBlank(person.getId())
                    && SCRATCHStringUtils.isNotBlank(person.getTargetRoute())) {
                sanitized.add(person);
            }
        }
        return Collections.unmodifiableList(sanitized);
    }

    public static CastAndCrewSanitizer sharedInstance() {
        return sharedInstance;
    }

    private static final CastAndCrewSanitizerWithIdAndTargetRoute sharedInstance = new CastAndCrewSanitizerWithIdAndTargetRoute();
}
