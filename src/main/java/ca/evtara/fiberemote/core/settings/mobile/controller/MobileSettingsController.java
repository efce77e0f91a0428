/*
 * Contract for a mobile settings screen controller that publishes its settings groups as an
 * observable list.
 */
package ca.evtara.fiberemote.core.settings.mobile.controller;

import ca.evtara.fiberemote.core.BaseController;
import ca.evtara.fiberemote.core.settings.mobile.group.MobileSettingsGroup;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;

public interface MobileSettingsController extends BaseController {

    SCRATCHObservable<List<MobileSettingsGroup>> settingsGroups();

}
