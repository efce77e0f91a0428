/*
 * Builds an Intent from an Activity and the EASAlertInfo of an alert.
 */
package ca.evtara.fiberemote.consumption.v2

import android.app.Activity
import android.content.Intent
import ca.evtara.fiberemote.ticore.eas.EASAlertInfo

interface EASIntentProvider {
    fun newIntent(activity: Activity, alertInfo: EASAlertInfo): Intent
}
