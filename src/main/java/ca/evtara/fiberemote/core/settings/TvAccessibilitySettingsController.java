/*
 * Settings section controller that exposes an observable list of accessibility switches for TV.
 */
package ca.evtara.fiberemote.core.settings;

import ca.evtara.fiberemote.core.dynamic.ui.MetaSwitch;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;

public interface TvAccessibilitySettingsController extends SettingsSectionController
{
    SCRATCHObservable<List<MetaSwitch>> accessibilitySettings();
}
