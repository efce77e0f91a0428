/*
 * Page controller whose getPage returns a RecordingsPage.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page;

public interface RecordingsPageController extends PageController
{
    RecordingsPage getPage();
}
