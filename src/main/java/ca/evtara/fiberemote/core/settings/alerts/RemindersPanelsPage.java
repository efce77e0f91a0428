/*
 * Marker type for the reminders page; it adds nothing to PanelsPage.
 */
package ca.evtara.fiberemote.core.settings.alerts;

import ca.evtara.fiberemote.core.ui.dynamic.panel.PanelsPage;

public interface RemindersPanelsPage extends PanelsPage
{
}
