/*
 * Base contract for settings sections: a serializable controller that publishes its subsections as
 * an observable list.
 */
package ca.evtara.fiberemote.core.settings;

import ca.evtara.fiberemote.core.BaseController;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;
import java.util.List;

public interface SettingsSectionController extends BaseController, Serializable
{
    SCRATCHObservable<List<SettingsSubsection>> subsections();
}
