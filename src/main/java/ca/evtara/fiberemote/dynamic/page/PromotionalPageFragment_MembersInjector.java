/*
 * Assigns the fragment's two injected dependencies by writing straight into its fields. This only
 * works because those fields are package-visible and this class sits in the same package.
 */
package ca.evtara.fiberemote.dynamic.page;

import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.page.PageService;

public final class PromotionalPageFragment_MembersInjector
{
    public static void injectControllerFactory(PromotionalPageFragment fragment, ControllerFactory controllerFactory)
    {
        fragment.controllerFactory = controllerFactory;
    }

    public static void injectPageService(PromotionalPageFragment fragment, PageService pageService)
    {
        fragment.pageService = pageService;
    }
}
