/*
 * Settings section controller that adds a button for clearing watch history.
 */
package ca.evtara.fiberemote.core.settings;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;

public interface HistorySettingsController extends SettingsSectionController
{
    MetaButtonEx clearWatchHistoryButton();
}
