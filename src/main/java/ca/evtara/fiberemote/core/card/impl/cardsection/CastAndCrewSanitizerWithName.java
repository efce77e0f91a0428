/*
 * Keeps only people with a nonblank name, in input order, as a read-only list, ignoring id and
 * target route. The private constructor makes sharedInstance the only instance.
 */
package ca.evtara.fiberemote.core.card.impl.cardsection;

import ca.evtara.fiberemote.core.asd.programdetail.Person;

import com.dralanor.scratch.core.SCRATCHStringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CastAndCrewSanitizerWithName implements CastAndCrewSanitizer {
    private CastAndCrewSanitizerWithName() {
    }

    @Override
    public List<Person> sanitizeCastAndCrew(List<Person> cast) {
        List<Person> sanitized = new ArrayList<Person>(cast.size());
        for (Person person : cast) {
            if (SCRATCHStringUtils.isNotBlank(person.getName())) {
                sanitized.add(person);
            }
        }
        // The returned list cannot be modified, so callers needing changes must copy it.
        return Collections.unmodifiableList(sanitized);
    }

    public static CastAndCrewSanitizer sharedInstance() {
        return sharedInstance;
    }

    private static final CastAndCrewSanitizerWithName sharedInstance = new CastAndCrewSanitizerWithName();
}
