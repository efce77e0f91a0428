/*
 * Keeps a notification count up to date on the TV by re-reading the TV notifications content
 * provider whenever a notification is posted or removed. When the listener connects, it waits for
 * the first error-free initialization event that carries a component, injects its dependencies and
 * requests a first refresh. Refresh requests made before that injection are dropped. Each refresh
 * runs on the operation queue, reads the provider rows and hands the result to the decorator on
 * the UI thread. Notifications from the tvrecommendations package are coalesced by a two-second
 * timer, and those from the permission cts package are ignored.
 */
package ca.evtara.fiberemote.tv.notifications

import android.annotation.SuppressLint
import android.app.Notification
import android.content.ComponentName
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.Settings
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import ca.evtara.chiclet.fibehelper.FibeHelper
import ca.evtara.fiberemote.FibeRemoteApplication
import ca.evtara.fiberemote.injection.component.ServiceComponent
import ca.evtara.fiberemote.util.isBellAtv
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.timer.SCRATCHTimer
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue
import com.dralanor.scratch.kompat.operation.NormalQueueTask
import java.util.concurrent.atomic.AtomicReference

@SuppressLint("Registered")
class SystemNotificationListenerService : NotificationListenerService() {
    /**
     * Set by injection; notifyCountUpdateRequired checks isInitialized and skips every refresh
     * until it is set.
     */
    lateinit var operationQueue: SCRATCHOperationQueue
    /**
     * Receives each refreshed result on the UI thread; while it is null, finished refreshes are
     * discarded.
     */
    @JvmField
    var systemNotificationDecorator: SystemNotificationDecorator? = null
    /**
     * Also set by injection; until then now-playing notifications are stored, but no throttle
     * timer starts.
     */
    lateinit var timerFactory: SCRATCHTimerFactory
    /**
     * Replaced on each connection, so a reconnect cancels any earlier wait for initialization.
     */
    private var subscriptionManager = SCRATCHSubscriptionManager()
    /**
     * Non-null only while a two-second throttle window is open.
     */
    private val nowPlayingThrottlingTimer = AtomicReference<SCRATCHTimer?>()
    /**
     * Newest now-playing notification seen in the current window; the timer takes it and clears it
     * when the window ends.
     */
    private val lastNowPlayingNotificationReceived = AtomicReference<StatusBarNotification?>()

    companion object {
        // Acts only when TV mode is on, isBellAtv holds and this service is not already an enabled
        // listener; the enabling itself is done by FibeHelper.enableNotifications.
        fun enableNotificationListener(context: Context, isTvModeEnabled: Boolean) {
            if (isTvModeEnabled && isBellAtv(context)) {
                if (!isSystemNotificationListenerServiceEnabled(context)) {
                    val fibeHelper = FibeHelper()
                    fibeHelper.enableNotifications()
                }
            }
        }

        private fun isSystemNotificationListenerServiceEnabled(context: Context): Boolean {
            // The flattened form, package/class, is what the setting stores, so it can be compared
            // directly.
            val cn = ComponentName(context, SystemNotificationListenerService::class.java)
            return isNotificationListenerServiceEnabled(context, cn.flattenToString())
        }

        internal fun isTvCoreServicesEnabled(context: Context): Boolean {
            // Refreshes depend on this component being an enabled listener, because
            // notifyCountUpdateRequired checks it before querying the provider.
            return isNotificationListenerServiceEnabled(context, "com.google.android.tvrecommendations/com.google.android.tvrecommendations.NotificationsService")
        }

        /**
         * Checks whether the given flattened component name is among the system's enabled notification listeners.
         */
        private fun isNotificationListenerServiceEnabled(context: Context, packageName: String): Boolean {
            // The setting holds colon-separated flattened names, e.g. "a/b:c/d" gives ["a/b",
            // "c/d"]; a missing setting becomes "", and the single empty piece is dropped, so the
            // result is false.
            val pkgNames = (Settings.Secure.getString(context.contentResolver, "enabled_notification_listeners") ?: "")
                .split(":").dropLastWhile { it.isNullOrEmpty() }
            // The whole flattened name must match exactly; a package prefix alone does not.
            return pkgNames.any { it == packageName }
        }
    }

    /**
     * Returns the set of sbn_key values and, for each row in cursor order, a triple of key, title
     * and a flag. The flag is true only when has_content_intent is 1 and the tag is non-empty. A
     * null cursor yields an empty set and an empty list.
     */
    internal fun getReadCurrentNotifications(): Pair<HashSet<String>, List<Triple<String, String, Boolean>>> {
        val result = mutableSetOf<String>()
        val statusBarNotifications = mutableListOf<Triple<String, String, Boolean>>()

        val cursor: Cursor? = contentResolver.query(
            Uri.parse("content://com.android.tv.notifications.NotificationContentProvider/notifications"),
            arrayOf("sbn_key", "tag", "has_content_intent", "title"),
            null,
            null,
            null
        )

        cursor?.use {
            // On an empty cursor, moveToFirst leaves the cursor after the last row, so the loop
            // body never runs.
            it.moveToFirst()
            while (!it.isAfterLast) {
                val sbnKey = getColumnValueAsString(it, "sbn_key")
                val tag = getColumnValueAsString(it, "tag")
                val title = getColumnValueAsString(it, "title")
                result.add(sbnKey)
                // A missing has_content_intent column reads as -1 and a missing tag reads as
                // empty; either one makes the flag false.
                statusBarNotifications.add(Triple(sbnKey, title, getColumnValueAsInt(it, "has_content_intent") == 1 && tag.isNotEmpty()))
                it.moveToNext()
            }
        }
        // Duplicate keys collapse in the set but stay in the list.
        return result.toHashSet() to statusBarNotifications
    }

