/*
 * Narrows getPage to the reminders page type so callers need no cast.
 */
package ca.evtara.fiberemote.core.settings.alerts;

import ca.evtara.fiberemote.core.ui.dynamic.page.PanelsPageController;

public interface RemindersSettingsController extends PanelsPageController
{
    @Override
    RemindersPanelsPage getPage();
}
