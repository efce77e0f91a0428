/*
 * Injects the view model controller factory into an options card fragment by assigning its field
 * directly, which needs a non-private field.
 */
package ca.evtara.fiberemote.tv.card.options;

import ca.evtara.fiberemote.core.clean.viewmodels.factories.ViewModelControllerFactory;

public final class OptionsCardTvFragment_MembersInjector
{
    public static void injectViewModelControllerFactory(OptionsCardTvFragment instance, ViewModelControllerFactory viewModelControllerFactory)
    {
        instance.viewModelControllerFactory = viewModelControllerFactory;
    }
}
