/*
 * Turns an optional person excerpt into a debug report. CardDebugReportBuilder writes the excerpt
 * under the "Person" label, and the finished text is wrapped in an observable that emits that
 * single string, which is built once when from is called.
 */
package ca.evtara.fiberemote.core.card.impl.debug;

import ca.evtara.fiberemote.core.asd.programdetail.PersonExcerpt;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public final class PersonCardDebugInformationObservable
{
    public static SCRATCHObservable<String> from(@Nullable PersonExcerpt excerpt)
    {
        CardDebugReportBuilder builder = new CardDebugReportBuilder();
        builder.addDetailFormattedObjectToString("Person", excerpt);
        return SCRATCHObservables.just(builder.toString());
    }
}
