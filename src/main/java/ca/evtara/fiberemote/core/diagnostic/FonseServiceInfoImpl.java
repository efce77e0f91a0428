/*
 * A row with a fixed state, used for the 4K entries. Its name is localized on each call, and its
 * observable carries the one state given at construction.
 */
package ca.evtara.fiberemote.core.diagnostic;

import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class FonseServiceInfoImpl implements FonseServiceInfo
{
    private final LocalizedString localizedStrings;
    private final SCRATCHObservable<State> state;

    public FonseServiceInfoImpl(final LocalizedString localizedStrings, final State state)
    {
        this.localizedStrings = localizedStrings;
        this.state = SCRATCHObservables.just(state);
    }

    @Override
    public String getName()
    {
        return localizedStrings.get();
    }

    @Override
    public SCRATCHObservable<State> getState()
    {
        return state;
    }
}
