/*
 * Turns an optional series search result into a debug report. CardDebugReportBuilder writes it
 * under the "Series" label, and the text is built once per call and wrapped in an observable that
 * emits only that string.
 */
package ca.evtara.fiberemote.core.card.impl.debug;

import ca.evtara.fiberemote.core.search.resultitem.SeriesSearchResultItem;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public final class SeriesCardDebugInformationObservable
{
    public static SCRATCHObservable<String> from(@Nullable SeriesSearchResultItem excerpt)
    {
        CardDebugReportBuilder builder = new CardDebugReportBuilder();
        builder.addDetailFormattedObjectToString("Series", excerpt);
        return SCRATCHObservables.just(builder.toString());
    }
}