    private fun columnExists(cursor: Cursor, columnName: String): Boolean {
        return cursor.getColumnIndex(columnName) != -1
    }

    /**
     * Missing columns and SQL NULL values both come back as an empty string.
     */
    private fun getColumnValueAsString(cursor: Cursor, columnName: String): String {
        return if (columnExists(cursor, columnName)) {
            cursor.getString(cursor.getColumnIndex(columnName)) ?: ""
        } else {
            ""
        }
    }

    private fun getColumnValueAsInt(cursor: Cursor, columnName: String): Int {
        return if (columnExists(cursor, columnName)) {
            cursor.getInt(cursor.getColumnIndex(columnName))
        } else {
            -1
        }
    }

    override fun onListenerConnected() {
        subscriptionManager.cancel()
        subscriptionManager = SCRATCHSubscriptionManager()
        // first() takes only the first successful event, so injection and the initial refresh
        // happen once per connection.
        FibeRemoteApplication.getInstance().onInitializationEvent()
            .filter { it.hasErrors().not() && it.component != null }
            .first()
            .subscribe(subscriptionManager) {
                // The filter above ensures that component is non-null here.
                val serviceComponent = it!!.component.serviceComponentBuilder().build()
                setupComponent(serviceComponent)
                notifyCountUpdateRequired()
            }
    }

    private fun setupComponent(appComponent: ServiceComponent) {
        appComponent.inject(this)
    }

    /**
     * Requests arriving before injection are dropped; the refresh made right after injection in
     * onListenerConnected follows them.
     */
    private fun notifyCountUpdateRequired() {
        if (!::operationQueue.isInitialized) {
            return
        }
        operationQueue.add(object : NormalQueueTask {
            override fun run() {
                // Runs on the operation queue; if the system listener is not enabled, nothing is
                // read or delivered.
                if (isTvCoreServicesEnabled(this@SystemNotificationListenerService)) {
                    val unreadNotifications = getReadCurrentNotifications()
                    // The provider query stays on the operation queue, and only the delivery to
                    // the decorator moves to the UI thread.
                    val uiThreadDispatchQueue = UiThreadDispatchQueue.newInstance()
                    uiThreadDispatchQueue.add(object : NormalQueueTask {
                        override fun run() {
                            systemNotificationDecorator?.decorateNewSetOfNotifications(unreadNotifications)
                        }
                    })
                }
            }
        })
    }

    override fun onListenerDisconnected() {
        // Stops waiting for initialization if it has not arrived yet.
        subscriptionManager.cancel()
    }

    override fun onNotificationPosted(sbn: StatusBarNotification?) {
        super.onNotificationPosted(sbn)
        sbn?.apply {
            when {
                packageName.contains("com.google.android.tvrecommendations") -> throttleNowPlayingNotification(this)
                // return@apply leaves only the apply block, so these notifications trigger
                // nothing.
                packageName.contains("android.permission.cts") -> return@apply
                else -> notifyCountUpdateRequired()
            }
        }
    }

    /**
     * Every time we receive a "Now Playing" notification, we throttle the call to notifyCountUpdateRequired to only once every 2 seconds
     */
    private fun throttleNowPlayingNotification(statusBarNotification: StatusBarNotification) {
        // Stored before the checks, so the timer handles the newest notification rather than the
        // one that opened the window.
        lastNowPlayingNotificationReceived.set(statusBarNotification)

        val timer = nowPlayingThrottlingTimer.get()
        // A window is already open; the stored notification is picked up when it ends.
        if (timer != null) {
            return
        }

        if (!::timerFactory.isInitialized) {
            return
        }

        val newTimer = timerFactory.createNew()
        nowPlayingThrottlingTimer.set(newTimer)

        val service = this
        // Example: posts at 0 ms, 500 ms and 1500 ms open one window at 0 ms; at 2000 ms the timer
        // clears itself and handles only the 1500 ms notification.
        newTimer.schedule(
            {
                // Cleared before handling, so the next now-playing notification opens a new
                // window.
                service.nowPlayingThrottlingTimer.set(null)
                service.lastNowPlayingNotificationReceived.getAndSet(null)?.let { throttledNotification ->
                    service.handleThrottledNowPlayingNotification(statusBarNotification = throttledNotification)
                }
            },
            2000L
        )
    }

    private fun handleThrottledNowPlayingNotification(statusBarNotification: StatusBarNotification) {
        // The title is passed as the tag, and a refresh is requested unless the
        // SystemNotificationImpl check reports an unknown now-playing notification.
        val tag = (statusBarNotification.notification.extras.getString(Notification.EXTRA_TITLE)) ?: ""
        val sbnKey = statusBarNotification.key
        val hasContentIntent = statusBarNotification.notification.contentIntent != null
        if (SystemNotificationImpl(sbnKey, tag, hasContentIntent).isNowPlayingUnknownNotification().not()) {
            notifyCountUpdateRequired()
        }
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification?) {
        super.onNotificationRemoved(sbn)
        sbn?.apply {
            // Because apply is inline, this return leaves the whole method; a null sbn still falls
            // through to the refresh.
            if (packageName.contains("android.permission.cts")) {
                return
            }
        }
        notifyCountUpdateRequired()
    }
}
