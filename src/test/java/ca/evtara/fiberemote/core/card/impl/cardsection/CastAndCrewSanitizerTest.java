/*
 * Runs two cast-and-crew sanitizers over the same five proxy Person objects. The id-and-route
 * sanitizer keeps only people whose name, id and route are all non-blank. The name sanitizer keeps
 * everyone with a non-blank name, whatever their id or route. Both return the kept people in input
 * order. Equality is by instance, so the lists must hold the exact objects.
 */
package ca.evtara.fiberemote.core.card.impl.cardsection;

import static org.junit.Assert.assertEquals;

import ca.evtara.fiberemote.core.asd.programdetail.Person;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Which people the card's cast-and-crew section keeps, for each sanitizer the card code picks. */
public class CastAndCrewSanitizerTest
{
    private final Person full = person("Ann Lee", "p1", "route://person/p1");
    /**
     * A route of one space counts as missing, since the navigable result leaves this person out.
     */
    private final Person noRoute = person("Bob Roy", "p2", " ");
    private final Person noId = person("Cy Dahl", null, "route://person/x");
    /**
     * A name of spaces only is treated as no name, and both sanitizers drop this person.
     */
    private final Person blankName = person("  ", "p4", "route://person/p4");
    private final Person full2 = person("Dee Fox", "p5", "route://person/p5");
    /**
     * noRoute comes first and full second, so order preservation shows in both results.
     */
    private final List<Person> cast = Arrays.asList(noRoute, full, noId, blankName, full2);

    @Test
    public void navigableSectionKeepsOnlyPeopleWithNameIdAndRouteInOrder()
    {
        assertEquals(Arrays.asList(full, full2),
                CastAndCrewSanitizerWithIdAndTargetRoute.sharedInstance().sanitizeCastAndCrew(cast));
    }

    @Test
    public void nameOnlySectionKeepsEveryoneNamed()
    {
        // Four of five are kept; only blankName is dropped.
        assertEquals(Arrays.asList(noRoute, full, noId, full2),
                CastAndCrewSanitizerWithName.sharedInstance().sanitizeCastAndCrew(cast));
    }

    private static Person person(final String name, final String id, final String route)
    {
        // equals by identity lets assertEquals match the exact instances, and toString returns the
        // name for readable failures; any other method returns null.
        return (Person) Proxy.newProxyInstance(Person.class.getClassLoader(), new Class<?>[] {Person.class},
                (proxy, method, args) -> {
                    switch (method.getName())
                    {
                        case "getName": return name;
                        case "getId": return id;
                        case "getTargetRoute": return route;
                        case "equals": return proxy == args[0];
                        case "hashCode": return System.identityHashCode(proxy);
                        case "toString": return name;
                        default: return null;
                    }
                });
    }
}
