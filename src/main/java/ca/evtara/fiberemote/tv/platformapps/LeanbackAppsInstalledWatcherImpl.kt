/*
 * Turns system package install and removal broadcasts into a content-free invalidation event, and
 * logs each one to analytics. The constructor registers the receiver at once, so the event can
 * fire as soon as the object exists. Subscribers learn only that the list changed, not which
 * package changed, and must re-fetch the list themselves.
 */
package ca.evtara.fiberemote.tv.platformapps

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import ca.evtara.fiberemote.core.analytics.AnalyticsService
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEvents
import com.dralanor.scratch.core.event.SCRATCHEvent
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.operation.SCRATCHNoContent

class LeanbackAppsInstalledWatcherImpl(context: Context, private val analyticsService: AnalyticsService) :
    LeanbackAppsInstalledWatcher {

    /**
     * The receiver fires this event and lastListInvalidated exposes it. It carries no payload.
     */
    private val lastListInvalidatedEvent: SCRATCHEvent<SCRATCHNoContent> = SCRATCHObservables.event()

    init {
        listenToPackageAddedRemovedBroadcast(context)
    }

    private fun listenToPackageAddedRemovedBroadcast(context: Context) {
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED)
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED)
        // Package broadcasts carry a package: URI, so without this data scheme the filter would
        // match none of them.
        intentFilter.addDataScheme("package")

        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                handleReceivedIntent(intent)
            }

        }, intentFilter)
    }

    /**
     * A null intent or any other action does nothing. For an update, both the removal and the
     * addition carry EXTRA_REPLACING, so neither one fires the event or logs.
     */
    private fun handleReceivedIntent(intent: Intent?) {
        // Package replacements (updates) are ignored
        if ((intent?.action == Intent.ACTION_PACKAGE_ADDED || intent?.action == Intent.ACTION_PACKAGE_REMOVED)
            && !intent.hasExtra(Intent.EXTRA_REPLACING)
        ) {
            lastListInvalidatedEvent.notifyEvent(SCRATCHNoContent.sharedInstance())
            if (intent.action == Intent.ACTION_PACKAGE_ADDED) {
                // The scheme-specific part of the package: URI is the package name. It is read
                // null-safely in case the intent has no data.
                analyticsService.logEvent(FonseAnalyticsEvents.AppInstall(intent.data?.schemeSpecificPart))
            } else if (intent.action == Intent.ACTION_PACKAGE_REMOVED) {
                analyticsService.logEvent(FonseAnalyticsEvents.AppUninstall(intent.data?.schemeSpecificPart))
            }
        }
    }

    override fun lastListInvalidated(): SCRATCHObservable<SCRATCHNoContent> = lastListInvalidatedEvent
}
