/*
 * A shared base for controllers that show markdown fetched by a remote operation. markdown()
 * builds its stream from the session configuration: each new configuration starts a fresh fetch
 * through the operation factory, and switchMap drops the output of the previous fetch. The fetch
 * promise becomes state data that carries the given error message, pending states are filtered
 * out, and a five-second timeout applies. Only the data string reaches subscribers, and repeated
 * equal strings are suppressed.
 */
package ca.evtara.fiberemote.core.help.impl;

import ca.evtara.fiberemote.core.BaseControllerImpl;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.help.MarkdownController;
import ca.evtara.fiberemote.core.help.MarkdownOperationFactory;
import ca.evtara.fiberemote.ticore.event.movetoscratch.FonsePromiseHelper;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

abstract class MarkdownControllerImpl extends BaseControllerImpl implements MarkdownController
{

    private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;
    private final MarkdownOperationFactory fetchMarkdownOperationFactory;
    private final LocalizedString fetchMarkdownOperationErrorMessage;

    MarkdownControllerImpl(SCRATCHObservable<SessionConfiguration> sessionConfiguration,
                           MarkdownOperationFactory fetchMarkdownOperationFactory, LocalizedString fetchMarkdownOperationErrorMessage)
    {

        this.sessionConfiguration = sessionConfiguration;
        this.fetchMarkdownOperationFactory = fetchMarkdownOperationFactory;
        this.fetchMarkdownOperationErrorMessage = fetchMarkdownOperationErrorMessage;
    }

    @Override
    public SCRATCHObservable<String> markdown()
    {
        // A new mapping function and stream are built on every call, so separate callers get
        // separate pipelines over the same session observable.
        return sessionConfiguration.switchMap(new SessionConfigurationToMarkdownFunction(fetchMarkdownOperationFactory,
                                                                                        fetchMarkdownOperationErrorMessage));
    }

    private static class SessionConfigurationToMarkdownFunction implements SCRATCHFunction<SessionConfiguration,
            SCRATCHObservable<String>>
    {

        private final MarkdownOperationFactory fetchMarkdownOperationFactory;
        private final LocalizedString fetchMarkdownOperationErrorMessage;

        private SessionConfigurationToMarkdownFunction(MarkdownOperationFactory fetchMarkdownOperationFactory,
                                                       LocalizedString fetchMarkdownOperationErrorMessage)
        {

            this.fetchMarkdownOperationFactory = fetchMarkdownOperationFactory;
            this.fetchMarkdownOperationErrorMessage = fetchMarkdownOperationErrorMessage;
        }

        @Override
        public SCRATCHObservable<String> apply(SessionConfiguration sessionConfiguration)
        {
            // The error text is resolved once, when this fetch starts, not when it fails.
            return FonsePromiseHelper.promiseToScratchStateData(fetchMarkdownOperationFactory
                                                                        .createFetchMarkdownOperation()
                                                                        .convert(SCRATCHPromise::fromKompatPromise),
                                                                fetchMarkdownOperationErrorMessage.get())
                                     .filter(SCRATCHFilters.<SCRATCHStateData<String>>isNotPending())
                                     .timeout(SCRATCHDuration.ofSeconds(5), getClass().getName())
                                     .map(SCRATCHStateData::getData)
                                     .distinctUntilChanged();
        }
    }
}
