/*
 * Settings section controller that also exposes an observable of email addresses for sending logs.
 */
package ca.evtara.fiberemote.core.settings;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface AccountSettingsController extends SettingsSectionController
{
    SCRATCHObservable<String> sendLogsToEmailAddressEvent();
}
