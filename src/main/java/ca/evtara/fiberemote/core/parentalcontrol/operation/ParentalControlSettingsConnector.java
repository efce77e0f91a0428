/*
 * Contract for fetching a TV account's parental control settings as a SCRATCH operation.
 */
package ca.evtara.fiberemote.core.parentalcontrol.operation;

import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettings;

import com.dralanor.scratch.core.operation.SCRATCHOperation;

public interface ParentalControlSettingsConnector {

    SCRATCHOperation<ParentalControlSettings> getParentalControlSettings(String tvAccount);
}
