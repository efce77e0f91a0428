/*
 * Writes a given PageService straight into a PageActivity's package-private pageService field,
 * with no checks.
 */
package ca.evtara.fiberemote.dynamic;

import ca.evtara.fiberemote.core.ui.dynamic.page.PageService;

/**
 * Injects dependencies into a {@link PageActivity}.
 */
public final class PageActivity_MembersInjector {
    public static void injectPageService(PageActivity instance, PageService pageService) {
        instance.pageService = pageService;
    }
}
