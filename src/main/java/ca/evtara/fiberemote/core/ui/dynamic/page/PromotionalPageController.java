/*
 * Page controller whose getPage returns a PromotionalPage.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page;

public interface PromotionalPageController extends PageController
{
    PromotionalPage getPage();
}
